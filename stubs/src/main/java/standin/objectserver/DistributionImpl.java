/* Stand-in for the engine's object server (gObjectServer.exe): one dimension of a declared
 * element: ARRAY(n) is a discrete distribution 1..n, ARRAY(set) over an ORDERED_SET parameter an
 * enumerated one, DISTRIBUTION(domain) a continuous one. */
package standin.objectserver;

import valviza.gPROMS.ElementKind;
import valviza.gPROMS.IModelContinuousDistribution;
import valviza.gPROMS.IModelDiscreteDistribution;
import valviza.gPROMS.IModelEnumeratedDistribution;
import valviza.gPROMS.SDistributionIndex;
import valviza.gPROMS.SPathElement;
import valviza.gPROMS.IModelDistributionPackage.ModelDistributionKind;

/**
 * IModelDiscreteDistribution, IModelEnumeratedDistribution or IModelContinuousDistribution.
 */
public class DistributionImpl extends ServerObject
{
   private final int m_Kind;
   private ExpressionImpl m_Lower;
   private ExpressionImpl m_Upper;
   private ExpressionImpl m_Set;
   private String m_Domain;
   private ExpressionImpl m_NameSuggestion;
   private ElementImpl m_Element;

   /** "ARRAY", "ENUMERATED" or "DISTRIBUTION" with the dimension's text. */
   DistributionImpl(String how, String text)
   {
      super(how.equals("ARRAY") ? IModelDiscreteDistribution.class
            : how.equals("ENUMERATED") ? IModelEnumeratedDistribution.class : IModelContinuousDistribution.class);
      m_Kind = how.equals("ARRAY") ? 0 : how.equals("ENUMERATED") ? 2 : 1;
      if (m_Kind == 0)
      {
         int colon = text.indexOf(':');
         m_Lower = ExpressionImpl.of(colon < 0 ? "1" : text.substring(0, colon));
         m_Upper = ExpressionImpl.of(colon < 0 ? text : text.substring(colon + 1));
      }
      else if (m_Kind == 2)
      {
         m_Set = ExpressionImpl.of(text);
      }
      else
      {
         m_Domain = text;
      }
   }

   /** A discrete distribution with the given bounds. */
   DistributionImpl(ExpressionImpl lower, ExpressionImpl upper)
   {
      super(IModelDiscreteDistribution.class);
      m_Kind = 0;
      m_Lower = lower == null ? ExpressionImpl.of("1") : lower;
      m_Upper = upper;
   }

   void attach(ElementImpl element)
   {
      m_Element = element;
   }

   boolean isContinuous()
   {
      return m_Kind == 1;
   }

   /** The text between the brackets of ARRAY(...) or DISTRIBUTION(...). */
   String dimensionText()
   {
      if (m_Kind == 1) return m_Domain;
      if (m_Kind == 2) return ExpressionImpl.exprTextOf(m_Set);
      String lower = ExpressionImpl.exprTextOf(m_Lower);
      return (lower.equals("1") ? "" : lower + " : ") + ExpressionImpl.exprTextOf(m_Upper);
   }

   private void changed()
   {
      if (m_Element != null) m_Element.modified();
   }

   public ModelDistributionKind GetModelDistributionKind()
   {
      return ModelDistributionKind.from_int(m_Kind);
   }

   public boolean IsDiscrete() { return m_Kind != 1; }
   public boolean IsDefaultOneBased() { return "1".equals(ExpressionImpl.exprTextOf(m_Lower)); }
   public ExpressionImpl GetLowerBound() { return m_Lower; }
   public void SetLowerBound(ExpressionImpl e) { m_Lower = e; changed(); }
   public ExpressionImpl GetUpperBound() { return m_Upper; }
   public void SetUpperBound(ExpressionImpl e) { m_Upper = e; changed(); }
   public ExpressionImpl GetOrderedSet() { return m_Set; }
   public void SetOrderedSet(ExpressionImpl e) { m_Set = e; changed(); }
   public ExpressionImpl GetNameSuggestion() { return m_NameSuggestion; }
   public void SetNameSuggestion(ExpressionImpl e) { m_NameSuggestion = e; }
   public void Destroy() { release(); }

   /** The domain as a path: units, then the distribution domain. */
   public SPathElement[] GetDistributionDomain()
   {
      String[] names = m_Domain == null ? new String[0] : m_Domain.split("\\.");
      SPathElement[] path = new SPathElement[names.length];
      for (int i = 0; i < names.length; i++)
      {
         path[i] = new SPathElement(i == names.length - 1 ? ElementKind.ENK_MODEL_DISTRIBUTION_DOMAIN
                                                          : ElementKind.ENK_MODEL_UNIT,
                                    names[i].trim(), new SDistributionIndex[0]);
      }
      return path;
   }

   public void SetDistributionDomain(SPathElement[] path)
   {
      m_Domain = ExpressionImpl.pathText(path, path.length);
      changed();
   }
}

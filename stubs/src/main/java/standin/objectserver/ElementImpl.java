/* Stand-in for the engine's object server (gObjectServer.exe): a declared element of a model
 * (parameter, distribution domain, unit, port, variable, selector, stream), served under the
 * IDL interface of its section and answered from its declaration. */
package standin.objectserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valviza.gPROMS.AccessControlKind;
import valviza.gPROMS.IModelDistributionDomain;
import valviza.gPROMS.IModelEnumerator;
import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelPort;
import valviza.gPROMS.IModelSelector;
import valviza.gPROMS.IModelStream;
import valviza.gPROMS.IModelUnit;
import valviza.gPROMS.IModelVariable;
import valviza.gPROMS.IEntityElementPackage.EntityElementKind;
import valviza.gPROMS.IModelElementPackage.ModelElementKind;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;
import valviza.gPROMS.IModelPortPackage.PortDirectionKind;
import valviza.gPROMS.IModelUnitPackage.IntrinsicTaskSpecKind;

/**
 * IModelElement and its subinterfaces.
 */
public class ElementImpl extends ServerObject
{
   private final EntityImpl m_Owner;
   private EntityText.Decl m_Decl;
   private ExpressionImpl m_Default;
   private ExpressionImpl m_Lower;
   private ExpressionImpl m_Upper;
   private DistributionImpl[] m_Distributions;
   private ElementImpl[] m_Enumerators = new ElementImpl[0];
   private IntrinsicTaskSpecKind m_TaskSpec = IntrinsicTaskSpecKind.ITS_NONE;
   /** Set by a change through the IDL; the declaration is then written from the element. */
   private boolean m_Modified;

   ElementImpl(EntityImpl owner, EntityText.Decl decl)
   {
      super(interfaceOf(decl.section));
      m_Owner = owner;
      setDecl(decl);
   }

   private static Class<?> interfaceOf(String section)
   {
      if (section.equals("PARAMETER")) return IModelParameter.class;
      if (section.equals("DISTRIBUTION_DOMAIN")) return IModelDistributionDomain.class;
      if (section.equals("UNIT")) return IModelUnit.class;
      if (section.equals("PORT")) return IModelPort.class;
      if (section.equals("VARIABLE")) return IModelVariable.class;
      if (section.equals("SELECTOR")) return IModelSelector.class;
      if (section.equals("ENUMERATOR")) return IModelEnumerator.class;
      return IModelStream.class;
   }

   void setDecl(EntityText.Decl decl)
   {
      m_Decl = decl;
      m_Modified = false;
      readEnumerators();
      m_Default = decl.defaultValue == null ? null : ExpressionImpl.of(decl.defaultValue);
      m_Lower = decl.lower == null ? null : ExpressionImpl.of(decl.lower);
      m_Upper = decl.upper == null ? null : ExpressionImpl.of(decl.upper);
      m_Distributions = new DistributionImpl[decl.dims.size()];
      for (int i = 0; i < m_Distributions.length; i++)
      {
         String how = decl.dims.get(i)[0];
         if (how.equals("ARRAY") && isOrderedSet(decl.dims.get(i)[1])) how = "ENUMERATED";
         m_Distributions[i] = new DistributionImpl(how, decl.dims.get(i)[1]);
         m_Distributions[i].attach(this);
      }
   }

   /** True when the text names an ORDERED_SET parameter of the owner. */
   private boolean isOrderedSet(String name)
   {
      for (EntityText.Decl d : m_Owner.parsed().decls)
      {
         if (d.section.equals("PARAMETER") && d.name.equalsIgnoreCase(name) && "ORDERED_SET".equalsIgnoreCase(d.typeName))
            return true;
      }
      return false;
   }

   /** Something of the element changed: the owner's text is written again. */
   void modified()
   {
      m_Modified = true;
      m_Owner.changed();
   }

   /** The declaration as it stands now. */
   String declText()
   {
      if (!m_Modified) return m_Decl.text;
      String s = m_Decl.section;
      String name = m_Decl.name;
      if (s.equals("PARAMETER"))
         return parameterDecl(name, m_Distributions, GetModelParameterKind(), m_Decl.typeName, GetDefaultClassName(),
                              m_Default == null ? null : m_Default.GetStringRepresentation());
      if (s.equals("DISTRIBUTION_DOMAIN"))
         return name + " AS " + dimsText(m_Distributions) + "[ " + ExpressionImpl.exprTextOf(m_Lower) + " : "
                + ExpressionImpl.exprTextOf(m_Upper) + " ]";
      if (s.equals("VARIABLE") || s.equals("UNIT"))
         return name + " AS " + dimsText(m_Distributions) + m_Decl.typeName;
      if (s.equals("PORT"))
         return name + " AS " + dimsText(m_Distributions) + m_Decl.typeName
                + (m_Decl.directionWord == null ? "" : " " + m_Decl.directionWord);
      return m_Decl.text;
   }

   /** "name AS [dims OF] TYPE [DEFAULT value]" for a parameter of a kind. */
   static String parameterDecl(String name, DistributionImpl[] dims, ModelParameterKind kind, String typeName,
                               String className, String defaultValue)
   {
      String type;
      switch (kind.value())
      {
         case 0: type = "INTEGER"; break;
         case 1: type = "REAL"; break;
         case 3: type = "LOGICAL"; break;
         case 4: type = "ORDERED_SET"; break;
         case 5: type = "FOREIGN_OBJECT" + (className == null || className.length() == 0 ? "" : " \"" + className + "\""); break;
         default: type = typeName; break;
      }
      return name + " AS " + dimsText(dims) + type
             + (defaultValue == null || defaultValue.length() == 0 ? "" : " DEFAULT " + defaultValue);
   }

   /** "ARRAY(a, b) OF DISTRIBUTION(x) OF " for the dimensions, runs of one kind grouped. */
   static String dimsText(DistributionImpl[] dims)
   {
      StringBuilder sb = new StringBuilder();
      String open = null;
      for (DistributionImpl d : dims)
      {
         if (d == null) continue;
         String how = d.isContinuous() ? "DISTRIBUTION" : "ARRAY";
         if (!how.equals(open))
         {
            if (open != null) sb.append(") OF ");
            sb.append(how).append('(');
            open = how;
         }
         else
         {
            sb.append(", ");
         }
         sb.append(d.dimensionText());
      }
      if (open != null) sb.append(") OF ");
      return sb.toString();
   }

   /** The values "( a, b )" of a selector as enumerator elements. */
   private void readEnumerators()
   {
      List<ElementImpl> result = new ArrayList<ElementImpl>();
      if (m_Decl.section.equals("SELECTOR") && m_Decl.typeName != null)
      {
         for (String v : m_Decl.typeName.replace("(", " ").replace(")", " ").split(","))
         {
            if (v.trim().length() == 0) continue;
            EntityText.Decl d = new EntityText.Decl();
            d.section = "ENUMERATOR";
            d.name = v.trim();
            d.line = m_Decl.line;
            d.text = v.trim();
            ElementImpl old = null;
            for (ElementImpl e : m_Enumerators)
            {
               if (e.GetIdentifier().equalsIgnoreCase(d.name)) old = e;
            }
            if (old != null) old.setDecl(d); else old = new ElementImpl(m_Owner, d);
            result.add(old);
         }
      }
      m_Enumerators = result.toArray(new ElementImpl[result.size()]);
   }

   ElementImpl[] enumerators()
   {
      return m_Enumerators.clone();
   }

   /** A selector's values. */
   public ElementImpl[] GetEnumerators()
   {
      return enumerators();
   }

   String section()
   {
      return m_Decl.section;
   }

   /********************************************************************************
    * IEntity, IReference, IEntityElement, IModelElement
    ********************************************************************************/
   public String GetIdentifier() { return m_Decl.name; }
   public String GetStringRepresentation() { return m_Decl.text; }
   public int GetLineNo() { return m_Decl.line; }
   public void SetLineNo(int value) { m_Decl.line = value; }
   public int GetEntityLineNo() { return 1; }
   public void SetEntityLineNo(int value) { /* entity bodies start at line 1 */ }
   public String GetEntityName() { return m_Owner.GetIdentifier(); }
   public void SetEntityName(String value) { /* fixed by the owner */ }
   public String GetEntityType() { return m_Owner.typeWord(); }
   public void SetEntityType(String value) { /* fixed by the owner */ }
   public boolean IsLocked() { return m_Owner.IsLocked(); }
   public void SetLocked(boolean flag) { /* follows the owner */ }
   public EntityElementKind GetEntityElementKind() { return EntityElementKind.EEK_MODEL; }
   public AccessControlKind GetAccessControlKind() { return AccessControlKind.ACK_DEFAULT; }
   public boolean IsAccessible(org.omg.CORBA.Object accessingEntity) { return true; }
   public boolean IsPublic() { return true; }
   public boolean IsPrivate() { return false; }
   public boolean IsRestricted() { return false; }
   public String _GetEntityPackage() { return m_Owner.GetCanonicalPackageName(); }

   public ModelElementKind GetModelElementKind()
   {
      String s = m_Decl.section;
      int kind = s.equals("PARAMETER") ? 0 : s.equals("DISTRIBUTION_DOMAIN") ? 1 : s.equals("UNIT") ? 2
                 : s.equals("PORT") ? 3 : s.equals("VARIABLE") ? 4 : s.equals("STREAM") ? 5
                 : s.equals("SELECTOR") ? 6 : 7;
      return ModelElementKind.from_int(kind);
   }

   /********************************************************************************
    * IModelElementDistribution
    ********************************************************************************/
   public DistributionImpl[] GetDistributions()
   {
      return m_Distributions.clone();
   }

   public void SetDistributions(DistributionImpl[] distributions)
   {
      List<DistributionImpl> list = new ArrayList<DistributionImpl>();
      for (DistributionImpl d : distributions)
      {
         if (d != null) list.add(d);
      }
      m_Distributions = list.toArray(new DistributionImpl[list.size()]);
      modified();
   }

   public int GetNumberOfDimensions()
   {
      return m_Distributions.length;
   }

   /********************************************************************************
    * IModelParameter
    ********************************************************************************/
   public ModelParameterKind GetModelParameterKind()
   {
      String t = m_Decl.typeName == null ? "" : m_Decl.typeName.toUpperCase(Locale.ROOT);
      if (t.equals("INTEGER")) return ModelParameterKind.MPK_INTEGER;
      if (t.equals("REAL")) return ModelParameterKind.MPK_REAL;
      if (t.equals("LOGICAL")) return ModelParameterKind.MPK_LOGICAL;
      if (t.equals("ORDERED_SET")) return ModelParameterKind.MPK_ORDERED_SET;
      if (t.equals("FOREIGN_OBJECT")) return ModelParameterKind.MPK_FOREIGN_OBJECT;
      return ModelParameterKind.MPK_VALUE_TYPE;
   }

   public String GetParameterTypeName()
   {
      return m_Decl.typeName;
   }

   /** The DEFAULT expression of a parameter, or the default enumerator of a selector. */
   public ServerObject GetDefaultValue()
   {
      if (!m_Decl.section.equals("SELECTOR")) return m_Default;
      for (ElementImpl e : m_Enumerators)
      {
         if (e.GetIdentifier().equalsIgnoreCase(m_Decl.defaultValue == null ? "" : m_Decl.defaultValue.trim())) return e;
      }
      return null;
   }

   public void SetDefaultValue(ExpressionImpl value)
   {
      m_Default = value;
      modified();
   }

   /** The foreign object class: the string after FOREIGN_OBJECT, if any. */
   public String GetDefaultClassName()
   {
      String text = m_Decl.text;
      int q = text.indexOf('"');
      int q2 = q < 0 ? -1 : text.indexOf('"', q + 1);
      return q2 < 0 ? "" : text.substring(q + 1, q2);
   }

   /********************************************************************************
    * IModelVariable, IModelUnit, IModelPort, IModelDistributionDomain, IModelStream
    ********************************************************************************/
   public String GetVariableTypeEntityName() { return m_Decl.typeName; }
   public void SetVariableTypeEntityName(String name) { m_Decl.typeName = name; modified(); }
   public String GetModelEntityName() { return m_Decl.typeName; }
   public void SetModelEntityName(String name) { m_Decl.typeName = name; modified(); }
   public IntrinsicTaskSpecKind GetIntrinsicTaskSpec() { return m_TaskSpec; }
   public void SetIntrinsicTaskSpec(IntrinsicTaskSpecKind kind) { m_TaskSpec = kind; }
   public String GetConnectionTypeEntityName() { return m_Decl.typeName; }

   public PortDirectionKind GetPortDirectionKind()
   {
      String d = m_Decl.direction;
      if (d == null) return PortDirectionKind.PDK_UNDEFINED;
      if (d.equals("INLET")) return PortDirectionKind.PDK_INLET;
      if (d.equals("OUTLET")) return PortDirectionKind.PDK_OUTLET;
      return PortDirectionKind.PDK_BIDIRECTIONAL;
   }

   public ExpressionImpl GetLowerLimit() { return m_Lower; }
   public void SetLowerLimit(ExpressionImpl value) { m_Lower = value; modified(); }
   public ExpressionImpl GetUpperLimit() { return m_Upper; }
   public void SetUpperLimit(ExpressionImpl value) { m_Upper = value; modified(); }
   public boolean IsAliased() { return false; }
}

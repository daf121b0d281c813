/*
 * Replaces a PMA reference in a report with a text node holding that attribute's unit-of-measure
 * symbol, resolved for results against the report's model. The base handler picks the PMA and
 * calls expandPMATag. tIndex and time are ignored, so the symbol does not depend on the time
 * point.
 */
package valviza.gpromskit.unitspec.reports;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**********************************************************************
 * <code>ReportTagHandler</code> that replaces a PMA tag with the UoM
 * symbol associated with a specific PMA.
 **********************************************************************/
public class PMAUoMTag extends AbstractPMAReportTagHandler
{
   public PMAUoMTag(ModelReport report)
   {
      super(report);
   }

   /*******************************************************
    * {@inheritDoc}
    *******************************************************/
   @Override
   public Node expandPMATag(PublicModelAttribute pma, Document doc,
                            Element elem,
                            int tIndex, float time)
   throws DOMException
   {
      String uomSymbol =
         PublicModelAttributes.resolveUomSymbolForResults(pma, getModel());
      return createTextNode(uomSymbol, doc, elem);
   }
}

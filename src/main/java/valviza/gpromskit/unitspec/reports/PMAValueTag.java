/*
 * Replaces a PMA reference in a report with that attribute's value at the given time index. The
 * base handler resolves the PMA, and getPMAValue builds the node; only tIndex is passed on, not
 * time.
 */
package valviza.gpromskit.unitspec.reports;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

/**********************************************************************
 * <code>ReportTagHandler</code> that replaces a PMA tag with the value
 * of a specific PMA.
 **********************************************************************/
public class PMAValueTag extends AbstractPMAReportTagHandler
{
   public PMAValueTag(ModelReport report)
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
      return getPMAValue(pma, doc, elem, tIndex);
   }
}

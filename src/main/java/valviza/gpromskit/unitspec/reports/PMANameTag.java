/*
 * Expands a tag for one public model attribute into a text node holding the attribute's name, or
 * its ID when the name is empty. The time index and time are ignored, so the text is the same at
 * every time point.
 */
package valviza.gpromskit.unitspec.reports;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import valviza.gpromskit.unitspec.PublicModelAttributes;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

public class PMANameTag extends AbstractPMAReportTagHandler
{
    public PMANameTag(ModelReport report)
    {
        super(report);
    }

    @Override
    public Node expandPMATag(PublicModelAttribute pma, Document doc, Element e,
                             int tIndex, float time) throws DOMException
    {
        return createTextNode(PublicModelAttributes.getNameOrIdIfEmpty(pma), doc, e);
    }
}

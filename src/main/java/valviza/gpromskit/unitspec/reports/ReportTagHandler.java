package valviza.gpromskit.unitspec.reports;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**********************************************************************
 * Interface for custom tag handlers for <code>ModelReport</code>
 * instances.
 **********************************************************************/
public interface ReportTagHandler
{

   /**
    * These are shared font attribute names. COLOUR_ATTRIB is spelt "color" in the XML.
    */
   public static final String FONT_ATTRIB  = "font";
   public static final String SIZE_ATTRIB  = "size";
   public static final String STYLE_ATTRIB = "style";
   public static final String COLOUR_ATTRIB = "color";

   /*******************************************************
    * Parses the custom tag in the report, which is an XML
    * tag in a Document, and adds the results to the relevant
    * <code>ModelReport</code> that this handler is working on.
    *
    * @param   doc the Document that contains the tag.
    * @param   elem the tag Element.
    * @param   tIndex the index of the time for which the
    *          calculation is done.
    * @param   time the time for which the calculation
    *          is done.
    *
    * @return  a Node object to be inserted into the
    *          Document after parsing.
    *
    * @throws  DOMException if there is an error creating
    *          the node.
    * @throws  SAXException if there is an error with this
    *          tag.
    *******************************************************/
   public Node expandTag(Document doc, Element elem, int tIndex,
                         float time)
   throws DOMException, SAXException;

}

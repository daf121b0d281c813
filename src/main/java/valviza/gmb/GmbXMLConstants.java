package valviza.gmb;

/**
 * Provides top-level constants for gMB xml files. Note that some XML tags and attributes
 * may appear in more than one XML file.
 */
public final class GmbXMLConstants
{
   /**
    * The XML namespace URI for gMB entities. Note that the namespace prefix may be
    * different, so use the namespace when parsing.
    */
   public static final String GMB_XML_NS_URI = "http://www.valviza.com/gMB";
}

package valviza.gpromskit.unitspec.reports.plot;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.StringUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSESAXException;

/**
 * Handles font specifications.
*/
public class FontHandler extends DelegatingHandler{

  private FontType m_Font;

  /**
   * @param uri The namespace URI of the element
   * @param local The local name of the element (without prefix)
   * @param qName The qualified name of the element
   * @param attrs The attributes of the element
   */
  public void startDelegation( String uri,
                               String local,
                               String qName,
                               Attributes attrs )
  throws SAXException {

    // Attributes that are absent come back as null.
    String      name    = attrs.getValue( "name" );
    String      style   = attrs.getValue( "style" );
    Integer     size    = StringUtils.parseInteger( attrs.getValue( "size" ) );

    m_Font = new FontType();
    // A null name stays null. An unknown name is replaced with SansSerif.
    m_Font.setName( name );
    try{
    m_Font.setStyles(style);
    } catch (InvalidFontStyleException e) {
      // The style error is rethrown as a SAX exception. The font keeps the name already set, and
      // its size stays unset.
      throw new PSESAXException(e);
    }
    m_Font.setSize( size );
  }

  /**
   * @return The actual font object, populated with information parsed from the XML.
   */
  public FontType getFont(){
    // Null until startDelegation has run.
    return m_Font;
  }

}

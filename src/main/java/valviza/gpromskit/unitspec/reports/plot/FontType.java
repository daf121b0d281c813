/*
 * Describes a font by an optional name, size and style list, where null means unset, and converts
 * it to HTML and AWT forms. setName accepts only fonts installed locally and otherwise falls back
 * to SansSerif. The String form of setStyles parses a comma-separated list and rejects unknown
 * words. getHTMLStyle gives CSS font text and toHTMLStyle maps one style word to a tag name.
 * toFont lays the set values over a given base font, then over built-in defaults.
 */
package valviza.gpromskit.unitspec.reports.plot;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An object describing a text font type.
 */
public class FontType {

  public static final String BOLD = "bold";
  public static final String ITALIC = "italic";
  public static final String UNDERLINE = "underline";
  public static final String STRIKEOUT = "strikeout";

  private static final String DEFAULT_NAME = "SansSerif";
  private static final int DEFAULT_STYLE = Font.PLAIN;
  private static final int DEFAULT_SIZE = 10;

  private String m_Name = null;
  private Integer m_Size = null;
  private List<String> m_Styles = null;

  public void setName(String name){
    if(isSupportedFont(name)){
      m_Name = name;
    }
    else {
      m_Name = DEFAULT_NAME;
    }
  }

  public String getName(){
    return m_Name;
  }

  public void setSize(Integer size){
    m_Size = size;
  }

  public Integer getSize(){
    return m_Size;
  }

  public void setStyles(String styles) throws InvalidFontStyleException {
    if(styles == null) {
      // A null string leaves any existing styles unchanged.
      return;
    }
    // The -1 limit keeps trailing empty pieces, so "bold," yields an empty last entry that fails
    // validation and throws. "bold, italic" trims to two valid entries.
    String[] styleArray = styles.split(",", -1);
    ArrayList<String> styleList = new ArrayList<String>();

    for(String style: styleArray) {
      style = style.trim();
      if(!isValidStyle(style)){
        // m_Styles is assigned only after the loop, so on failure the earlier styles stay in
        // place.
        throw new InvalidFontStyleException(styles);
      }
      styleList.add(style);
    }
    m_Styles = styleList;
  }

  /**
   * Stores the list as given, without validation. An unknown entry fails only later, in
   * toHTMLStyle.
   */
  public void setStyles(List<String> styleList) {
    m_Styles = styleList;
  }

  private static boolean isValidStyle(String s) {
    return s.equals(BOLD) || s.equals(ITALIC)
            || s.equals(UNDERLINE) || s.equals(STRIKEOUT);
  }

  public List<String> getStyles(){
    return m_Styles;
  }

  /**
   * Only bold and italic map to AWT style bits; ["bold","italic"] gives Font.BOLD|Font.ITALIC.
   * Underline and strikeout are applied as text attributes in toFont.
   */
  public int getAWTFontStyle(){
    int result = 0;
    if(m_Styles != null) {
      if(m_Styles.contains(BOLD)) {
        result |= Font.BOLD;
      }
      if(m_Styles.contains(ITALIC)) {
        result |= Font.ITALIC;
      }
    }
    return result;
  }

  public String getHTMLStyle(){
    String result = "";
    if(m_Name != null){
      result += "font-family:" + m_Name + ";";
    }
    if(m_Size != null){
      result += "font-size:" + m_Size + "px;";
    }
    // Name "Arial" with size 12 gives "font-family:Arial;font-size:12px;". With neither set, the
    // result is null rather than an empty string.
    if( result.equals("") ){
      return null;
    }
    else {
      return result;
    }
  }

  /**
   * Complete the configuration by copying the values onto a font object
   *
   * @param font The font to configure
   * @return The configured font
   */
  public Font toFont(Font font){
    String name = DEFAULT_NAME;
    if( m_Name != null ){
      name = m_Name;
    }
    else if( font != null ){
      name = font.getFontName();
    }
    int style = DEFAULT_STYLE;
    // A non-null style list, even an empty one, overrides the base font's style; an empty list
    // gives plain.
    if( m_Styles != null){
      style = getAWTFontStyle();
    }
    else if( font != null ){
      style = font.getStyle();
    }
    int size = DEFAULT_SIZE;
    if( m_Size != null){
      size = m_Size;
    }
    else if( font != null ){
      size = font.getSize();
    }
    Font result = new Font(name, style, size);
    if(m_Styles != null){
      Hashtable<TextAttribute, Object> atts = new Hashtable<TextAttribute, Object>();
      if(m_Styles.contains(UNDERLINE)) {
        atts.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      }
      if(m_Styles.contains(STRIKEOUT)) {
        atts.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      }
      result = result.deriveFont(atts);
    }
    return result;
  }

  private static boolean isSupportedFont(String name){
    if(name == null){
      // null and "Default" pass without a lookup, so setName(null) leaves the name null.
      return true;
    }
    else if ( name.equals("Default")){
      return true;
    }
    else {
      // Queries the local graphics environment on every call and compares against each font's
      // logical name.
      Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
      for( Font font: fonts  ){
        if(name.equals(font.getName())){
          return true;
        }
      }
      return false;
    }
  }

  public static String toHTMLStyle(String style) {
    if(style.equals(BOLD)) {
      return "b";
    }
    else if(style.equals(ITALIC)) {
      return "i";
    }
    else if(style.equals(UNDERLINE)) {
      return "u";
    }
    else if(style.equals(STRIKEOUT)) {
      return "strike";
    }
    else {
      throw new IllegalArgumentException("Bad style: " + style);
    }
  }
  /**
   * Always returns the built-in default of 10, whatever size is set.
   */
  public final int getDefaultFontSize(){
      return DEFAULT_SIZE;
  }
}

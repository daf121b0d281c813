/*
 * Immutable pairing of label text with an optional font. A null label throws NullPointerException,
 * while a null font is allowed and reported by hasFont.
 */
package valviza.gpromskit.unitspec.reports.plot;

/**
 * The <code>FormattedLabel</code> class encapsulates a label string with formatting information
 *
 */
public class FormattedLabel{

  private final FontType      m_Font;
  private final String        m_Label;

  public FormattedLabel( FontType font,
                          String  label){
    if( label == null ){
      throw new NullPointerException();
    }
    else {
      m_Font = font;
      m_Label = label;
    }
  }

  public boolean hasFont(){
    return m_Font != null;
  }

  public FontType getFont(){
    return m_Font;
  }

  public String getLabel(){
    return m_Label;
  }

}

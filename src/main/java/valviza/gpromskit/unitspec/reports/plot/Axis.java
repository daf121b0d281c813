/*
 * Immutable holder for the settings shared by 2-D and 3-D plot axes: label and number fonts, label
 * text, range bounds, visibility and a transform. Each optional setting is a reference where null
 * means unset, with a has-method that tests for null so callers can check before using the getter.
 * Visibility is a plain boolean and so always has a value. Subclasses pass their values in through
 * the protected constructor.
 */
package valviza.gpromskit.unitspec.reports.plot;

/**
 * The <code>Axis</code> class encapsulates the data for an X, Y or Z-axis.
 */
public abstract class Axis{

  private final FontType      m_LabelFont;
  private final FontType      m_NumberFont;
  private final String        m_Label;
  /**
   * Boxed so that null can stand for "no bound given".
   */
  private final Double        m_Min;
  private final Double        m_Max;
  private final boolean       m_Show;
  private final Transform     m_Transform;


  protected Axis( FontType labelFont,
                  FontType numberFont,
                  String label,
                  final Double min,
                  final Double max,
                  boolean show,
                  Transform transform){
    m_LabelFont = labelFont;
    m_NumberFont = numberFont;
    m_Label = label;
    m_Min = min;
    m_Max = max;
    m_Show = show;
    m_Transform = transform;
  }

  public boolean hasLabelFont(){
    return m_LabelFont != null;
  }

  public boolean hasNumberFont(){
    return m_NumberFont != null;
  }

  public boolean hasLabel(){
    return m_Label != null;
  }

  public boolean hasMin(){
    return m_Min != null;
  }

  public boolean hasMax(){
    return m_Max != null;
  }

  public boolean hasTransform(){
    return m_Transform != null;
  }

  public FontType getLabelFont(){
    return m_LabelFont;
  }

  public FontType getNumberFont(){
    return m_NumberFont;
  }

  public String getLabel(){
    return m_Label;
  }

  public boolean isShow(){
    return m_Show;
  }

  public Double getMin(){
    return m_Min;
  }

  public Double getMax(){
    return m_Max;
  }

  public Transform getTransform(){
    return m_Transform;
  }

}

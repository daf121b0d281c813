/*
 * Extends the shared axis settings with options used only by 2-D plots: a logarithmic flag,
 * origin, number and tick spacing, precision and label rotation. Like Axis, it cannot be changed
 * after construction. Each nullable option has a has-method that reports whether it was given.
 */
package valviza.gpromskit.unitspec.reports.plot;

import valviza.gpromskit.unitspec.reports.plot.enums.LabelRotation;

/**
 * The <code>Axis2D</code> class encapsulates the data for a 2-d plot axis.
 *
 */
public class Axis2D extends Axis{

  /**
   * A primitive boolean, so it always has a value and needs no has-method.
   */
  private final boolean m_Logarithmic;
  private final Double  m_Origin;
  private final Double  m_NumberSpacing;
  private final Double  m_TickSpacing;
  /**
   * Number of digits shown on the axis numbers; null when not given.
   */
  private final Integer m_Precision;
  private final LabelRotation m_LabelRotation;


  public Axis2D( FontType labelFont,
                  FontType numberFont,
                  String label,
                  boolean show,
                  final Double min,
                  final Double max,
                  Transform transform,
                  boolean logarithmic,
                  final Double origin,
                  final Double numberSpacing,
                  final Double tickSpacing,
                  final Integer precision,
                  final LabelRotation labelRotation){
    // This constructor takes show before min and max, while Axis takes min, max, then show. The
    // arguments are reordered here.
    super(labelFont, numberFont, label, min, max, show, transform);

    m_Logarithmic = logarithmic;
    m_Origin = origin;
    m_NumberSpacing = numberSpacing;
    m_TickSpacing = tickSpacing;
    m_Precision = precision;
    m_LabelRotation = labelRotation;

  }

  public boolean hasOrigin(){
    return m_Origin != null;
  }

  public boolean hasNumberSpacing(){
    return m_NumberSpacing != null;
  }

  public boolean hasTickSpacing(){
    return m_TickSpacing != null;
  }

  public boolean hasPrecision(){
    return m_Precision != null;
  }

  public boolean hasLabelRotation(){
    return m_LabelRotation != null;
  }

  public boolean isLogarithmic(){
    return m_Logarithmic;
  }

  public Double getOrigin(){
    return m_Origin;
  }

  public Double getNumberSpacing(){
    return m_NumberSpacing;
  }

  public Double getTickSpacing(){
    return m_TickSpacing;
  }

  public Integer getPrecision(){
    return m_Precision;
  }

  public LabelRotation getLabelRotation(){
    return m_LabelRotation;
  }

}

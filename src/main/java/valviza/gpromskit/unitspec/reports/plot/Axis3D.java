/*
 * Adds one scale factor to the shared axis settings for 3-D plots. Being a primitive double, it is
 * always set, so it has no has-method.
 */
package valviza.gpromskit.unitspec.reports.plot;

/**
 * The <code>Axis3D</code> class encapsulates the data for a 3-d plot axis.
 */
public class Axis3D extends Axis{

  private final double  m_Scale;


  public Axis3D( FontType labelFont,
                  FontType numberFont,
                  String label,
                  boolean show,
                  final Double min,
                  final Double max,
                  Transform transform,
                  double scale){
    super(labelFont, numberFont, label, min, max, show, transform);
    m_Scale = scale;
  }

  public double getScale(){
    return m_Scale;
  }

}

/*
 * Holds one rotation value per axis. All three are fixed by the constructor and only read
 * afterwards, and no unit or range is checked here.
 */
package valviza.gpromskit.unitspec.reports.plot;

/**
 * Rotation of a 3D plot about the X, Y and Z axes, as given in the plot XML.
 */
public class Rotation3D {

  /**
   * The fields are final, so a Rotation3D never changes once built.
   */
  private final double m_X;
  private final double m_Y;
  private final double m_Z;

  public Rotation3D ( double x, double y, double z ){
    m_X = x;
    m_Y = y;
    m_Z = z;
  }

  /**
   * @return the rotation about the X axis
   */
  public double getX(){
    return m_X;
  }

  /**
   * @return the rotation about the Y axis
   */
  public double getY(){
    return m_Y;
  }

  /**
   * @return the rotation about the Z axis
   */
  public double getZ(){
    return m_Z;
  }
}

/*
 * Carries one linearisation result as public fields, which GPFPILineariseCORBADataHelper marshals
 * in declaration order. The fields are signal, time and status, then three groups U, Y and X, each
 * with a count, names and indices. Last come four flat matrices whose shapes follow those counts.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the foreign-process LINEARISE event.
 */
public final class GPFPILineariseCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  public String m_Signal = null;
  public double m_Time = (double)0;
  /** Linearise status; sent back with ReplyEvent. */
  public int m_Status = (int)0;
  public int m_NumU = (int)0;
  public String[] m_UNames = null;
  public int[] m_UIndicies = null;
  public int m_NumY = (int)0;
  public String[] m_YNames = null;
  public int[] m_YIndicies = null;
  public int m_NumX = (int)0;
  public String[] m_XNames = null;
  public int[] m_XIndicies = null;
  /** Row-major, m_NumY rows of m_NumX. */
  public double[] m_AMatrix = null;
  /** Row-major, m_NumU rows of m_NumX. */
  public double[] m_BMatrix = null;
  /** Row-major, m_NumX rows of m_NumY. */
  public double[] m_CMatrix = null;
  /** Row-major, m_NumU rows of m_NumY. */
  public double[] m_DMatrix = null;

  public GPFPILineariseCORBAData ()
  {
  } // ctor

  /**
   * Stores each array reference as given. Nothing checks that the names, indices or matrix lengths
   * agree with m_NumU, m_NumY or m_NumX.
   */
  public GPFPILineariseCORBAData (String _m_Signal, double _m_Time, int _m_Status, int _m_NumU, String[] _m_UNames, int[] _m_UIndicies, int _m_NumY, String[] _m_YNames, int[] _m_YIndicies, int _m_NumX, String[] _m_XNames, int[] _m_XIndicies, double[] _m_AMatrix, double[] _m_BMatrix, double[] _m_CMatrix, double[] _m_DMatrix)
  {
    m_Signal = _m_Signal;
    m_Time = _m_Time;
    m_Status = _m_Status;
    m_NumU = _m_NumU;
    m_UNames = _m_UNames;
    m_UIndicies = _m_UIndicies;
    m_NumY = _m_NumY;
    m_YNames = _m_YNames;
    m_YIndicies = _m_YIndicies;
    m_NumX = _m_NumX;
    m_XNames = _m_XNames;
    m_XIndicies = _m_XIndicies;
    m_AMatrix = _m_AMatrix;
    m_BMatrix = _m_BMatrix;
    m_CMatrix = _m_CMatrix;
    m_DMatrix = _m_DMatrix;
  } // ctor

} // class GPFPILineariseCORBAData

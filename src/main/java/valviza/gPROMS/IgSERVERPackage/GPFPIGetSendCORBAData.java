/*
 * Holds one GET or SEND payload as public fields, which GPFPIGetSendCORBADataHelper reads and
 * writes in declaration order. The full constructor stores the given arrays by reference without
 * copying, so later changes by the caller show through.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the foreign-process GET and SEND events and of the foreign object GET event.
 */
public final class GPFPIGetSendCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  public String m_Signal = null;
  public double m_Time = (double)0;
  /** FPI status; sent back with ReplyEvent. */
  public int m_Status = (int)0;
  public int m_NumVars = (int)0;
  public String[] m_VarNames = null;
  /** Value type of each variable: 1 real, 2 integer, 3 logical. */
  public int[] m_VarTypes = null;
  /**
   * This is the only value array, so integer and logical variables from m_VarTypes also travel as
   * doubles.
   */
  public double[] m_VarValues = null;

  public GPFPIGetSendCORBAData ()
  {
  } // ctor

  public GPFPIGetSendCORBAData (String _m_Signal, double _m_Time, int _m_Status, int _m_NumVars, String[] _m_VarNames, int[] _m_VarTypes, double[] _m_VarValues)
  {
    m_Signal = _m_Signal;
    m_Time = _m_Time;
    m_Status = _m_Status;
    m_NumVars = _m_NumVars;
    m_VarNames = _m_VarNames;
    m_VarTypes = _m_VarTypes;
    m_VarValues = _m_VarValues;
  } // ctor

} // class GPFPIGetSendCORBAData

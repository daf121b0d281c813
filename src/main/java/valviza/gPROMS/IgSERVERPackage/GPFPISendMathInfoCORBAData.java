/*
 * Holds what a SENDMATHINFO event reports about the model at m_Time: counts of variables,
 * equations, differential variables and non-zeroes; per-variable names, kinds, values and
 * derivative values; and the Jacobian row, column and value arrays.
 * GPFPISendMathInfoCORBADataHelper marshals the fields in declaration order, and the empty
 * constructor lets its read fill a fresh object field by field.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Payload of the foreign-process SENDMATHINFO event.
 */
public final class GPFPISendMathInfoCORBAData implements org.omg.CORBA.portable.IDLEntity
{
  public String m_Signal = null;
  public double m_Time = (double)0;
  /** FPI status; sent back with ReplyEvent. */
  public int m_Status = (int)0;
  /**
   * Sent as its own long, apart from the arrays, whose sequence lengths are marshalled separately.
   */
  public int m_NumVars = (int)0;
  public int m_NumEqs = (int)0;
  public int m_NumDVars = (int)0;
  public int m_NumNonZeroes = (int)0;
  public String[] m_VarNames = null;
  /** Kind of each variable: 0 input, 1 algebraic, 2 differential. */
  public int[] m_VarTypes = null;
  public double[] m_VarValues = null;
  public double[] m_VarDerivValues = null;
  public int[] m_JacRows = null;
  public int[] m_JacCols = null;
  public double[] m_JacValues = null;

  public GPFPISendMathInfoCORBAData ()
  {
  } // ctor

  public GPFPISendMathInfoCORBAData (String _m_Signal, double _m_Time, int _m_Status, int _m_NumVars, int _m_NumEqs, int _m_NumDVars, int _m_NumNonZeroes, String[] _m_VarNames, int[] _m_VarTypes, double[] _m_VarValues, double[] _m_VarDerivValues, int[] _m_JacRows, int[] _m_JacCols, double[] _m_JacValues)
  {
    m_Signal = _m_Signal;
    m_Time = _m_Time;
    m_Status = _m_Status;
    m_NumVars = _m_NumVars;
    m_NumEqs = _m_NumEqs;
    m_NumDVars = _m_NumDVars;
    m_NumNonZeroes = _m_NumNonZeroes;
    m_VarNames = _m_VarNames;
    m_VarTypes = _m_VarTypes;
    m_VarValues = _m_VarValues;
    m_VarDerivValues = _m_VarDerivValues;
    m_JacRows = _m_JacRows;
    m_JacCols = _m_JacCols;
    m_JacValues = _m_JacValues;
  } // ctor

} // class GPFPISendMathInfoCORBAData

/*
 * Payload struct carried by the EventData branch with label 22. Its public fields start at zero or
 * null and are set either directly or through the all-fields constructor.
 */
package valviza.gPROMS.IgSERVERPackage;

final public class GPFOIGetStringCORBAData  implements org.omg.CORBA.portable.IDLEntity
{
  public String m_MethodName = null;
  public int m_NumOutputs = (int)0;
  public int m_NumInputs = (int)0;
  public int m_InputLengths[] = null;
  public int m_TotalLength = (int)0;
  public double m_Inputs[] = null;
  public String m_Outputs[] = null;
  public int m_Status = (int)0;

  public GPFOIGetStringCORBAData ()
  {
  } // ctor

  /**
   * Stores each argument as given. The arrays are kept by reference, not copied, and nothing
   * checks that the counts or m_TotalLength agree with the array lengths.
   */
  public GPFOIGetStringCORBAData (String _m_MethodName, int _m_NumOutputs, int _m_NumInputs, int[] _m_InputLengths, int _m_TotalLength, double[] _m_Inputs, String[] _m_Outputs, int _m_Status)
  {
    m_MethodName = _m_MethodName;
    m_NumOutputs = _m_NumOutputs;
    m_NumInputs = _m_NumInputs;
    m_InputLengths = _m_InputLengths;
    m_TotalLength = _m_TotalLength;
    m_Inputs = _m_Inputs;
    m_Outputs = _m_Outputs;
    m_Status = _m_Status;
  } // ctor

} // class GPFOIGetStringCORBAData

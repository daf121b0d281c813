/*
 * Bundles the Start options: flags, license type, ID and subtype, queue capacity, working
 * directory and message consumer name. Flag bits combine with OR, for example 8 | 0x10 = 0x18,
 * which is 24.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Parameters of IgSERVER.Start. The field order is the order StartParamsHelper marshals them in.
 */
public final class StartParams implements org.omg.CORBA.portable.IDLEntity
{
  /** Option bits, for example NO_CREATE_DIRECTORIES (8) and WRITE_UT_DATA (0x10). */
  public int m_Flags = (int)0;
  public String m_LicenseType = null;
  public int m_LicenseID = (int)0;
  public int m_LicenseSubType = (int)0;
  public int m_QueueCapacity = (int)0;
  public String m_WorkingDir = null;
  /** Name of the consumer that receives the messages, for example "gMsgEvent". */
  public String m_MessageConsumer = null;

  public StartParams ()
  {
  } // ctor

  /**
   * Stores each argument as given; the strings are kept by reference and not validated.
   */
  public StartParams (int _m_Flags, String _m_LicenseType, int _m_LicenseID, int _m_LicenseSubType, int _m_QueueCapacity, String _m_WorkingDir, String _m_MessageConsumer)
  {
    m_Flags = _m_Flags;
    m_LicenseType = _m_LicenseType;
    m_LicenseID = _m_LicenseID;
    m_LicenseSubType = _m_LicenseSubType;
    m_QueueCapacity = _m_QueueCapacity;
    m_WorkingDir = _m_WorkingDir;
    m_MessageConsumer = _m_MessageConsumer;
  } // ctor

} // class StartParams

/*
 * Converts EventData union values to and from the CORBA wire format and Any containers, and
 * describes the union's layout as a TypeCode. write emits a 32-bit discriminator and then the
 * selected branch through that branch's payload helper. read does the reverse and rebuilds the
 * value through the matching branch setter. insert runs write into a scratch stream and loads the
 * result into an Any, while extract passes the Any's stream to read. type() builds the union
 * TypeCode once and caches it in a static field that all callers share; its labels must agree with
 * the cases in read and write for values to round-trip.
 */
package valviza.gPROMS.IgSERVERPackage;

abstract public class EventDataHelper
{
  /**
   * Repository id of the union. id() returns it, and create_union_tc embeds it, so the TypeCode
   * and any Any built with it carry this identity.
   */
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/EventData:1.0";

  /**
   * Marshals that with write into an output stream obtained from the Any itself. It then loads
   * those bytes back into the Any as its value, tagged with this union's TypeCode, so the Any
   * holds a self-describing copy and not the Java object.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgSERVERPackage.EventData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // The stream written above becomes the Any's contents. Pairing it with type() is what lets a
    // receiver pick the right helper to decode it.
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes the Any's contents with read, so they must have been stored in this union's layout, as
   * insert stores them. The Any's TypeCode is not consulted here.
   */
  public static valviza.gPROMS.IgSERVERPackage.EventData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Lazily built TypeCode shared by every caller. It stays null until the first type() call and is
   * never replaced after that.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Builds the union TypeCode on the first call and returns the cached one afterwards. Because the
   * method is static and synchronized, it locks the class, so concurrent first callers cannot
   * build two instances. Each ORB.init() call here uses the no-argument form, which returns the
   * process-wide singleton ORB, so no new ORB is created per member.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      org.omg.CORBA.TypeCode _disTypeCode0 = null;
      // The discriminator is an IDL long, a signed 32-bit value. This matches read_long in read
      // and write_long in write.
      _disTypeCode0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
      // There are 25 members: 24 labelled branches covering each discriminator value 0 through 23
      // exactly once, plus one default branch at index 24. Array positions do not follow label
      // values.
      org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember [25];
      org.omg.CORBA.Any _anyOf0;
      org.omg.CORBA.TypeCode _tcOf0;
      // Each branch follows the same pattern: a fresh Any holding the branch label, the payload
      // TypeCode from that payload type's helper, and a null IDLType, since only the TypeCode is
      // needed here.
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)6);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[0] = new org.omg.CORBA.UnionMember (
        "StartData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)3);
      // Several branches share one payload type. GPFinishCORBAData backs labels 3, 7, 18, 19, 20
      // and 21, so on the wire only the discriminator tells these events apart.
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.type ();
      _members0[1] = new org.omg.CORBA.UnionMember (
        "ActivityFinishData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)7);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.type ();
      _members0[2] = new org.omg.CORBA.UnionMember (
        "ActivityInterruptData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)8);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[3] = new org.omg.CORBA.UnionMember (
        "SimulationStartData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)9);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[4] = new org.omg.CORBA.UnionMember (
        "OptimisationStartData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)10);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[5] = new org.omg.CORBA.UnionMember (
        "EstimationStartData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)12);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[6] = new org.omg.CORBA.UnionMember (
        "ExperimentDesignStartData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      // Label 0 sits at index 7 because members follow this listing order, not numeric order.
      // Inserting a branch means keeping this list, read and write consistent, not renumbering
      // indices.
      _anyOf0.insert_long ((int)0);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBADataHelper.type ();
      _members0[7] = new org.omg.CORBA.UnionMember (
        "FPPauseData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)1);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.type ();
      _members0[8] = new org.omg.CORBA.UnionMember (
        "FPGetData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)2);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.type ();
      _members0[9] = new org.omg.CORBA.UnionMember (
        "FPSendData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)4);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBADataHelper.type ();
      _members0[10] = new org.omg.CORBA.UnionMember (
        "FPSendMathInfoData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)5);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBADataHelper.type ();
      _members0[11] = new org.omg.CORBA.UnionMember (
        "FPLineariseData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)11);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.type ();
      _members0[12] = new org.omg.CORBA.UnionMember (
        "FOGetData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)13);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.type ();
      _members0[13] = new org.omg.CORBA.UnionMember (
        "MSGStartGroupData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)14);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[14] = new org.omg.CORBA.UnionMember (
        "MSGEndGroupData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)15);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.type ();
      _members0[15] = new org.omg.CORBA.UnionMember (
        "MSGMessageData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)16);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.type ();
      _members0[16] = new org.omg.CORBA.UnionMember (
        "MSGTableData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)17);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.type ();
      _members0[17] = new org.omg.CORBA.UnionMember (
        "MSGInputData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)18);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.type ();
      _members0[18] = new org.omg.CORBA.UnionMember (
        "SelectFinishData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)19);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.type ();
      _members0[19] = new org.omg.CORBA.UnionMember (
        "WriteFinishData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)20);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.type ();
      _members0[20] = new org.omg.CORBA.UnionMember (
        "SaveFinishData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)21);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.type ();
      _members0[21] = new org.omg.CORBA.UnionMember (
        "CommandFinishData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)22);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBADataHelper.type ();
      _members0[22] = new org.omg.CORBA.UnionMember (
        "FOIGetStringData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      _anyOf0.insert_long ((int)23);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.GPOptIterCORBADataHelper.type ();
      _members0[23] = new org.omg.CORBA.UnionMember (
        "OptIterData",
        _anyOf0,
        _tcOf0,
        null);
      _anyOf0 = org.omg.CORBA.ORB.init ().create_any ();
      // Under the CORBA TypeCode rules, a member whose label is the octet 0 (not a long) marks the
      // default branch. It therefore covers every discriminator not listed above, and it must stay
      // an octet even though the other labels are longs.
      _anyOf0.insert_octet ((byte)0);
      _tcOf0 = valviza.gPROMS.IgSERVERPackage.NoDataHelper.type ();
      _members0[24] = new org.omg.CORBA.UnionMember (
        "DefaultData",
        _anyOf0,
        _tcOf0,
        null);
      // The cache is assigned only after all 25 members are built, so a failure part-way through
      // leaves it null and the next call tries again.
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (id (), "EventData", _disTypeCode0, _members0);
    }
    return __typeCode;
  }

  /**
   * Returns the repository id stored in _id.
   */
  public static String id ()
  {
    return _id;
  }

  /**
   * Reads a 32-bit discriminator, then exactly one branch payload chosen by it. The payload goes
   * into a fresh EventData through that branch's setter. Stream bytes are consumed in that fixed
   * order, so a payload helper reading more or fewer bytes than the sender wrote would shift
   * everything read after this union.
   */
  public static valviza.gPROMS.IgSERVERPackage.EventData read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IgSERVERPackage.EventData value = new valviza.gPROMS.IgSERVERPackage.EventData ();
    int _discriminator = 0;
    // The discriminator must be read before any payload, because it alone decides which helper
    // parses the next bytes.
    _discriminator = istream.read_long ();
    switch (_discriminator)
    {
    // Case order in this switch is irrelevant to Java. The set of case labels, and the payload
    // type each one reads, must match the members listed in type() and the cases in write.
    case 6:
    {
      NoData _dS_StartData = null;
      _dS_StartData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.StartData (_dS_StartData);
      break;
    }
    case 3:
    {
      GPFinishCORBAData _dS_ActivityFinishData = null;
      // Same payload helper as labels 7, 18, 19, 20 and 21; only the setter called afterwards
      // records which event this is.
      _dS_ActivityFinishData = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.read (istream);
      value.ActivityFinishData (_dS_ActivityFinishData);
      break;
    }
    case 7:
    {
      GPFinishCORBAData _dS_ActivityInterruptData = null;
      _dS_ActivityInterruptData = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.read (istream);
      value.ActivityInterruptData (_dS_ActivityInterruptData);
      break;
    }
    case 8:
    {
      NoData _dS_SimulationStartData = null;
      _dS_SimulationStartData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.SimulationStartData (_dS_SimulationStartData);
      break;
    }
    case 9:
    {
      NoData _dS_OptimisationStartData = null;
      _dS_OptimisationStartData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.OptimisationStartData (_dS_OptimisationStartData);
      break;
    }
    case 10:
    {
      NoData _dS_EstimationStartData = null;
      _dS_EstimationStartData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.EstimationStartData (_dS_EstimationStartData);
      break;
    }
    case 12:
    {
      NoData _dS_ExperimentDesignStartData = null;
      _dS_ExperimentDesignStartData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.ExperimentDesignStartData (_dS_ExperimentDesignStartData);
      break;
    }
    case 0:
    {
      GPFPIPauseCORBAData _dS_FPPauseData = null;
      _dS_FPPauseData = valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBADataHelper.read (istream);
      value.FPPauseData (_dS_FPPauseData);
      break;
    }
    case 1:
    {
      GPFPIGetSendCORBAData _dS_FPGetData = null;
      _dS_FPGetData = valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.read (istream);
      value.FPGetData (_dS_FPGetData);
      break;
    }
    case 2:
    {
      GPFPIGetSendCORBAData _dS_FPSendData = null;
      _dS_FPSendData = valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.read (istream);
      value.FPSendData (_dS_FPSendData);
      break;
    }
    case 4:
    {
      GPFPISendMathInfoCORBAData _dS_FPSendMathInfoData = null;
      _dS_FPSendMathInfoData = valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBADataHelper.read (istream);
      value.FPSendMathInfoData (_dS_FPSendMathInfoData);
      break;
    }
    case 5:
    {
      GPFPILineariseCORBAData _dS_FPLineariseData = null;
      _dS_FPLineariseData = valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBADataHelper.read (istream);
      value.FPLineariseData (_dS_FPLineariseData);
      break;
    }
    case 11:
    {
      GPFPIGetSendCORBAData _dS_FOGetData = null;
      _dS_FOGetData = valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.read (istream);
      value.FOGetData (_dS_FOGetData);
      break;
    }
    case 13:
    {
      GPMessageCORBAData _dS_MSGStartGroupData = null;
      _dS_MSGStartGroupData = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.read (istream);
      value.MSGStartGroupData (_dS_MSGStartGroupData);
      break;
    }
    case 14:
    {
      NoData _dS_MSGEndGroupData = null;
      _dS_MSGEndGroupData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.MSGEndGroupData (_dS_MSGEndGroupData);
      break;
    }
    case 15:
    {
      GPMessageCORBAData _dS_MSGMessageData = null;
      _dS_MSGMessageData = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.read (istream);
      value.MSGMessageData (_dS_MSGMessageData);
      break;
    }
    case 16:
    {
      GPMessageCORBAData _dS_MSGTableData = null;
      _dS_MSGTableData = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.read (istream);
      value.MSGTableData (_dS_MSGTableData);
      break;
    }
    case 17:
    {
      GPMessageCORBAData _dS_MSGInputData = null;
      _dS_MSGInputData = valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.read (istream);
      value.MSGInputData (_dS_MSGInputData);
      break;
    }
    case 18:
    {
      GPFinishCORBAData _dS_SelectFinishData = null;
      _dS_SelectFinishData = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.read (istream);
      value.SelectFinishData (_dS_SelectFinishData);
      break;
    }
    case 19:
    {
      GPFinishCORBAData _dS_WriteFinishData = null;
      _dS_WriteFinishData = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.read (istream);
      value.WriteFinishData (_dS_WriteFinishData);
      break;
    }
    case 20:
    {
      GPFinishCORBAData _dS_SaveFinishData = null;
      _dS_SaveFinishData = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.read (istream);
      value.SaveFinishData (_dS_SaveFinishData);
      break;
    }
    case 21:
    {
      GPFinishCORBAData _dS_CommandFinishData = null;
      _dS_CommandFinishData = valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.read (istream);
      value.CommandFinishData (_dS_CommandFinishData);
      break;
    }
    case 22:
    {
      GPFOIGetStringCORBAData _dS_FOIGetStringData = null;
      _dS_FOIGetStringData = valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBADataHelper.read (istream);
      value.FOIGetStringData (_dS_FOIGetStringData);
      break;
    }
    case 23:
    {
      GPOptIterCORBAData _dS_OptIterData = null;
      _dS_OptIterData = valviza.gPROMS.IgSERVERPackage.GPOptIterCORBADataHelper.read (istream);
      value.OptIterData (_dS_OptIterData);
      break;
    }
    // Any discriminator outside 0 to 23, such as 24 or -1, lands here. A NoData payload is read,
    // and the raw discriminator is passed to DefaultData along with it. Example: reading 24 stores
    // 24, so a later write emits 24 again rather than collapsing it into a fixed default value.
    default:
    {
      NoData _dS_DefaultData = null;
      _dS_DefaultData = valviza.gPROMS.IgSERVERPackage.NoDataHelper.read (istream);
      value.DefaultData (_discriminator, _dS_DefaultData);
    }
    }
    return value;
  }

  /**
   * Writes value.discriminator() as a 32-bit long, then the payload of the branch that
   * discriminator selects, fetched through its getter and encoded by its helper. This is the exact
   * byte layout that read expects.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgSERVERPackage.EventData value)
  {
    // The argument is evaluated before anything is written, so a null value throws
    // NullPointerException here and leaves the stream untouched.
    ostream.write_long (value.discriminator ());
    switch (value.discriminator ())
    {
    case 6:
    {
      NoData _dS_StartData = null;
      _dS_StartData = value.StartData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_StartData);
      break;
    }
    case 3:
    {
      GPFinishCORBAData _dS_ActivityFinishData = null;
      _dS_ActivityFinishData = value.ActivityFinishData ();
      valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.write (ostream, _dS_ActivityFinishData);
      break;
    }
    case 7:
    {
      GPFinishCORBAData _dS_ActivityInterruptData = null;
      _dS_ActivityInterruptData = value.ActivityInterruptData ();
      valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.write (ostream, _dS_ActivityInterruptData);
      break;
    }
    case 8:
    {
      NoData _dS_SimulationStartData = null;
      _dS_SimulationStartData = value.SimulationStartData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_SimulationStartData);
      break;
    }
    case 9:
    {
      NoData _dS_OptimisationStartData = null;
      _dS_OptimisationStartData = value.OptimisationStartData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_OptimisationStartData);
      break;
    }
    case 10:
    {
      NoData _dS_EstimationStartData = null;
      _dS_EstimationStartData = value.EstimationStartData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_EstimationStartData);
      break;
    }
    case 12:
    {
      NoData _dS_ExperimentDesignStartData = null;
      _dS_ExperimentDesignStartData = value.ExperimentDesignStartData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_ExperimentDesignStartData);
      break;
    }
    case 0:
    {
      GPFPIPauseCORBAData _dS_FPPauseData = null;
      _dS_FPPauseData = value.FPPauseData ();
      valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBADataHelper.write (ostream, _dS_FPPauseData);
      break;
    }
    case 1:
    {
      GPFPIGetSendCORBAData _dS_FPGetData = null;
      _dS_FPGetData = value.FPGetData ();
      valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.write (ostream, _dS_FPGetData);
      break;
    }
    case 2:
    {
      GPFPIGetSendCORBAData _dS_FPSendData = null;
      _dS_FPSendData = value.FPSendData ();
      valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.write (ostream, _dS_FPSendData);
      break;
    }
    case 4:
    {
      GPFPISendMathInfoCORBAData _dS_FPSendMathInfoData = null;
      _dS_FPSendMathInfoData = value.FPSendMathInfoData ();
      valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBADataHelper.write (ostream, _dS_FPSendMathInfoData);
      break;
    }
    case 5:
    {
      GPFPILineariseCORBAData _dS_FPLineariseData = null;
      _dS_FPLineariseData = value.FPLineariseData ();
      valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBADataHelper.write (ostream, _dS_FPLineariseData);
      break;
    }
    case 11:
    {
      GPFPIGetSendCORBAData _dS_FOGetData = null;
      _dS_FOGetData = value.FOGetData ();
      valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBADataHelper.write (ostream, _dS_FOGetData);
      break;
    }
    case 13:
    {
      GPMessageCORBAData _dS_MSGStartGroupData = null;
      _dS_MSGStartGroupData = value.MSGStartGroupData ();
      valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.write (ostream, _dS_MSGStartGroupData);
      break;
    }
    case 14:
    {
      NoData _dS_MSGEndGroupData = null;
      _dS_MSGEndGroupData = value.MSGEndGroupData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_MSGEndGroupData);
      break;
    }
    case 15:
    {
      GPMessageCORBAData _dS_MSGMessageData = null;
      _dS_MSGMessageData = value.MSGMessageData ();
      valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.write (ostream, _dS_MSGMessageData);
      break;
    }
    case 16:
    {
      GPMessageCORBAData _dS_MSGTableData = null;
      _dS_MSGTableData = value.MSGTableData ();
      valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.write (ostream, _dS_MSGTableData);
      break;
    }
    case 17:
    {
      GPMessageCORBAData _dS_MSGInputData = null;
      _dS_MSGInputData = value.MSGInputData ();
      valviza.gPROMS.IgSERVERPackage.GPMessageCORBADataHelper.write (ostream, _dS_MSGInputData);
      break;
    }
    case 18:
    {
      GPFinishCORBAData _dS_SelectFinishData = null;
      _dS_SelectFinishData = value.SelectFinishData ();
      valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.write (ostream, _dS_SelectFinishData);
      break;
    }
    case 19:
    {
      GPFinishCORBAData _dS_WriteFinishData = null;
      _dS_WriteFinishData = value.WriteFinishData ();
      valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.write (ostream, _dS_WriteFinishData);
      break;
    }
    case 20:
    {
      GPFinishCORBAData _dS_SaveFinishData = null;
      _dS_SaveFinishData = value.SaveFinishData ();
      valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.write (ostream, _dS_SaveFinishData);
      break;
    }
    case 21:
    {
      GPFinishCORBAData _dS_CommandFinishData = null;
      _dS_CommandFinishData = value.CommandFinishData ();
      valviza.gPROMS.IgSERVERPackage.GPFinishCORBADataHelper.write (ostream, _dS_CommandFinishData);
      break;
    }
    // Example: an event with discriminator 22 is written as the long 22 followed by its
    // GPFOIGetStringCORBAData fields, and read turns it back into a FOIGetStringData branch.
    case 22:
    {
      GPFOIGetStringCORBAData _dS_FOIGetStringData = null;
      _dS_FOIGetStringData = value.FOIGetStringData ();
      valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBADataHelper.write (ostream, _dS_FOIGetStringData);
      break;
    }
    case 23:
    {
      GPOptIterCORBAData _dS_OptIterData = null;
      _dS_OptIterData = value.OptIterData ();
      valviza.gPROMS.IgSERVERPackage.GPOptIterCORBADataHelper.write (ostream, _dS_OptIterData);
      break;
    }
    // Covers any discriminator outside 0 to 23. That number has already been written above, so
    // only the NoData payload follows, mirroring the default case in read.
    default:
    {
      NoData _dS_DefaultData = null;
      _dS_DefaultData = value.DefaultData ();
      valviza.gPROMS.IgSERVERPackage.NoDataHelper.write (ostream, _dS_DefaultData);
    }
    }
  }

}

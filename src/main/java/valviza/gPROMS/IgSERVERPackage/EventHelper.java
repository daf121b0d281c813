/*
 * Moves the Event struct between CORBA streams and Any values. write sends m_EventId, m_Blocking
 * and then m_Data through EventDataHelper, and read takes them back in the same order. type lazily
 * builds and caches the struct TypeCode, which includes the TypeCode from EventDataHelper. insert
 * and extract reuse read, write and type, so all paths share one encoding.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Marshals the struct Event field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class EventHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/Event:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IgSERVERPackage.Event that)
  {
    // The value is first encoded into a separate stream. read_value then loads those bytes into
    // the Any under the same TypeCode that was set just before.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IgSERVERPackage.Event extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The nested lock on TypeCode.class serializes construction with any other code taking that
      // lock. The second null check stops a thread that waited here from rebuilding a TypeCode
      // that was already cached.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // __active is true only while the members are being built. Java locks are reentrant, so
          // if EventDataHelper.type() calls back here on the same thread, it gets a recursive
          // TypeCode for this id instead of looping forever.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_EventId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Blocking",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.gPROMS.IgSERVERPackage.EventDataHelper.type ();
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_Data",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IgSERVERPackage.EventHelper.id (), "Event", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IgSERVERPackage.Event read (org.omg.CORBA.portable.InputStream istream)
  {
    // CDR carries no field names, so these reads must follow the exact order of write. Reordering
    // either side silently misreads every later field.
    valviza.gPROMS.IgSERVERPackage.Event value = new valviza.gPROMS.IgSERVERPackage.Event ();
    value.m_EventId = istream.read_long ();
    value.m_Blocking = istream.read_boolean ();
    value.m_Data = valviza.gPROMS.IgSERVERPackage.EventDataHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IgSERVERPackage.Event value)
  {
    ostream.write_long (value.m_EventId);
    ostream.write_boolean (value.m_Blocking);
    valviza.gPROMS.IgSERVERPackage.EventDataHelper.write (ostream, value.m_Data);
  }

}

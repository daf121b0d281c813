/*
 * Marshals an ExecutingMessage struct: its m_MessageText string, then its m_MessageKind through
 * ExecutingMessageKindHelper. read fills a new instance in the same order. Unlike the exception
 * helper, no repository ID is written ahead of the fields. type() builds a struct TypeCode whose
 * members appear in this same order, and that order must match read and write for Any values to
 * decode correctly. The TypeCode is built once, inside a double-checked block under the
 * TypeCode.class lock, with a re-entry guard.
 */
package valviza.gPROMS.IScheduledTaskPackage;

/**
 * Marshals the struct ExecutingMessage field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class ExecutingMessageHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IScheduledTask/ExecutingMessage:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Raised only while the member list is being assembled, so that a re-entrant type() call can be
   * detected.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The null check is repeated under the TypeCode.class lock, so the struct TypeCode is
      // created only once even across threads.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A nested call during construction gets a recursive TypeCode placeholder keyed by the
          // repository ID instead of a second build.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Unbounded string (bound 0) for the message text.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_MessageText",
            _tcOf_members0,
            null);
          // The second member's TypeCode comes from ExecutingMessageKindHelper, so the struct
          // embeds that enum's label list.
          _tcOf_members0 = valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKindHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_MessageKind",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageHelper.id (), "ExecutingMessage", _members0);
          // Cleared after the build so that later callers are not treated as re-entrant.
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

  public static valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage read (org.omg.CORBA.portable.InputStream istream)
  {
    // A new instance is filled field by field in write's order. Reading the kind before the text
    // would take bytes from the wrong field.
    valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage value = new valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage ();
    value.m_MessageText = istream.read_string ();
    value.m_MessageKind = valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKindHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IScheduledTaskPackage.ExecutingMessage value)
  {
    ostream.write_string (value.m_MessageText);
    valviza.gPROMS.IScheduledTaskPackage.ExecutingMessageKindHelper.write (ostream, value.m_MessageKind);
  }

}

/*
 * Converts BadParameterException to and from CORBA streams and Any values. The exception carries
 * no fields, so its whole encoding is its repository ID. Its TypeCode is an exception TypeCode
 * with an empty member list, built once under a lock.
 */
package valviza.gPROMS;

/**
 * Marshals the exception BadParameterException field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class BadParameterExceptionHelper
{
  private static String  _id = "IDL:valviza/gPROMS/BadParameterException:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.BadParameterException that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.BadParameterException extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the TypeCode is being built, so that a re-entrant type() call during construction
   * can be told apart from a first call.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            // A nested request for this same type gets a recursive TypeCode that refers to it by
            // ID, instead of looping forever.
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [0];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (valviza.gPROMS.BadParameterExceptionHelper.id (), "BadParameterException", _members0);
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

  public static valviza.gPROMS.BadParameterException read (org.omg.CORBA.portable.InputStream istream)
  {
    // The result is always a fresh exception with no state taken from the stream.
    valviza.gPROMS.BadParameterException value = new valviza.gPROMS.BadParameterException ();
    // read and discard the repository ID
    istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.BadParameterException value)
  {
    // write the repository ID
    ostream.write_string (id ());
  }

}

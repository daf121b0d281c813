/*
 * Maps the IDL alias StringParam onto Java String. type() caches an alias TypeCode over a string
 * bounded to 256, and read and write enforce that bound, throwing MARSHAL on input and BAD_PARAM
 * on output.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Marshals StringParam, an IDL string bounded to 256 characters.
 */
abstract public class StringParamHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IgSERVER/StringParam:1.0";

  public static void insert (org.omg.CORBA.Any a, String that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static String extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The bounded string TypeCode is built first and then wrapped in the alias that carries the
      // id and name.
      __typeCode = org.omg.CORBA.ORB.init ().create_string_tc (256);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.IgSERVERPackage.StringParamHelper.id (), "StringParam", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static String read (org.omg.CORBA.portable.InputStream istream)
  {
    String value = istream.read_string ();
    // The check compares Java String.length() with 256: a 256-character value passes, and a
    // 257-character one fails after it has already been read.
    if (value.length () > (256))
      throw new org.omg.CORBA.MARSHAL (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String value)
  {
    if (value.length () > (256))
      throw new org.omg.CORBA.BAD_PARAM (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    ostream.write_string (value);
  }

}

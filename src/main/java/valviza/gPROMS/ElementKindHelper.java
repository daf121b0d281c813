/*
 * Converts ElementKind values to and from CORBA streams and Any containers, describing the type
 * with an enum TypeCode built once on demand. write sends the int code with write_long, and read
 * turns it back into the shared instance through ElementKind.from_int. insert and extract both
 * reuse those two methods.
 */
package valviza.gPROMS;

public abstract class ElementKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ElementKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ElementKind that)
  {
    // Marshals the value into a fresh output stream, then loads that stream into the Any tagged
    // with the enum TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ElementKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached TypeCode, null until the first type() call.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Return the valviza.gPROMS.ElementKind TypeCode
   */
  public static synchronized org.omg.CORBA.TypeCode type ()
  {
    // Built lazily under the class lock so concurrent callers share one instance; the names are
    // listed in code order, so position 14 is ENK_MODEL_VARIABLE.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (id (), "ElementKind", new String[] {
      "ENK_UNKNOWN",
      "ENK_ITERATOR",
      "ENK_FUNCTION",
      "ENK_ORDERED_SET_FUNCTION",
      "ENK_FOREIGN_OBJECT_METHOD",
      "ENK_MODEL_INTEGER_PARAMETER",
      "ENK_MODEL_REAL_PARAMETER",
      "ENK_MODEL_VALUE_TYPE_PARAMETER",
      "ENK_MODEL_LOGICAL_PARAMETER",
      "ENK_MODEL_ORDERED_SET",
      "ENK_MODEL_FOREIGN_OBJECT",
      "ENK_MODEL_DISTRIBUTION_DOMAIN",
      "ENK_MODEL_UNIT",
      "ENK_MODEL_PORT",
      "ENK_MODEL_VARIABLE",
      "ENK_MODEL_STREAM",
      "ENK_MODEL_SELECTOR",
      "ENK_MODEL_ENUMERATOR",
      "ENK_TASK_INTEGER_PARAMETER",
      "ENK_TASK_REAL_PARAMETER",
      "ENK_TASK_LOGICAL_PARAMETER",
      "ENK_TASK_INTEGER_EXPRESSION_PARAMETER",
      "ENK_TASK_REAL_EXPRESSION_PARAMETER",
      "ENK_TASK_LOGICAL_EXPRESSION_PARAMETER",
      "ENK_TASK_MODEL_PARAMETER",
      "ENK_TASK_INTEGER_VARIABLE",
      "ENK_TASK_REAL_VARIABLE",
      "ENK_TASK_LOGICAL_VARIABLE"
      } );
    }
    return __typeCode;
  }

  /**
   * Return the valviza.gPROMS.ElementKind IDL ID
   */
  public static String id ()
  {
    return _id;
  }

  /**
   * Read valviza.gPROMS.ElementKind from a marshalled stream
   */
  public static valviza.gPROMS.ElementKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // A code outside 0 to 27 on the stream surfaces here as the BAD_PARAM thrown by from_int.
    return valviza.gPROMS.ElementKind.from_int (istream.read_long ());
  }

  /**
   * Write valviza.gPROMS.ElementKind into a marshalled stream
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ElementKind value)
  {
    ostream.write_long (value.value ());
  }

}

/*
 * Encodes TaskParameterKind as one CORBA long, using value() on write and from_int on read. The
 * same encoding applies when the value is sent directly or carried in an Any. type() lazily
 * provides the enum TypeCode whose seven labels set the wire numbering.
 */
package valviza.gPROMS.ITaskParameterPackage;

/**
 * Marshals TaskParameterKind as its ordinal in a CORBA long.
 */
abstract public class TaskParameterKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/ITaskParameter/TaskParameterKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.ITaskParameterPackage.TaskParameterKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.ITaskParameterPackage.TaskParameterKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The numbering follows this order: TPK_INTEGER is 0, TPK_REAL_EXPRESSION is 4 and TPK_MODEL
      // is 6. Inserting a label mid-list would shift every later number.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.ITaskParameterPackage.TaskParameterKindHelper.id (), "TaskParameterKind", new String[] { "TPK_INTEGER", "TPK_REAL", "TPK_LOGICAL", "TPK_INTEGER_EXPRESSION", "TPK_REAL_EXPRESSION", "TPK_LOGICAL_EXPRESSION", "TPK_MODEL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.ITaskParameterPackage.TaskParameterKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Consumes one long. Any number outside the label range is handled by from_int.
    return valviza.gPROMS.ITaskParameterPackage.TaskParameterKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.ITaskParameterPackage.TaskParameterKind value)
  {
    // Writes the kind's int as one long, with no type information alongside it.
    ostream.write_long (value.value ());
  }

}

/*
 * Encodes DiscretisationMethodKind as a CORBA long taken from value() and decodes it with
 * from_int; insert and extract reuse those two methods for Any values. type() creates the enum
 * TypeCode on the first call, under the class lock, and returns the cached instance afterwards.
 */
package valviza.gPROMS.IExpressionDiscretisationMethodNodePackage;

/**
 * Marshals DiscretisationMethodKind as its ordinal in a CORBA long.
 */
abstract public class DiscretisationMethodKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExpressionDiscretisationMethodNode/DiscretisationMethodKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // Copying the bytes from the scratch stream into the Any under type() keeps the Any's content
    // and its TypeCode consistent.
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The seven labels are numbered by position, from DMK_BFDM as 0 to DMK_FDM as 6, and that
      // numbering must agree with value().
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKindHelper.id (), "DiscretisationMethodKind", new String[] { "DMK_BFDM", "DMK_CFDM", "DMK_FFDM", "DMK_OCFEM", "DMK_UFDM", "DMK_GQM", "DMK_FDM"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind read (org.omg.CORBA.portable.InputStream istream)
  {
    return valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExpressionDiscretisationMethodNodePackage.DiscretisationMethodKind value)
  {
    ostream.write_long (value.value ());
  }

}

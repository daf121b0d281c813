/*
 * Converts ValidationErrorKind values to and from CDR streams and Any values, sending each one as
 * a four-byte long. ValidationErrorHelper uses it for the m_Kind member of every error.
 */
package valviza.gPROMS.IValidationServicePackage;

/**
 * Marshals ValidationErrorKind as its ordinal in a CORBA long.
 */
abstract public class ValidationErrorKindHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IValidationService/ValidationErrorKind:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IValidationServicePackage.ValidationErrorKind that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IValidationServicePackage.ValidationErrorKind extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The names must stay in the enum's ordinal order, because the wire carries only the number:
      // VEK_UNKNOWN_ELEMENT_REFERENCE travels as 2 and VEK_DEFAULT as 3. Adding a kind anywhere
      // except the end renumbers every kind after it.
      __typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (valviza.gPROMS.IValidationServicePackage.ValidationErrorKindHelper.id (), "ValidationErrorKind", new String[] { "VEK_CYCLIC_PARAMETER_DEPENDENCY", "VEK_INVALID_ELEMENT_REFERENCE", "VEK_UNKNOWN_ELEMENT_REFERENCE", "VEK_DEFAULT"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static valviza.gPROMS.IValidationServicePackage.ValidationErrorKind read (org.omg.CORBA.portable.InputStream istream)
  {
    // Turning the number back into a constant is left entirely to from_int.
    return valviza.gPROMS.IValidationServicePackage.ValidationErrorKind.from_int (istream.read_long ());
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IValidationServicePackage.ValidationErrorKind value)
  {
    ostream.write_long (value.value ());
  }

}

/*
 * Converts ValidationError to and from CDR streams and Any values: an enum kind, a message string
 * and a ValidationData payload. read, write and the member array in type all follow the order
 * m_Kind, m_Message, m_Data. Reordering any one of them changes the wire format that every peer
 * expects. ValidationErrorListHelper uses this helper for each sequence element.
 */
package valviza.gPROMS.IValidationServicePackage;

/**
 * Marshals the struct ValidationError field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class ValidationErrorHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IValidationService/ValidationError:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IValidationServicePackage.ValidationError that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IValidationServicePackage.ValidationError extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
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
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          // The struct has three members. The single _tcOf_members0 variable is reused for each
          // one, because each StructMember receives its TypeCode when it is constructed.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = valviza.gPROMS.IValidationServicePackage.ValidationErrorKindHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Kind",
            _tcOf_members0,
            null);
          // A bound of zero makes m_Message an unbounded string, so messages of any length are
          // accepted in either direction.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Message",
            _tcOf_members0,
            null);
          // ValidationDataHelper.type runs under this helper's lock with __active set. If it
          // reaches back into this method, it gets the recursive TypeCode for this id instead.
          _tcOf_members0 = valviza.gPROMS.IValidationServicePackage.ValidationDataHelper.type ();
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_Data",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IValidationServicePackage.ValidationErrorHelper.id (), "ValidationError", _members0);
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

  public static valviza.gPROMS.IValidationServicePackage.ValidationError read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IValidationServicePackage.ValidationError value = new valviza.gPROMS.IValidationServicePackage.ValidationError ();
    value.m_Kind = valviza.gPROMS.IValidationServicePackage.ValidationErrorKindHelper.read (istream);
    // The string sits between the two nested types. ValidationData decoding starts only after the
    // string's length-prefixed bytes are consumed.
    value.m_Message = istream.read_string ();
    value.m_Data = valviza.gPROMS.IValidationServicePackage.ValidationDataHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IValidationServicePackage.ValidationError value)
  {
    valviza.gPROMS.IValidationServicePackage.ValidationErrorKindHelper.write (ostream, value.m_Kind);
    ostream.write_string (value.m_Message);
    valviza.gPROMS.IValidationServicePackage.ValidationDataHelper.write (ostream, value.m_Data);
  }

}

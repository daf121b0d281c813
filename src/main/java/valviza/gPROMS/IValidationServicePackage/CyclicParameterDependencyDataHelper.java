/*
 * Converts CyclicParameterDependencyData to and from CDR streams and Any values, handing its
 * single m_Cycle member to ModelParameterListHelper. The TypeCode is built lazily and cached.
 * read, write and the member list in type must keep fields in the same order, or encoded values
 * are misread.
 */
package valviza.gPROMS.IValidationServicePackage;

/**
 * Marshals the struct CyclicParameterDependencyData field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class CyclicParameterDependencyDataHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IValidationService/CyclicParameterDependencyData:1.0";

  /**
   * The Any is filled by encoding the value and reading those bytes back with this TypeCode, so
   * afterwards it carries both the type and the encoded data.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the struct TypeCode is being built. A nested call back into type from a member's
   * helper then gets a recursive placeholder instead of looping forever.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Java monitors are reentrant, so a recursive call from the same thread passes both locks
      // and reaches the __active check. Other threads wait until __typeCode is set.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = valviza.gPROMS.ModelParameterListHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Cycle",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyDataHelper.id (), "CyclicParameterDependencyData", _members0);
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

  public static valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData value = new valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData ();
    value.m_Cycle = valviza.gPROMS.ModelParameterListHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IValidationServicePackage.CyclicParameterDependencyData value)
  {
    valviza.gPROMS.ModelParameterListHelper.write (ostream, value.m_Cycle);
  }

}

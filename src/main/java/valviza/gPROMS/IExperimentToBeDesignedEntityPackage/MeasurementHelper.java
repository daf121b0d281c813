/*
 * Converts Measurement structs to and from CORBA streams, writing m_Variable and then m_Sensor
 * through SimplePathHelper, and supplies a struct TypeCode that is built once. read and write must
 * keep the same field order, since the stream carries no field names. type() guards construction
 * with the __active flag, so a re-entrant request made during building gets a recursive
 * placeholder instead of looping.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

/**
 * Marshals the struct Measurement field by field, in declaration order, and supplies its TypeCode.
 */
abstract public class MeasurementHelper
{
  private static String  _id = "IDL:valviza/gPROMS/IExperimentToBeDesignedEntity/Measurement:1.0";

  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while the struct TypeCode is being assembled. It detects re-entry into type() from a
   * member TypeCode lookup.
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
          // A nested call that arrives here while construction is underway returns a recursive
          // TypeCode referring to _id, which ends the recursion. The outer call still finishes and
          // caches the full TypeCode.
          if (__active)
          {
            return org.omg.CORBA.ORB.init ().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = valviza.gPROMS.SimplePathHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_Variable",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.gPROMS.SimplePathHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_Sensor",
            _tcOf_members0,
            null);
          // Both members share the SimplePath TypeCode. The order of the member array must match
          // the order used in read and write.
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.IExperimentToBeDesignedEntityPackage.MeasurementHelper.id (), "Measurement", _members0);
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

  public static valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement value = new valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement ();
    value.m_Variable = valviza.gPROMS.SimplePathHelper.read (istream);
    value.m_Sensor = valviza.gPROMS.SimplePathHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.IExperimentToBeDesignedEntityPackage.Measurement value)
  {
    valviza.gPROMS.SimplePathHelper.write (ostream, value.m_Variable);
    valviza.gPROMS.SimplePathHelper.write (ostream, value.m_Sensor);
  }

}

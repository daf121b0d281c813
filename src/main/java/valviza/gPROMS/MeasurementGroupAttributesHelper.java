/*
 * Converts MeasurementGroupAttributes to and from CORBA streams and Any values, and builds its
 * TypeCode. read, write and the TypeCode's member list all follow the same five-field order, so
 * the three must change together. insert and extract reuse write and read, while type builds the
 * TypeCode once and caches it.
 */
package valviza.gPROMS;

abstract public class MeasurementGroupAttributesHelper
{
  /**
   * Repository ID returned by id() and used to name the struct TypeCode.
   */
  private static String  _id = "IDL:valviza/gPROMS/MeasurementGroupAttributes:1.0";

  /**
   * Sets the Any's type first and writes the struct into a scratch stream from the Any. It then
   * loads the Any from those bytes, read back as an input stream.
   */
  public static void insert (org.omg.CORBA.Any a, valviza.gPROMS.MeasurementGroupAttributes that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static valviza.gPROMS.MeasurementGroupAttributes extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Set while the TypeCode is being built. A nested call to type() during that time, as when a
   * member type refers back to this struct, gets a recursive TypeCode for the same ID instead of
   * recursing without end.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        // Checked again inside the lock so that two threads that both passed the first test build
        // the TypeCode only once.
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember (
            "m_AsDefaultGroup",
            _tcOf_members0,
            null);
          _tcOf_members0 = valviza.gPROMS.VarianceModelHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "m_VarianceModel",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[2] = new org.omg.CORBA.StructMember (
            "m_MinTimeBetweenMeasurements",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
          _members0[3] = new org.omg.CORBA.StructMember (
            "m_EarliestMeasurementTime",
            _tcOf_members0,
            null);
          // The last member is the SensorReference TypeCode wrapped in an unbounded sequence
          // (bound 0) and then in an alias named SensorReferenceList under
          // SensorReferenceListHelper's ID.
          _tcOf_members0 = valviza.gPROMS.SensorReferenceHelper.type ();
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (valviza.gPROMS.SensorReferenceListHelper.id (), "SensorReferenceList", _tcOf_members0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "m_SensorReferences",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (valviza.gPROMS.MeasurementGroupAttributesHelper.id (), "MeasurementGroupAttributes", _members0);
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

  /**
   * Fills a new struct field by field in wire order: the boolean, the VarianceModel, then the
   * minimum interval before the earliest time. Swapping the two read_double calls would silently
   * swap those two values.
   */
  public static valviza.gPROMS.MeasurementGroupAttributes read (org.omg.CORBA.portable.InputStream istream)
  {
    valviza.gPROMS.MeasurementGroupAttributes value = new valviza.gPROMS.MeasurementGroupAttributes ();
    value.m_AsDefaultGroup = istream.read_boolean ();
    value.m_VarianceModel = valviza.gPROMS.VarianceModelHelper.read (istream);
    value.m_MinTimeBetweenMeasurements = istream.read_double ();
    value.m_EarliestMeasurementTime = istream.read_double ();
    value.m_SensorReferences = valviza.gPROMS.SensorReferenceListHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, valviza.gPROMS.MeasurementGroupAttributes value)
  {
    ostream.write_boolean (value.m_AsDefaultGroup);
    valviza.gPROMS.VarianceModelHelper.write (ostream, value.m_VarianceModel);
    ostream.write_double (value.m_MinTimeBetweenMeasurements);
    ostream.write_double (value.m_EarliestMeasurementTime);
    valviza.gPROMS.SensorReferenceListHelper.write (ostream, value.m_SensorReferences);
  }

}

/*
 * Converts MeasurementSensorAttributes to and from CORBA streams and Any values, and builds its
 * TypeCode. write and read handle the four fields in one fixed order, delegating the variance
 * model and sampling points to their own helpers, and insert and extract pass through the same
 * write and read. type builds the struct type code once and caches it for all later calls.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

abstract public class MeasurementSensorAttributesHelper
{
        /**
         * Repository id used as the struct type code's id and, during recursive construction, as
         * the id of the placeholder type code.
         */
        private static String _id = "IDL:valviza/gPROMS/IExperimentToBeDesignedEntity/MeasurementSensorAttributes:1.0";

        public static void insert (org.omg.CORBA.Any a, MeasurementSensorAttributes that)
        {
                // Sets the Any's type, writes the struct into a stream from the Any, then has the
                // Any read its value back from that stream, so the Any ends up holding the
                // marshalled data under the struct type code.
                org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
                a.type (type ());
                write (out, that);
                a.read_value (out.create_input_stream (), type ());
        }

        public static MeasurementSensorAttributes extract (org.omg.CORBA.Any a)
        {
                return read (a.create_input_stream ());
        }

        private static org.omg.CORBA.TypeCode __typeCode = null;
        /**
         * Set while the type code is being built, so a nested call back into type() on the same
         * thread can be told apart from a first call.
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
                                                // A re-entrant call during construction gets a
                                                // recursive placeholder type code for this id
                                                // instead of starting the build again without end.
                                                return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                                        }
                                        __active = true;
                                        org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
                                        org.omg.CORBA.TypeCode _tcOf_members0 = null;
                                        _tcOf_members0 = valviza.gPROMS.VarianceModelHelper.type ();
                                        _members0[0] = new org.omg.CORBA.StructMember (
                                                "m_VarianceModel",
                                                _tcOf_members0,
                                                null);
                                        // Both double members use the ORB's primitive tk_double
                                        // type code.
                                        _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
                                        _members0[1] = new org.omg.CORBA.StructMember (
                                                "m_MinTimeBetweenMeasurements",
                                                _tcOf_members0,
                                                null);
                                        _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
                                        _members0[2] = new org.omg.CORBA.StructMember (
                                                "m_EarliestMeasurementTime",
                                                _tcOf_members0,
                                                null);
                                        _tcOf_members0 = valviza.gPROMS.SamplingPointsHelper.type ();
                                        _members0[3] = new org.omg.CORBA.StructMember (
                                                "m_SamplingPoints",
                                                _tcOf_members0,
                                                null);
                                        __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (MeasurementSensorAttributesHelper.id (), "MeasurementSensorAttributes", _members0);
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
         * Reads fields in the same order write emits them and the type code lists them; changing
         * one order without the others would misalign every later field.
         */
        public static MeasurementSensorAttributes read (org.omg.CORBA.portable.InputStream istream)
        {
                MeasurementSensorAttributes value = new MeasurementSensorAttributes ();
                value.m_VarianceModel = valviza.gPROMS.VarianceModelHelper.read (istream);
                value.m_MinTimeBetweenMeasurements = istream.read_double ();
                value.m_EarliestMeasurementTime = istream.read_double ();
                value.m_SamplingPoints = valviza.gPROMS.SamplingPointsHelper.read (istream);
                return value;
        }

        public static void write (org.omg.CORBA.portable.OutputStream ostream, MeasurementSensorAttributes value)
        {
                valviza.gPROMS.VarianceModelHelper.write (ostream, value.m_VarianceModel);
                ostream.write_double (value.m_MinTimeBetweenMeasurements);
                ostream.write_double (value.m_EarliestMeasurementTime);
                valviza.gPROMS.SamplingPointsHelper.write (ostream, value.m_SamplingPoints);
        }

}

/*
 * Boxes one MeasurementSensorAttributes in a mutable Streamable holder so CORBA out and inout
 * parameters can return sensor settings. _read and _write go through
 * MeasurementSensorAttributesHelper, so the field order on the wire is the one that helper
 * defines.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

public final class MeasurementSensorAttributesHolder implements org.omg.CORBA.portable.Streamable
{
        public MeasurementSensorAttributes value = null;

        public MeasurementSensorAttributesHolder ()
        {
        }

        public MeasurementSensorAttributesHolder (MeasurementSensorAttributes initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = MeasurementSensorAttributesHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                MeasurementSensorAttributesHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return MeasurementSensorAttributesHelper.type ();
        }
}

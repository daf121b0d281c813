/*
 * Boxes an array of MeasurementSensor in a mutable Streamable holder so CORBA out and inout
 * parameters can return a list of sensors. _read replaces the array with one decoded by
 * MeasurementSensorListHelper, which also handles _write and _type.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

public final class MeasurementSensorListHolder implements org.omg.CORBA.portable.Streamable
{
        public MeasurementSensor[] value = null;

        public MeasurementSensorListHolder ()
        {
        }

        public MeasurementSensorListHolder (MeasurementSensor[] initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = MeasurementSensorListHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                MeasurementSensorListHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return MeasurementSensorListHelper.type ();
        }
}

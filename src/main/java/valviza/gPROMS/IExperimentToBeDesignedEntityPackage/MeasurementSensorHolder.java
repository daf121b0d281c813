/*
 * Boxes one MeasurementSensor in a mutable Streamable holder so CORBA out and inout parameters can
 * return a sensor to the caller. Reading, writing and the type code are all delegated to
 * MeasurementSensorHelper.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

public final class MeasurementSensorHolder implements org.omg.CORBA.portable.Streamable
{
        public MeasurementSensor value = null;

        public MeasurementSensorHolder ()
        {
        }

        public MeasurementSensorHolder (MeasurementSensor initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = MeasurementSensorHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                MeasurementSensorHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return MeasurementSensorHelper.type ();
        }
}

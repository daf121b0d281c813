/*
 * Boxes an array of Measurement in a mutable Streamable holder so CORBA out and inout parameters
 * can return a list of measurements. Marshalling and the type code are delegated to
 * MeasurementListHelper.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

public final class MeasurementListHolder implements org.omg.CORBA.portable.Streamable
{
        public Measurement[] value = null;

        public MeasurementListHolder ()
        {
        }

        public MeasurementListHolder (Measurement[] initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = MeasurementListHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                MeasurementListHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return MeasurementListHelper.type ();
        }
}

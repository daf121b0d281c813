/*
 * Boxes one Measurement in a mutable Streamable holder for CORBA out and inout parameters. _read
 * swaps in the object that MeasurementHelper decodes, and _write and _type delegate to the same
 * helper.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

public final class MeasurementHolder implements org.omg.CORBA.portable.Streamable
{
        public Measurement value = null;

        public MeasurementHolder ()
        {
        }

        public MeasurementHolder (Measurement initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = MeasurementHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                MeasurementHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return MeasurementHelper.type ();
        }
}

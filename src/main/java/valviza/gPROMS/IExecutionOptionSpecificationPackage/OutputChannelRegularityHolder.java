/*
 * Boxes one OutputChannelRegularity in a mutable Streamable holder so CORBA out and inout
 * parameters can pass a regularity back. _read replaces value with what
 * OutputChannelRegularityHelper decodes, and _write and _type also delegate to that helper.
 */
package valviza.gPROMS.IExecutionOptionSpecificationPackage;

public final class OutputChannelRegularityHolder implements org.omg.CORBA.portable.Streamable
{
        public OutputChannelRegularity value = null;

        public OutputChannelRegularityHolder ()
        {
        }

        public OutputChannelRegularityHolder (OutputChannelRegularity initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = OutputChannelRegularityHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                OutputChannelRegularityHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return OutputChannelRegularityHelper.type ();
        }
}

/*
 * Boxes one InitialisationProcedureOption in a mutable Streamable holder, letting CORBA out and
 * inout parameters return an option to the caller. Marshalling and the type code come from
 * InitialisationProcedureOptionHelper, and the value stays null until a constructor, _read or the
 * caller sets it.
 */
package valviza.gPROMS.IExecutionOptionSpecificationPackage;

public final class InitialisationProcedureOptionHolder implements org.omg.CORBA.portable.Streamable
{
        public InitialisationProcedureOption value = null;

        public InitialisationProcedureOptionHolder ()
        {
        }

        public InitialisationProcedureOptionHolder (InitialisationProcedureOption initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = InitialisationProcedureOptionHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                InitialisationProcedureOptionHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return InitialisationProcedureOptionHelper.type ();
        }
}

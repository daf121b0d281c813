/*
 * Boxes one DesignCriterionKind in a mutable Streamable holder so CORBA out and inout parameters
 * can return a criterion to the caller. _read, _write and _type all delegate to
 * DesignCriterionKindHelper, which owns the wire format.
 */
package valviza.gPROMS.IExperimentDesignEntityPackage;

public final class DesignCriterionKindHolder implements org.omg.CORBA.portable.Streamable
{
        public DesignCriterionKind value = null;

        public DesignCriterionKindHolder ()
        {
        }

        public DesignCriterionKindHolder (DesignCriterionKind initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = DesignCriterionKindHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                DesignCriterionKindHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return DesignCriterionKindHelper.type ();
        }
}

/*
 * Boxes an array of PathWithBoundedQuantity in a mutable Streamable holder so CORBA out and inout
 * parameters can return a whole list of initial conditions. InitialConditionListHelper does the
 * reading and writing of the array and supplies its type code.
 */
package valviza.gPROMS.IExperimentToBeDesignedEntityPackage;

import valviza.gPROMS.PathWithBoundedQuantity;

public final class InitialConditionListHolder implements org.omg.CORBA.portable.Streamable
{
        public PathWithBoundedQuantity[] value = null;

        public InitialConditionListHolder ()
        {
        }

        public InitialConditionListHolder (PathWithBoundedQuantity[] initialValue)
        {
                value = initialValue;
        }

        public void _read (org.omg.CORBA.portable.InputStream i)
        {
                value = InitialConditionListHelper.read (i);
        }

        public void _write (org.omg.CORBA.portable.OutputStream o)
        {
                InitialConditionListHelper.write (o,value);
        }

        public org.omg.CORBA.TypeCode _type ()
        {
                return InitialConditionListHelper.type ();
        }
}

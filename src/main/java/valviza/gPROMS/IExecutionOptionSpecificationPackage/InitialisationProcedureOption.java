/*
 * Models the three initialisation procedure options as shared objects, each holding an integer
 * code used on the wire. The constructor of each constant registers it in a static array indexed
 * by that code. from_int then maps a received code back to the matching registered instance.
 */
package valviza.gPROMS.IExecutionOptionSpecificationPackage;

/**
* States how the initialisation procedure should act when running
* a task.
**/

public class InitialisationProcedureOption implements org.omg.CORBA.portable.IDLEntity
{
        private        int __value;
        private static int __size = 3;
        /**
         * Must be declared before the constants, because their initialisers run in source order
         * and each constructor writes into this array, which would otherwise still be null.
         */
        private static valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption[] __array = new valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption[__size];

        public static final int _IPO_OFF = 0;
        /**
        * Skip the initialisation procedure.
        **/
        public static final valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption IPO_OFF = new valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption(_IPO_OFF);
        public static final int _IPO_ON = 1;
        /**
        * Perform the initialisation procedure as part of the run.
        **/
        public static final valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption IPO_ON = new valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption(_IPO_ON);
        public static final int _IPO_ONLY = 2;
        /**
        * Only perform the initialisation procedure.
        **/
        public static final valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption IPO_ONLY = new valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption(_IPO_ONLY);

        public int value ()
        {
                return __value;
        }

        public static valviza.gPROMS.IExecutionOptionSpecificationPackage.InitialisationProcedureOption from_int (int value)
        {
                // Only codes 0 to 2 are accepted; for example from_int(2) returns IPO_ONLY, while
                // 3 or -1 throws BAD_PARAM.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected InitialisationProcedureOption (int value)
        {
                __value = value;
                __array[__value] = this;
        }
} // class InitialisationProcedureOption

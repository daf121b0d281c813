package valviza.gPROMS.IExecutionOptionSpecificationPackage;

/**
* Enumerator stating the desired output regularity of the variables.
**/

public class OutputChannelRegularity implements org.omg.CORBA.portable.IDLEntity
{
        private        int __value;
        /**
         * Must equal the number of constants below, so from_int accepts only 0 to 2.
         */
        private static int __size = 3;
        /**
         * Declared ahead of the constants because their constructors fill this array while the
         * class initialises.
         */
        private static valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity[] __array = new valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity[__size];

        public static final int _OCR_MONITOR_FINAL = 0;
        /**
        * The variable will only be output at the end of the simulation.
        **/
        public static final valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity OCR_MONITOR_FINAL = new valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity(_OCR_MONITOR_FINAL);
        public static final int _OCR_MONITOR_MAJOR = 1;
        /**
        * The variable will be output at major points of the simulation.
        **/
        public static final valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity OCR_MONITOR_MAJOR = new valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity(_OCR_MONITOR_MAJOR);
        public static final int _OCR_MONITOR_ALL = 2;
        /**
        * The variable will be output at every step.
        **/
        public static final valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity OCR_MONITOR_ALL = new valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity(_OCR_MONITOR_ALL);

        public int value ()
        {
                return __value;
        }

        /**
         * Converts a received integer to its constant, for example 1 gives OCR_MONITOR_MAJOR;
         * out-of-range values throw BAD_PARAM.
         */
        public static valviza.gPROMS.IExecutionOptionSpecificationPackage.OutputChannelRegularity from_int (int value)
        {
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected OutputChannelRegularity (int value)
        {
                __value = value;
                // Stores the instance at its own index; a value of 3 or more would overflow the
                // three-slot array.
                __array[__value] = this;
        }
} // class OutputChannelRegularity

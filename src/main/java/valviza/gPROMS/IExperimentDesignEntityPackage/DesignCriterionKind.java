/*
 * Models the four design criterion kinds as shared objects, each carrying an integer code from 0
 * to 3, with EDK_UNSPECIFIED as code 3. Each constant's constructor files the new object in a
 * static array under its code. from_int reads that array to turn a code from a stream back into
 * the same instance.
 */
package valviza.gPROMS.IExperimentDesignEntityPackage;

/**
* Represents the different kinds of design criterion that the experiment design tool
* can use.
**/

public class DesignCriterionKind implements org.omg.CORBA.portable.IDLEntity
{
        private        int __value;
        private static int __size = 4;
        /**
         * Declared ahead of the constants, since their initialisers run in source order and each
         * constructor writes into this array.
         */
        private static valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind[] __array = new valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind[__size];

        public static final int _EDK_AOPTIMAL = 0;
        public static final valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind EDK_AOPTIMAL = new valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind(_EDK_AOPTIMAL);
        public static final int _EDK_DOPTIMAL = 1;
        public static final valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind EDK_DOPTIMAL = new valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind(_EDK_DOPTIMAL);
        public static final int _EDK_EOPTIMAL = 2;
        public static final valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind EDK_EOPTIMAL = new valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind(_EDK_EOPTIMAL);
        public static final int _EDK_UNSPECIFIED = 3;
        public static final valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind EDK_UNSPECIFIED = new valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind(_EDK_UNSPECIFIED);

        public int value ()
        {
                return __value;
        }

        public static valviza.gPROMS.IExperimentDesignEntityPackage.DesignCriterionKind from_int (int value)
        {
                // For example from_int(1) returns EDK_DOPTIMAL, while 4 or any negative code
                // throws BAD_PARAM.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM ();
        }

        protected DesignCriterionKind (int value)
        {
                __value = value;
                __array[__value] = this;
        }
} // class DesignCriterionKind

/*
 * Represents the four parse problem kinds as singleton objects, each with an int code from 0 to 3,
 * and maps codes back to those objects.
 */
package valviza.gPROMS;

public class ParsingProblemKind
        implements org.omg.CORBA.portable.IDLEntity
{
        private        int __value;
        private static int __size = 4;
        /**
         * Filled by the constructor as each constant is created; it and __size must stay declared
         * above the constants, or the constructor would index an array not yet created.
         */
        private static ParsingProblemKind[] __array = new ParsingProblemKind [__size];

        public static final int _PPK_FILE_IO_ERROR = 0;
        public static final ParsingProblemKind PPK_FILE_IO_ERROR = new ParsingProblemKind(_PPK_FILE_IO_ERROR);
        public static final int _PPK_SYNTAX_ERROR = 1;
        public static final ParsingProblemKind PPK_SYNTAX_ERROR = new ParsingProblemKind(_PPK_SYNTAX_ERROR);
        public static final int _PPK_SEMANTIC_ERROR = 2;
        public static final ParsingProblemKind PPK_SEMANTIC_ERROR = new ParsingProblemKind(_PPK_SEMANTIC_ERROR);
        public static final int _PPK_WARNING = 3;
        public static final ParsingProblemKind PPK_WARNING = new ParsingProblemKind(_PPK_WARNING);

        public int value ()
        {
                return __value;
        }

        public static ParsingProblemKind from_int (int value)
        {
                // Example: from_int(3) returns PPK_WARNING, while from_int(4) or from_int(-1)
                // throws BAD_PARAM.
                if (value >= 0 && value < __size)
                        return __array[value];
                else
                        throw new org.omg.CORBA.BAD_PARAM();
        }

        protected ParsingProblemKind (int value)
        {
                __value = value;
                __array[__value] = this;
        }
}

/*
 * Sorts the language's special words into groups of uppercase strings. It then derives one
 * case-insensitive set, RESERVED_WORDS, that marks which of these words count as reserved.
 * FUNCTIONS also has a case-insensitive sorted copy, so a name can be tested as a function
 * whatever its case.
 */
package valviza.gpparser;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Sets;

public class LanguageConstants
{
    /**
     * ImmutableSet.of keeps the first-seen order and drops any repeated entry.
     */
    public static final ImmutableSet<String> LANGUAGE_CONSTRUCTS = ImmutableSet.of(
        "ADVANCE",
        "CASE",
        "COMPLETE",
        "CONTINUE",
        "DISTRIBUTION",
        "DO",
        "ELSE",
        "END",
        "FOR",
        "GET",
        "IF",
        "INHERITS",
        "JUMP_TO",
        "LINEARISE",
        "LINEARIZE",
        "MESSAGE",
        "MOVE_TO",
        "NEXT",
        "PARALLEL",
        "PAUSE",
        "REASSIGN",
        "REINITIAL",
        "REPLACE",
        "REASSIGN",
        "RESET",
        "RESETRESULTS",
        "RESTORE",
        "REVERT",
        "SAVE",
        "SEND",
        "SENDMATHINFO",
        "SEQUENCE",
        "START",
        "STEP",
        "STOP",
        "SWITCH",
        "THEN",
        "THIS_UNIT",
        "TO",
        "TRANSFORM",
        "UNTIL",
        "USE",
        "WHEN",
        "WHILE",
        "WITH",
        "WITHIN"
    );
    
    public static final ImmutableSet<String> SECTION_DESCRIPTORS = ImmutableSet.of(
        "ASSIGN",
        "BOUNDARY",
        "CONNECTIONTYPE",
        "DECLARE",
        "DISTRIBUTION_DOMAIN",
        "EQUATION",
        "INITIAL",
        "INITIALSELECTOR",
        "INITIALISATION_PROCEDURE",
        "INITIALIZATION_PROCEDURE",
        "INTRINSIC_TASK",
        "LOCKED",
        "MODEL",
        "MONITOR",
        "PARAMETER",
        "PORT",
        "PORTSET",
        "PRESET",
        "PROCESS",
        "PUBLISHED",
        "SCHEDULE",
        "SELECTOR",
        "SET",
        "SOLUTIONPARAMETERS",
        "STREAM",
        "TASK",
        "TOPOLOGY",
        "TYPE",
        "UNIT",
        "VARIABLE"
    );

    public static final ImmutableSet<String> CONNECTORS = ImmutableSet.of(
        "AND",
        "AS",
        "DEFAULT",
        "DIV",
        "IN",
        "INTRINSIC_TASKS",
        "IS",
        "MOD",
        "NOT",
        "OF",
        "OR",
        "OVER"
    );
    
    /**
     * Only INTEGRAL, OLD and PARTIAL from this group become reserved words, because they are added
     * one by one below. The other function names stay usable as identifiers.
     */
    public static final ImmutableSet<String> FUNCTIONS = ImmutableSet.of(
        "ABS",
        "ACOS",
        "ASIN",
        "ATAN",
        "BETA",
        "BINARY",
        "COS",
        "COSH",
        "EXP",
        "EXPONENTIAL",
        "GAMMA",
        "INT",
        "INTEGER_UNIFORM",
        "INTEGRAL",
        "INTERSECTION",
        "LOG",
        "LOG10",
        "MAX",
        "MIN",
        "NORMAL",
        "OLD",
        "PARTIAL",
        "PRODUCT",
        "SGN",
        "SIGMA",
        "SIN",
        "SINH",
        "SQRT",
        "TAN",
        "TANH",
        "TRIANGULAR",
        "UNIFORM",
        "UNION",
        "WEIBULL"
    );
    
    /**
     * The case-insensitive comparator lets contains("sqrt") match "SQRT". PathChecker uses this to
     * skip paths that begin with a function name.
     */
    public static final ImmutableSortedSet<String> FUNCTIONS_CASE_INSENSITIVE = ImmutableSortedSet.copyOf(String.CASE_INSENSITIVE_ORDER, FUNCTIONS);
    
    public static final ImmutableSet<String> OTHER = ImmutableSet.of(
        "BFDM",
        "CFDM",
        "FDM",
        "FFDM",
        "FPI",
        "FREQUENCY",
        "OCFEM",
        "SIGNALID",
        "STATUS",
        "STEADY_STATE",
        "TIME"
    );
    
    public static final ImmutableSet<String> ATTRIBUTES = ImmutableSet.of(
        "ARRAY",
        "CONNECTION",
        "DIRECTION_BIDIRECTIONAL",
        "DIRECTION_INLET",
        "DIRECTION_OUTLET",
        "FALSE",
        "FOREIGN_OBJECT",
        "INTEGER",
        "INTEGER_EXPRESSION",
        "IRREPRODUCIBLE",
        "LOGICAL",
        "LOGICAL_EXPRESSION",
        "OFF",
        "ON",
        "ORDERED_SET",
        "PACKAGE",
        "PRIVATE",
        "PROTECTED",
        "PUBLIC",
        "RANDOM_STREAM",
        "REAL",
        "REAL_EXPRESSION",
        "RESTRICTED",
        "SCREEN",
        "SEED",
        "TRUE"
    );
    /**
     * Not used by the grammar here, but still merged into RESERVED_WORDS below.
     */
    public static final ImmutableSet<String> RESERVED_UNUSED_KEYWORDS = ImmutableSet.of(
        "BOOL",
        "BOOLEAN",
        "CARDINAL",
        "CLASS",
        "DECIMAL",
        "EXTENDS",
        "DOUBLE",
        "FLOAT",
        "IMPLEMENTS",
        "LONG",
        "OBJECT",
        "STRING"
    );
    
    /**
     * Built in the static block below, which must run after all the groups above it have been
     * initialised.
     */
    public static final ImmutableSortedSet<String> RESERVED_WORDS;
    static
    {
        // This is the union of every group except FUNCTIONS, plus three names taken from
        // FUNCTIONS.
        ImmutableSet<String> allSpecialWords = new ImmutableSet.Builder<String>()
            .addAll(LANGUAGE_CONSTRUCTS)
            .addAll(SECTION_DESCRIPTORS)
            .addAll(CONNECTORS)
            .addAll(OTHER)
            .addAll(ATTRIBUTES)
            .addAll(RESERVED_UNUSED_KEYWORDS)
            .add("INTEGRAL")
            .add("OLD")
            .add("PARTIAL")
            .build();

        // Some special words which are not reserved actually:
        final ImmutableSet<String> exceptionalWords = ImmutableSet.of("MAX", "MIN", "INTERSECTION", "PRODUCT", "SCREEN");
        // Sets.difference is only a live view, so the builder copies it into a new set. That set
        // uses a case-insensitive comparator, so a lookup of "model" finds MODEL and SCREEN is not
        // reserved.
        RESERVED_WORDS = ImmutableSortedSet.orderedBy(String.CASE_INSENSITIVE_ORDER).addAll(Sets.difference(allSpecialWords, exceptionalWords)).build();
    }
}

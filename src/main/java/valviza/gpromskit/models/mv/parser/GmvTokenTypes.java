/*
 * Numeric token types that the parser implements as an interface, so its switch statements and
 * match calls can name them unqualified. _tokenNames in the parser lists display strings by these
 * same numbers.
 */
package valviza.gpromskit.models.mv.parser;

public interface GmvTokenTypes {

    /**
     * Types 0 and 2 are unassigned here, and EOF is 1.
     */
    public static final int EOF = 1;
    public static final int NULL_TREE_LOOKAHEAD = 3;
    /**
     * TD_ constants hold the dashed keyword spellings such as "least-squares", and the matching
     * KW_ constants hold the underscore spellings.
     */
    public static final int TD_LEAST_SQUARES = 4;
    public static final int TD_CONSTANT_VARIANCE = 5;
    public static final int TD_CONSTANT_RELATIVE_VARIANCE = 6;
    public static final int TD_LINEAR_VARIANCE = 7;
    public static final int TD_MEASURED_VALUES = 8;
    public static final int TD_PREDICTED_VALUES = 9;
    public static final int TK_SCOPED_PATHNAME = 10;
    public static final int TK_PATHNAME = 11;
    public static final int TK_VARIANCE = 12;
    public static final int KW_sensor = 13;
    public static final int KW_least_squares = 14;
    public static final int TX_LPAREN = 15;
    public static final int TX_RPAREN = 16;
    public static final int KW_constant_variance = 17;
    public static final int KW_constant_relative_variance = 18;
    public static final int KW_heteroscedastic = 19;
    public static final int TX_SEMICOLON = 20;
    public static final int KW_linear_variance = 21;
    public static final int KW_measured_values = 22;
    public static final int KW_predicted_values = 23;
    public static final int TX_COLON = 24;
    public static final int TX_LBRACK = 25;
    public static final int TX_RBRACK = 26;
    public static final int TX_IDENT = 27;
    public static final int TX_DOT = 28;
    public static final int TX_COMMA = 29;
    public static final int TX_INTNUM = 30;
    public static final int TX_STRLITERAL = 31;
    public static final int TX_PLUS = 32;
    public static final int TX_MINUS = 33;
    public static final int TX_REALNUM = 34;
    /**
     * The constants from TX_IDENTDASH onward name token kinds that no parser rule matches
     * directly.
     */
    public static final int TX_IDENTDASH = 35;
    public static final int TX_DBLCOLON = 36;
    public static final int TX_WHITESPACE = 37;
    public static final int TX_LINECOMMENT = 38;
    public static final int TX_BLOCKCOMMENT = 39;
    public static final int TX_LETTER = 40;
    public static final int TX_EXPONENT = 41;
    public static final int TX_DIGIT = 42;
    public static final int TX_SIGN = 43;
}

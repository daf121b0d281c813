/*
 * Lexer for the measurement sensor and variance model strings read by GmvBaseParser, for example
 *
 *     SENSOR Tank.Level CONSTANT_VARIANCE (0.1 : 0.01 : 1.0)
 *     heteroscedastic measured-values (1.0 ; 0.5 : 0 : 1)
 *
 * Only the lexer is generated from this file: GmvBaseParser and GmvTokenTypes are kept as written
 * in src/main/java. The tokens section below lists every token of GmvTokenTypes in its numeric
 * order, starting at 4, so the generated lexer produces the token types the parser expects. The
 * generated GmvLexerTokenTypes interface has the same numbers and is only used by the lexer.
 *
 * Keywords are matched without regard to case. Each variance keyword has a spelling with
 * underscores (KW_) and one with dashes (TD_); the dashed form is lexed as one word.
 */

header {
package valviza.gpromskit.models.mv.parser;
}

class GmvBaseLexer extends Lexer;

options {
    exportVocab = GmvLexer;
    k = 2;
    testLiterals = false;
    caseSensitiveLiterals = false;
    charVocabulary = '\u0003'..'\uFFFE';
}

// Same order as GmvTokenTypes: token types are numbered from 4 in the order listed here.
tokens {
    TD_LEAST_SQUARES = "least-squares";
    TD_CONSTANT_VARIANCE = "constant-variance";
    TD_CONSTANT_RELATIVE_VARIANCE = "constant-relative-variance";
    TD_LINEAR_VARIANCE = "linear-variance";
    TD_MEASURED_VALUES = "measured-values";
    TD_PREDICTED_VALUES = "predicted-values";
    TK_SCOPED_PATHNAME;
    TK_PATHNAME;
    TK_VARIANCE;
    KW_sensor = "sensor";
    KW_least_squares = "least_squares";
    TX_LPAREN;
    TX_RPAREN;
    KW_constant_variance = "constant_variance";
    KW_constant_relative_variance = "constant_relative_variance";
    KW_heteroscedastic = "heteroscedastic";
    TX_SEMICOLON;
    KW_linear_variance = "linear_variance";
    KW_measured_values = "measured_values";
    KW_predicted_values = "predicted_values";
    TX_COLON;
    TX_LBRACK;
    TX_RBRACK;
    TX_IDENT;
    TX_DOT;
    TX_COMMA;
    TX_INTNUM;
    TX_STRLITERAL;
    TX_PLUS;
    TX_MINUS;
    TX_REALNUM;
    TX_IDENTDASH;
    TX_DBLCOLON;
    TX_WHITESPACE;
    TX_LINECOMMENT;
    TX_BLOCKCOMMENT;
    TX_LETTER;
    TX_EXPONENT;
    TX_DIGIT;
    TX_SIGN;
}

TX_LPAREN : '(' ;
TX_RPAREN : ')' ;
TX_LBRACK : '[' ;
TX_RBRACK : ']' ;
TX_SEMICOLON : ';' ;
TX_COMMA : ',' ;
TX_DOT : '.' ;
TX_PLUS : '+' ;
TX_MINUS : '-' ;

// A single colon separates a value from its bounds; a double colon is a scope separator.
TX_COLON
    : ':' ( ':' { $setType(TX_DBLCOLON); } )?
    ;

// Identifiers and keywords. A word may continue with "-letter" parts, as in "least-squares";
// such a word is then looked up as a dashed keyword.
TX_IDENT
options { testLiterals = true; }
    : TX_LETTER ( TX_LETTER | TX_DIGIT | '_' )*
      ( options { greedy = true; } :
        { LA(1) == '-' && Character.isLetter(LA(2)) }? '-' TX_LETTER ( TX_LETTER | TX_DIGIT | '_' )*
        { $setType(TX_IDENTDASH); }
      )*
    ;

// Integer and real numbers. The text is kept as written so the parser can convert it.
TX_INTNUM
    : ( TX_DIGIT )+
      ( options { greedy = true; } :
        '.' ( TX_DIGIT )* ( TX_EXPONENT )? { $setType(TX_REALNUM); }
      | TX_EXPONENT { $setType(TX_REALNUM); }
      )?
    ;

// Quoted strings, in double or single quotes; the quotes are not part of the token text.
TX_STRLITERAL
    : '"'! ( ~( '"' | '\n' | '\r' ) )* '"'!
    | '\''! ( ~( '\'' | '\n' | '\r' ) )* '\''!
    ;

TX_WHITESPACE
    : ( ' ' | '\t' | '\f'
      | ( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' ) { newline(); }
      )+
      { $setType(Token.SKIP); }
    ;

// "# ..." to the end of the line
TX_LINECOMMENT
    : '#' ( ~( '\n' | '\r' ) )*
      { $setType(Token.SKIP); }
    ;

// "{ ... }", which may span lines
TX_BLOCKCOMMENT
    : '{'
      ( options { generateAmbigWarnings = false; } :
        ( options { generateAmbigWarnings = false; } : "\r\n" | '\r' | '\n' ) { newline(); }
      | ~( '}' | '\n' | '\r' )
      )*
      '}'
      { $setType(Token.SKIP); }
    ;

protected TX_LETTER
    : 'a'..'z' | 'A'..'Z'
    ;

protected TX_DIGIT
    : '0'..'9'
    ;

protected TX_SIGN
    : '+' | '-'
    ;

protected TX_EXPONENT
    : ( 'e' | 'E' ) ( TX_SIGN )? ( TX_DIGIT )+
    ;

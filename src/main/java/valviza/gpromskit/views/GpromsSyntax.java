/*
 * Incremental lexer for gPROMS text under the NetBeans editor Syntax framework. The framework
 * calls parseToken repeatedly over buffer[offset..stopOffset). guessToken reads a token's first
 * character and picks a state, and a reader for that state then consumes the rest. A reader
 * returns null when a token runs past the end of a buffer that is not the last one, and the
 * framework resumes later from the saved state. Besides the base state, the partly read word and
 * the block comment nesting level are carried between buffers in GpromsStateInfo.
 */
package valviza.gpromskit.views;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ErrorService;

/**
 *
 * Syntax scanner for gPROMS
 *
 *
 */

public class GpromsSyntax extends Syntax
{
    private static final int STATE_GUESSING = 1;
    private static final int STATE_OTHER = 2;
    private static final int STATE_LINE_COMMENT = 3;
    private static final int STATE_BLOCK_COMMENT = 4;
    private static final int STATE_DBL_QUOTE_STR = 5;
    private static final int STATE_QUOTE_STR = 6;
    private static final int STATE_WORD = 7;
    private static final int STATE_CONNECTOR = 8;
    private static final int STATE_DOT = 9;
    private static final int STATE_NUMERIC = 10;
    private static final int STATE_DECIMAL = 11;
    private static final int STATE_SIGN = 12;
    private static final int STATE_EXPONENT = 13;
    private static final int STATE_BAR = 14;
    private static final int STATE_DANGLING = 15;

    /**
     * Holds the uppercased text of the word being read. It is non-null only while in STATE_WORD:
     * guessToken creates it and readWord clears it once the word ends.
     */
    private StringBuffer m_Word;
    /**
     * Depth of nested braces in the current block comment; 1 means inside the outermost comment.
     */
    private int m_BlockCommentNestingLevel;

    private LanguageTokenContext m_TokenContext;

    /**
     * Read once from user preferences when the class loads. The preference holds the opposite flag
     * and defaults to false, so highlighting starts on. The value is shared by every instance.
     */
    static boolean s_SyntaxHighlighting =
	!UserPreferencesLocator.get().getBoolean
	    ("gpromsSyntaxHighlightingDisabled", false);

    /**
     * Carries the two extra lexer fields across buffer boundaries, next to the base state and
     * offsets.
     */
    public static class GpromsStateInfo extends Syntax.BaseStateInfo
    {
	private String m_Word;
	private int m_BlockCommentNestingLevel;

	public String getWord() {
	    return m_Word;
	}

	public void setWord(String word) {
	    m_Word = word;
	}

	public int getBlockCommentNestingLevel() {
	    return m_BlockCommentNestingLevel;
	}

	public void setBlockCommentNestingLevel(int level) {
	    m_BlockCommentNestingLevel = level;
	}
    }

    public
    GpromsSyntax() {
	this(GpromsTokenContext.getInstance());
    }

    public
    GpromsSyntax(LanguageTokenContext tokenContext) {
	m_TokenContext = tokenContext;
	tokenContextPath = m_TokenContext.getContextPath();
    }

    /**
     * Clears both extra fields first, so values from a different state never survive. It then
     * restores only the field that the loaded state uses.
     */
    public void loadState(Syntax.StateInfo stateInfo) {
	ErrorService.errorIfFalse(stateInfo instanceof GpromsStateInfo);
	m_Word = null;
	m_BlockCommentNestingLevel = 0;
	super.loadState(stateInfo);
	GpromsStateInfo info = (GpromsStateInfo)stateInfo;
	if (info.getState() == STATE_WORD)
	    m_Word = new StringBuffer(info.getWord());
	else if (info.getState() == STATE_BLOCK_COMMENT)
	    m_BlockCommentNestingLevel = info.getBlockCommentNestingLevel();
    }

    public void storeState(Syntax.StateInfo stateInfo) {
	ErrorService.errorIfFalse(stateInfo instanceof GpromsStateInfo);
	super.storeState(stateInfo);
	GpromsStateInfo info = (GpromsStateInfo)stateInfo;
	if (state == STATE_WORD)
	    info.setWord(m_Word.toString());
	else if (info.getState() == STATE_BLOCK_COMMENT)
	    info.setBlockCommentNestingLevel(m_BlockCommentNestingLevel);
    }

    /**
     * Compares the extra fields only when the base states match. A difference in the word or the
     * nesting depth makes two saved states unequal.
     */
    public int compareState(Syntax.StateInfo stateInfo) {
	int result = super.compareState(stateInfo);
	if (result == 0 && stateInfo instanceof GpromsStateInfo) {
	    GpromsStateInfo info = (GpromsStateInfo)stateInfo;
	    if (state == STATE_WORD)
		return m_Word.toString().compareTo(info.getWord());
	    else if (state == STATE_BLOCK_COMMENT)
		return
		    m_BlockCommentNestingLevel -
		    info.getBlockCommentNestingLevel();
	}
	return result;
    }

    /**
     * The framework allocates state objects here, which is why loadState and storeState can cast
     * to GpromsStateInfo.
     */
    public Syntax.StateInfo createStateInfo() {
	return new GpromsStateInfo();
    }

    /**
     * Readable names for debugging output; unknown numbers are reported with their value.
     */
    public String getStateName(int stateNumber) {
	switch (stateNumber) {
	    case INIT:
		return "initialising";
	    case STATE_GUESSING:
		return "guessing token";
	    case STATE_OTHER:
		return "general token";
	    case STATE_LINE_COMMENT:
		return "line comment";
	    case STATE_BLOCK_COMMENT:
		return "block comment";
	    case STATE_DBL_QUOTE_STR:
		return "double quoted string";
	    case STATE_QUOTE_STR:
		return "single quoted string";
	    case STATE_WORD:
		return "reading word token";
	    case STATE_CONNECTOR:
		return "connector token";
	    case STATE_DOT:
		return "dot";
	    case STATE_NUMERIC:
		return "numeric";
	    case STATE_DECIMAL:
		return "decimal";
	    case STATE_SIGN:
		return "optional sign";
	    case STATE_EXPONENT:
		return "exponent";
	    case STATE_BAR:
		return "bar";
	    case STATE_DANGLING:
		return "dangling token";
	    default:
		return "unknown state " + stateNumber;
	}
    }

    /**
     * Changes the shared flag for all lexers. Text already scanned is not rescanned here.
     */
    public static void
    enableSyntaxHighlighting(boolean enable) {
	s_SyntaxHighlighting = enable;
    }

    public static boolean
    isSyntaxHighlightingEnabled() {
	return s_SyntaxHighlighting;
    }

    /**
     * Moves the cursor forwards until
     * a one of a set of characters is read.
     * @param endSet the characters that trigger end of token
     * @param id the token
     * @return the token, or null if token is not complete
     */
    protected TokenID consumeUntil(String endSet, TokenID id) {

	try { 

	    // The terminator is read before it is tested, so it becomes part of the token. Example:
	    // after an opening quote, for abc" the scan takes all four characters and returns
	    // QUOTED_STRING.
	    while (offset != stopOffset) {

		if (endSet.indexOf(buffer[offset++]) != -1) {
		    state = STATE_GUESSING; // finish the token
		    break;
		}

	    }

	}

	catch (ArrayIndexOutOfBoundsException e) {

	    // A read past the array end ends the scan as if the buffer were exhausted.
	    offset = stopOffset;

	}

	// return the token only it's complete
	return
	    offset == stopOffset && !lastBuffer ? null : id;

    }

    /**
     * Consumes one character and returns the state that character starts. Only letters that
     * uppercase into A to Z start a word, and the letter is stored as the first character of
     * m_Word. At stopOffset nothing is consumed and STATE_OTHER is returned.
     */
    protected int guessToken() {

	if (offset == stopOffset)
	    return STATE_OTHER;

	char ch = Character.toUpperCase(buffer[offset++]);
	switch(ch) {

	    case '#':
		return STATE_LINE_COMMENT;

	    case '.':
		return STATE_DOT;

	    case '{':
		return STATE_BLOCK_COMMENT;

	    case '}':
		return STATE_DANGLING;

	    case '|':
		return STATE_BAR;

	    case '"':
		return STATE_DBL_QUOTE_STR;

	    case '\'':
		return STATE_QUOTE_STR;

	    case ':':
	    case ';':
	    case '=':
		return STATE_CONNECTOR;

	    case '0':
	    case '1':
	    case '2':
	    case '3':
	    case '4':
	    case '5':
	    case '6':
	    case '7':
	    case '8':
	    case '9':
		return STATE_NUMERIC;

	    case 'A':
	    case 'B':
	    case 'C':
	    case 'D':
	    case 'E':
	    case 'F':
	    case 'G':
	    case 'H':
	    case 'I':
	    case 'J':
	    case 'K':
	    case 'L':
	    case 'M':
	    case 'N':
	    case 'O':
	    case 'P':
	    case 'Q':
	    case 'R':
	    case 'S':
	    case 'T':
	    case 'U':
	    case 'V':
	    case 'W':
	    case 'X':
	    case 'Y':
	    case 'Z':
		m_Word = new StringBuffer(20);
		m_Word.append(ch);
		return STATE_WORD;

	    default:
		return STATE_OTHER;
	}
    }

    protected TokenID parseToken() {

	// With highlighting off, the whole remaining slice is reported as a single PLAIN token.
	if (!isSyntaxHighlightingEnabled()) {
	    state = STATE_GUESSING;
	    offset = stopOffset;
	    return LanguageTokenContext.PLAIN;
	}

	// A guess is made only at a token start. Any other state means an unfinished token from an
	// earlier buffer is being continued.
	if (state == INIT)
	    state = STATE_GUESSING;

	if (state == STATE_GUESSING)
	    state = guessToken();

	// parse in current state 
	switch (state) {

	    case STATE_DBL_QUOTE_STR:
		return consumeUntil
		    ("\"", LanguageTokenContext.QUOTED_STRING);

	    case STATE_QUOTE_STR:
		return consumeUntil
		    ("'", LanguageTokenContext.QUOTED_STRING);

	    case STATE_LINE_COMMENT:
		return consumeUntil
		    ("\n\r", LanguageTokenContext.LINE_COMMENT);

	    case STATE_WORD:
		return readWord();

	    case STATE_CONNECTOR:
		state = STATE_GUESSING;
		return LanguageTokenContext.CONNECTOR;

	    case STATE_DOT:
		return readDot();

	    case STATE_NUMERIC:
	    case STATE_DECIMAL:
	    case STATE_SIGN:
	    case STATE_EXPONENT:
		return readNumeric();

	    case STATE_BLOCK_COMMENT:
		return readNestedBlockComment();

	    case STATE_OTHER:
		state = STATE_GUESSING;
		return LanguageTokenContext.OTHER;

	    case STATE_DANGLING:
		state = STATE_GUESSING;
		return LanguageTokenContext.SPECIAL;

	    case STATE_BAR:
		return readApproach();

	    default:
		ErrorService.error("Invalid lexer state: " + state);
		state = STATE_GUESSING;
		return null;
		
	}

    }

    /**
     * Reads letters, digits and underscores, all uppercased. For example, Unit_1 followed by a
     * space becomes UNIT_1 and is looked up through the token context. The result is null while
     * the word may still continue in the next buffer.
     */
    protected TokenID readWord() {
	ErrorService.errorIfNull(m_Word);

	TokenID result = null;

	while (offset != stopOffset) {
	    if (Character.isLetter(buffer[offset]) ||
		Character.isDigit(buffer[offset]) ||
		buffer[offset] == '_')
	    {
		m_Word.append(Character.toUpperCase(buffer[offset++]));
	    }
	    else {
		state = STATE_GUESSING;
		break;
	    }
	}

	// handle end of buffer
	if (offset == stopOffset && lastBuffer)
	    state = STATE_GUESSING;

	if (state == STATE_GUESSING) {
	    result = m_TokenContext.getWordToken(m_Word.toString());
	    m_Word = null;
	}

	return result;

    }

    /**
     * A dot followed by a digit starts a fraction such as .5 and is handed to readNumeric as a
     * number. A dot on its own is OTHER.
     */
    protected TokenID readDot() {

	// handle end of buffer
	if (offset == stopOffset)
	    if (lastBuffer) {
	        state = STATE_GUESSING;
		return LanguageTokenContext.OTHER;
	    }
	    else
		return null;

	if (!Character.isDigit(buffer[offset])) {
	    state = STATE_GUESSING;
	    return LanguageTokenContext.OTHER;
	}

	offset++;
	state = STATE_DECIMAL;

	return readNumeric();

    }

    /**
     * Works through the integer, fraction, exponent-sign and exponent phases in order, with d or e
     * marking the exponent. Trace for 1.5e-3: the 1 gives NUMERIC, the dot moves to DECIMAL, 5 is
     * read, e moves to SIGN, the minus moves to EXPONENT, and 3 is read. The next non-digit then
     * ends the token.
     */
    protected TokenID readNumeric() {

	while (state == STATE_NUMERIC && offset != stopOffset) {

	    // read digits
	    if (Character.isDigit(buffer[offset]))
		offset++;

	    // read decimal point
	    else if (buffer[offset] == '.') {
		offset++;
		state = STATE_DECIMAL;
		break;
	    }

	    // read exponent
	    else if (
		Character.toLowerCase(buffer[offset]) == 'd' ||
		Character.toLowerCase(buffer[offset]) == 'e')
	    {
		offset++;
		state = STATE_SIGN;
		break;
	    }

	    // this number has finished
	    else {
	        state = STATE_GUESSING;
		break;
	    }

	}

	// read decimal digits ... fractions only!!!
	while (state == STATE_DECIMAL && offset != stopOffset) {

	    // read digits
	    if (Character.isDigit(buffer[offset]))
		offset++;

	    // read exponents

	    else if (
		Character.toLowerCase(buffer[offset]) == 'd' ||
		Character.toLowerCase(buffer[offset]) == 'e')
	    {
		offset++;
		state = STATE_SIGN;
		break;
	    }

	    // this number has finished
	    else {
	        state = STATE_GUESSING;
		break;
	    }

	}

	// read optional exponent sign
	if (state == STATE_SIGN && offset != stopOffset) {

	    // read exponent sign
	    if (buffer[offset] == '+' || buffer[offset] == '-') {
		offset++;
		state = STATE_EXPONENT;
	    }

	    // read digit
	    else if (Character.isDigit(buffer[offset])) {
	        state = STATE_EXPONENT;
	    }

	    // this number has finished
	    else {
		// Neither a sign nor a digit follows d or e, so the offset steps back over that letter.
		// The letter then starts the next token: 2ex lexes as NUMERIC 2 and then the word EX.
		offset--;
	        state = STATE_GUESSING;
	    }

	}

	// read exponent
	while (state == STATE_EXPONENT && offset != stopOffset) {

	    // read digit
	    if (Character.isDigit(buffer[offset]))
		offset++;

	    // this number has finished
	    else {
	        state = STATE_GUESSING;
		break;
	    }

	}

	// handle end of buffer
	return offset == stopOffset && !lastBuffer && state != STATE_GUESSING ?
	    null : LanguageTokenContext.NUMERIC;

    }

    /**
     * A bar followed by + or - becomes a two-character NUMERIC token; a bar alone is OTHER.
     */
    protected TokenID readApproach() {

	// handle end of buffer
	if (offset == stopOffset)
	    if (lastBuffer) {
	        state = STATE_GUESSING;
		return LanguageTokenContext.OTHER;
	    }
	    else
		return null;

	state = STATE_GUESSING;

	if (buffer[offset] == '+' || buffer[offset] == '-') {
	    offset++;
	    return LanguageTokenContext.NUMERIC;
	}
	else
	    return LanguageTokenContext.OTHER;

    }

    /**
     * Moves the cursor forwards to the end of a nested block comment
     * @return the token, or null if token is not complete
     */
    protected TokenID readNestedBlockComment() {
	// make sure the level is correct even if
	// the startup state is different
	if (m_BlockCommentNestingLevel < 1)
	    m_BlockCommentNestingLevel = 1;

	try { 

	    while (offset != stopOffset) {

		char ch = buffer[offset++];
		if (ch == '{')
		    m_BlockCommentNestingLevel++;
		else if (ch == '}') {
		    m_BlockCommentNestingLevel--;
		    if (m_BlockCommentNestingLevel == 0) {
			state = STATE_GUESSING; // finish the token
			break;
		    }
		}
	    }

	}

	catch (ArrayIndexOutOfBoundsException e) {

	    offset = stopOffset;

	}

	// A closed comment is BLOCK_COMMENT. A comment that runs off a buffer that is not the last
	// also returns BLOCK_COMMENT for the part read so far, with the state left in block comment so
	// it can continue. An unclosed comment at the end of the last buffer is OTHER.
	return m_BlockCommentNestingLevel == 0 ? 
	    LanguageTokenContext.BLOCK_COMMENT :
	    (offset == stopOffset && !lastBuffer) ?
		LanguageTokenContext.BLOCK_COMMENT :
		LanguageTokenContext.OTHER;
	    

    }
}

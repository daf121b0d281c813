/*
 * Finds where a given unit connection is written inside a parsed topology section, and reports
 * document offsets for editing or deleting it. The constructor turns the connection's two end
 * points and its iterators into pattern trees and standardised index expressions. go() then walks
 * the section, matching one FOR block per iterator from the outermost inward, and finally an
 * equality or IS statement joining the two points in either order. A match fills m_Start and
 * m_InnerEnd; the offset getters read these, so they only give meaningful results after go() has
 * returned true. The deletion range widens outward over each enclosing FOR whose body holds just
 * one block statement.
 */
package valviza.gpromskit.models.manipulator;

import antlr.CommonToken;

import java.io.IOException;
import java.io.StreamTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import valviza.gpparser.ASTUtils;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.gen.GpromsTokenTypes;
import valviza.gpromskit.models.ConnectionPoint;
import valviza.gpromskit.models.ForIterator;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.util.ExpressionUtils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.GpromsReader;
import valviza.util.IntegerRange;
import valviza.util.PSETokeniser;
import valviza.util.StringUtils;
import valviza.util.gui.DocumentReader;

class ConnectionFinder {

    /**
     * Pattern for one end point. unitDims and portDims hold the standardised index expressions,
     * split per dimension, that the parsed indices must match; isPort marks an interface port that
     * has no unit part.
     */
    private static final class Data {
        public final ASTWithOffset ast;
        public final String[] unitDims;
        public final String[] portDims;
        public final boolean isPort;

        public Data(ASTWithOffset ast, String[] unitDims, String[] portDims, boolean port) {
            this.ast = ast;
            this.unitDims = unitDims;
            this.portDims = portDims;
            this.isPort = port;
        }
    }

    /**
     * Slot 0 describes point 1 and slot 1 describes point 2; test() uses its left and right
     * arguments as indices into this array.
     */
    private final Data[] m_Data = new Data[2];

    private final Document m_Doc;
    private final String[] m_IterNames;
    private final String[] m_IterFirstExprs;
    private final String[] m_IterLastExprs;

    /**
     * One entry per iterator depth, plus a final slot for the matched statement. Entry i is the
     * FOR node at depth i, and the last entry is the first node of the matched left-hand path.
     */
    private ASTWithOffset[] m_Start;
    /**
     * Entry n is true when the sibling list at depth n holds at most one block statement, so the
     * FOR at depth n-1 that owns it can be removed whole.
     */
    private boolean[] m_BlockDeleteable;
    /**
     * Stays -1 until a statement matches, so succeeded() depends on it. Once set, it holds the end
     * offset of the first node of the right-hand path.
     */
    private int m_InnerEnd;

    public ConnectionFinder(Document doc, UnitConnection con) {
        // 1. extract data
        m_Doc = doc;
        m_Data[0] = new Data(createASTFragment(con.getPoint1()),
                StringUtils.splitDimensions(ExpressionUtils.standardiseDiscreteExpression(con.getPoint1().getUnitExpression())),
                StringUtils.splitDimensions(ExpressionUtils.standardiseDiscreteExpression(con.getPoint1().getPortExpression())),
                con.getPoint1().isInterfacePort());
        m_Data[1] = new Data(createASTFragment(con.getPoint2()),
                StringUtils.splitDimensions(ExpressionUtils.standardiseDiscreteExpression(con.getPoint2().getUnitExpression())),
                StringUtils.splitDimensions(ExpressionUtils.standardiseDiscreteExpression(con.getPoint2().getPortExpression())),
                con.getPoint2().isInterfacePort());

        // Iterator n is compared with the FOR at nesting depth n, so the array runs from the
        // outermost loop inward.
        ForIterator[] iters = con.getIterators();
        int numIters = iters.length;
        m_IterNames = new String[numIters];
        m_IterFirstExprs = new String[numIters];
        m_IterLastExprs = new String[numIters];
        for (int n = 0; n < numIters; n++) {
            ForIterator iter = iters[n];
            m_IterNames[n] = iter.name;
            m_IterFirstExprs[n] = ExpressionUtils.standardiseDiscreteExpression(iter.first);
            m_IterLastExprs[n] = ExpressionUtils.standardiseDiscreteExpression(iter.last);
        }
    }

    public boolean go(ASTWithOffset ast, int section) {
        if (ast == null) {
            return false;
        }

        // Fresh arrays on each call stop results from an earlier run from leaking into this one.
        m_Start = new ASTWithOffset[m_IterNames.length + 1];
        m_BlockDeleteable = new boolean[m_IterNames.length + 1];
        m_InnerEnd = -1;

        // section is the token type of the child to search, for example the topology section.
        ASTWithOffset topology = ASTUtils.findSiblingByType(ast.getFirstChild(), section);
        if (topology == null) {
            return false;
        }
        boolean result = search(topology.getFirstChild(), 0);

        // search() reports a match exactly when test() has set m_InnerEnd, so the two results must
        // agree.
        ErrorService.errorIfFalse(succeeded() == result);
        return succeeded();
    }

    /**
     * Builds a PATHNAME node whose children are the unit name, one DISTRIBUTION_INDEX per
     * specified unit dimension, the port name, and one per specified port dimension. For example,
     * one unit index and two port indices give (unit, DI, port, DI, DI). The index nodes carry no
     * expressions, because testIndices checks those separately against the document text.
     */
    private ASTWithOffset createASTFragment(ConnectionPoint cp) {
        ASTWithOffset path = new ASTWithOffset(new CommonToken(GpromsTokenTypes.TK_PATHNAME, "PATHNAME"));
        ASTWithOffset port = new ASTWithOffset(new CommonToken(GpromsTokenTypes.TX_IDENT, cp.getPortName()));

        int portDims = cp.countSpecifiedPortDimensions();
        ASTWithOffset current = port;
        for (int n = 0; n < portDims; n++) {
            ASTWithOffset portIndex = new ASTWithOffset(new CommonToken(GpromsTokenTypes.TK_DISTRIBUTION_INDEX, "DISTRIBUTION_INDEX"));
            current.setNextSibling(portIndex);
            current = portIndex;
        }

        if (cp.isInterfacePort()) {
            path.setFirstChild(port);
        } else {
            ASTWithOffset unit = new ASTWithOffset(new CommonToken(GpromsTokenTypes.TX_IDENT, cp.getUnit().getName()));
            path.setFirstChild(unit);

            int unitDims = cp.countSpecifiedUnitDimensions();
            current = unit;
            for (int n = 0; n < unitDims; n++) {
                ASTWithOffset unitIndex = new ASTWithOffset(new CommonToken(GpromsTokenTypes.TK_DISTRIBUTION_INDEX, "DISTRIBUTION_INDEX"));
                current.setNextSibling(unitIndex);
                current = unitIndex;
            }

            // The port chain was built first, so linking it after the unit's last index node
            // completes the list.
            current.setNextSibling(port);
        }

        return path;
    }

    /**
     * Records whether this sibling list can be deleted, then tries each sibling in turn. At full
     * depth a sibling is tested as the connection statement, and above it as the next FOR. The
     * first success ends the search.
     */
    private boolean search(ASTWithOffset toTest, int depth) {
        if (toTest == null) {
            return false;
        }

        m_BlockDeleteable[depth] = this.isBlockDeleteable(toTest, depth);

        for (ASTWithOffset cur = toTest; cur != null; cur = cur.getNextSibling()) {
            if (depth == m_IterNames.length) {
                if (this.testInnerConstraint(cur, depth)) {
                    return true;
                }
            } else if (this.testFOR(cur, depth)) {
                return true;
            }
        }

        return false;
    }

    private boolean isBlockDeleteable(ASTWithOffset toTest, int depth) {
        // We can only delete if there is only one block statement under this
        // iterator. Note there may also be non-block statements (such as a bare
        // assignment statement).

        int count = 0;
        for (ASTWithOffset cur = toTest; cur != null; cur = cur.getNextSibling()) {
            // 86 and 11 are the block statement token types
            if (cur.getType() == GpromsTokenTypes.KW_for || cur.getType() == GpromsTokenTypes.TK_IDENTITY_EQUATION) {
                count++;

                if (count > 1) {
                    return false;
                }
            }
        }

        // A list with no block statement still counts as deleteable; it only logs a warning.
        if (count == 0) {
            Debug.warn("No block sibling at depth " + depth + " in AST:\n" + toTest);
        }

        return true;
    }

    private boolean testFOR(ASTWithOffset toTest, int depth) {
        // 86 is the FOR block token type
        if (toTest.getType() != GpromsTokenTypes.KW_for) {
            return false;
        }

        // A well-formed FOR node has the children name, first, last and DO, followed by the body
        // statements.
        ASTWithOffset name = toTest.getFirstChild();
        if (name == null) {
            return false;
        }
        ASTWithOffset first = name.getNextSibling();
        if (first == null) {
            return false;
        }
        ASTWithOffset last = first.getNextSibling();
        if (last == null) {
            return false;
        }
        ASTWithOffset doo = last.getNextSibling();
        if ((doo != null) && (doo.getType() == GpromsTokenTypes.KW_do)) { // could be NULL if in error
            // 1. name must match
            if (!name.getText().equalsIgnoreCase(m_IterNames[depth])) {
                return false;
            }

            // 2. first and last must match
            if (!this.isSimplifiedDomainExpressionEqual(m_IterFirstExprs[depth], first, last)) {
                return false;
            }
            if (!this.isSimplifiedDomainExpressionEqual(m_IterLastExprs[depth], last, doo)) {
                return false;
            }

            // 3. now we know we're on the right path, record the position then try deeper
            m_Start[depth] = toTest;

            // The statements after DO form the sibling list for the next iterator depth.
            return this.search(doo.getNextSibling(), ++depth);
        } else {
            return false;
        }
    }

    /**
     * A connection may be written as point1 = point2 or as point2 = point1, so both orders are
     * tried.
     */
    private boolean testInnerConstraint(ASTWithOffset toTest, int dep) {
        if (toTest == null) {
            return false;
        }

        if (this.test(toTest.getFirstChild(), dep, +0, +1)) {
            return true;
        }
        return this.test(toTest.getFirstChild(), dep, +1, +0);
    }

    private boolean test(ASTWithOffset startOfConstraint, int depth, int left, int right) {
        // 1. LHS
        ASTWithOffset parsedLeft = startOfConstraint;
        // The left-hand path must have the shape of the pattern; its index values are checked in
        // step 4.
        if (parsedLeft == null || !parsedLeft.equalsListPartial(m_Data[left].ast)) {
            return false;
        }

        // 2. operator
        ASTWithOffset eq = parsedLeft.getNextSibling();
        if (eq == null || eq.getType() != GpromsTokenTypes.TX_EQUALS && eq.getType() != GpromsTokenTypes.KW_is) {
            return false;
        }

        // 3. RHS
        ASTWithOffset parsedRight = eq.getNextSibling();
        if (parsedRight == null || !parsedRight.equalsListPartial(m_Data[right].ast)) {
            return false;
        }

        // 4. indices
        if (!this.testIndices(left, parsedLeft) || !this.testIndices(right, parsedRight)) {
            return false;
        }

        // 5. found!
        m_Start[depth] = parsedLeft.getFirstChild();
        m_InnerEnd = parsedRight.getFirstChild().getEndOffset();
        return true;
    }

    private boolean testIndices(int side, ASTWithOffset ast) {
        int unitDims = m_Data[side].unitDims.length;
        ASTWithOffset unit, port;

        // An interface port path begins with the port name. A unit path has to step over one index
        // node per expected unit dimension to reach it. For example, with one unit dimension,
        // (unit, DI, port) leaves port on the third node.
        if (m_Data[side].isPort) {
            unit = null;
            port = ast.getFirstChild();
        } else {
            unit = ast.getFirstChild();

            port = unit.getNextSibling();
            for (int n = 0; port != null && n < unitDims; port = port.getNextSibling(), n++) {
                ; // do nothing
            }
        }

        // There were too few nodes to reach a port position.
        if (port == null) {
            return false;
        }

        try {
            // test unit indices
            if (unit != null && !this.testIndicesInner(unit.getNextSibling(), port, m_Data[side].unitDims)) {
                return false;
            }

            // test port indices - port must match the dims passed as last param to testIndicesInner
            if (!this.testIndicesInner(port.getNextSibling(), null, m_Data[side].portDims)) {
                return false;
            }

            return true;
        } catch (Exception exc) {
            Debug.caught(exc);
            return false;
        }
    }

    /**
     * Assesses whether the range of DISTRIBUTION_INDEX elements starting at
     * <code>current</code> enclose the expressions specified by
     * <code>expectedExprs</code> .
     *
     * @param current the first sibling to test
     * @param expectedEnd the next sibling after the last one to test
     * @param expectedExprs the expressions expected for the successive
     * DISTRIBUTION_INDEX elements along the line from <code>current</code>
     * @return <code>true</code> if the expressions match and the range ends at
     * <code>expectedEnd</code>, otherwise <code>false</code> .
     */
    private boolean testIndicesInner(ASTWithOffset current, ASTWithOffset expectedEnd, String[] expectedExprs) {
        int dim = 0;
        // Stops when the expected expressions or the nodes run out, whichever comes first.
        for (; current != null && dim < expectedExprs.length; current = current.getNextSibling(), dim++) {
            if (current.getType() != GpromsTokenTypes.TK_DISTRIBUTION_INDEX) {
                return false;
            }
            ASTWithOffset index = current.getFirstChild();

            if (!this.isSimplifiedDomainExpressionEqual(expectedExprs[dim], index, null)) {
                return false;
            }
        }

        // If there are fewer index nodes than expected, a non-index node fails the type check. If
        // there are more, current stops on an extra index node and fails here. For example, two
        // expected unit indices before a port with only one DI present: the port node is tested as
        // the second index and rejected.
        return current == expectedEnd;
    }

    /**
     * Reads the document text between start and quit, then compares it with the expected
     * expression. String literals are compared by content, ignoring case. Other expressions are
     * compared case-insensitively after both are simplified. A range outside the document counts
     * as unequal.
     */
    private boolean isSimplifiedDomainExpressionEqual(String expected, ASTWithOffset start, ASTWithOffset quit) {
        IntegerRange range = ASTUtils.findRange(start, quit);
        try {
            String text = m_Doc.getText(range.start, range.length());

            // 46 is the quoted string token type
            if (start.getType() == GpromsTokenTypes.TX_STRLITERAL) {
                // String: great deal of effort is needed for correct comparison!
                if (!StringUtils.isValidStringLiteralAfterTrim(expected)) {
                    return false;
                }
                return this.isStringLiteralContentEqual(expected, text);
            }

            expected = ExpressionUtils.simplifyIntegerExpression(expected);

            String parsedExpr = ExpressionUtils.simplifyIntegerExpression(text);
            if (parsedExpr.equalsIgnoreCase(expected)) {
                return true;
            } else {
                return false;
            }
        } catch (BadLocationException e) {
            return false;
        }
    }

    /**
     * Removes the first and last characters of expected, and a trailing quote from found. For
     * example, expected 'abc' becomes abc, and found ABC' becomes ABC, which match.
     */
    private boolean isStringLiteralContentEqual(String expected, String found) {
        if (expected.length() < 2 || found.isEmpty()) {
            assert false;
            return false;
        }

        // final char can (apparently) be either single-quote (') or double-quote (")
        char ch = found.charAt(found.length() - 1);
        if (ch == '"' || ch == '\'') {
            found = found.substring(0, found.length() - 1);
        }

        // case-insensitive comparison:
        expected = expected.substring(1, expected.length() - 1);
        return (expected.equalsIgnoreCase(found));
    }

    /**
     * Returns the live array, so any change to it changes this finder's state.
     */
    public ASTWithOffset[] getNestedOffsets() {
        return m_Start;
    }

    public int getDeletionStart() {
        int start = -1;
        // Scans from the innermost depth outward while levels stay deleteable. With two iterators
        // and values [_, true, true], start becomes 1 and the outer FOR's start is returned. With
        // [_, false, true], start becomes 2 and the inner FOR's start is returned. If the
        // innermost level is not deleteable, or there are no iterators, the statement's own start
        // is used.
        for (int n = m_BlockDeleteable.length - 1; n >= 1; n--) {
            if (m_BlockDeleteable[n]) {
                start = n;
            } else {
                break;
            }
        }

        if (start >= 0) {
            // keep the FOR of the block that cannot be deleted, but remove
            // the FOR-ENDs not under this construction, if any.
            return this.getStart(start - 1);
        } else {
            return this.getInnerStart();
        }
    }

    public int getDeletionEnd() throws BadLocationException {
        int end = -1;
        // Uses the same outward scan as getDeletionStart so that both ends cover the same
        // construct.
        for (int n = m_BlockDeleteable.length - 1; n >= 1; n--) {
            if (m_BlockDeleteable[n]) {
                end = n;
            } else {
                break;
            }
        }

        if (end >= 0) {
            return this.getENDForFOR(end - 1);
        } else {
            return this.getEndOfSimpleConstraint();
        }
    }

    public int getInnerStart() {
        return this.getStart(m_Start.length - 1);
    }


    public int getInnerEnd() throws BadLocationException {
        return this.getEndOfSimpleConstraint();
    }

    /**
     * Scans forward from m_InnerEnd to the first ';' and returns the offset just past it, or -1 if
     * there is none. For example, with m_InnerEnd 40 and text ".Out;", end reaches 44 at the ';'
     * and 45 is returned. Before a match m_InnerEnd is -1 and getText throws.
     */
    private int getEndOfSimpleConstraint() throws BadLocationException {
        int end = m_InnerEnd;

        Segment seg = new Segment();
        m_Doc.getText(m_InnerEnd, m_Doc.getLength() - m_InnerEnd, seg);

        char ch = seg.first();
        while (ch != ';' && ch != Segment.DONE) {
            ch = seg.next();
            end++;
        }

        if (ch == ';') {
            return end + 1; // eat the ;
        } else {
            return -1; // error, no ;
        }
    }

    public int getStart(int depth) {
        return m_Start[depth].getStartOffset();
    }

    /**
     * Tokenises the document from the FOR at this depth, raising nesting at each block-start token
     * and lowering it at each END. At the END that closes this FOR, it returns the document length
     * at end of text, the position of a directly following '#', or else the offset of the next
     * non-whitespace character. Trailing whitespace is therefore included. It returns -1 if the
     * first token is not FOR, if no matching END is found, or on a read error.
     */
    private int getENDForFOR(int depth) {
        ErrorService.errorIfFalse(depth < m_IterNames.length);

        int begin = this.getStart(depth);
        DocumentReader reader = new DocumentReader(m_Doc);
        reader.skip(begin);

        PSETokeniser tokeniser = new PSETokeniser(new GpromsReader(reader));

        try {
            int tt = tokeniser.nextToken();
            if (!"FOR".equalsIgnoreCase(tokeniser.sval)) {
                Debug.unexpected();
                return -1;
            }
            // Starts at 1 to count the FOR that was just read.
            int nesting = 1;

            for (tt = tokeniser.nextToken(); tt != StreamTokenizer.TT_EOF; tt = tokeniser.nextToken()) {
                if ("END".equalsIgnoreCase(tokeniser.sval)) {
                    nesting--;
                    if (nesting == 0) {
                        // now we have to find the end of this construct and allow
                        // for one of the following conditions:
                        // 1. <EOF>; 2. next non-whitespace; 3. '#'
                        int offset = reader.getOffset();
                        if (offset == m_Doc.getLength()) {
                            return offset;
                        }
                        reader.reset();
                        // Steps back one character so that the character right after END is read
                        // again by the reader.
                        offset--;
                        reader.skip(offset);
                        int ch = reader.read();

                        if (ch == '#') {
                            return offset; // position of hash
                        }

                        while (Character.isWhitespace((char)ch)) {
                            ch = reader.read();
                        }

                        if (ch == -1) {
                            return m_Doc.getLength();
                        } else {
                            // The reader has already moved past the non-whitespace character, so
                            // one is subtracted to point at it.
                            return reader.getOffset() - 1;
                        }
                    }
                } else if (tokeniser.sval != null && ExpressionUtils.BLOCK_START_TOKENS_SET.contains(tokeniser.sval.toUpperCase())) {
                    nesting++;
                }
            }

            return -1;
        } catch (IOException e) {
            Debug.caught(e);
            return -1;
        } finally {
            reader.close();
        }
    }

    public boolean succeeded()
    {
        // True only once test() has recorded a matching statement in this run.
        return m_InnerEnd >= 0;
    }
}

/*
 * A leaf language element that wraps a single CommentedRange and reports no children.
 */
package valviza.gpparser;

import java.util.List;

import javax.swing.text.Document;

import valviza.util.IntegerRange;

/**
 * A language element that does not have any subelements.
 */
public class SimpleLanguageElement implements LanguageElement {
    private final CommentedRange m_CommentedRange;

    public SimpleLanguageElement(Document doc, int start, int end) {
        // Passes start twice and end twice, so both start arguments of the range are equal, as are
        // both end arguments.
        this(new CommentedRange(doc, start, start, end, end));
    }

    public SimpleLanguageElement(Document doc, IntegerRange ir) {
        this(new CommentedRange(doc, ir.start, ir.start, ir.end, ir.end));
    }

    public SimpleLanguageElement(CommentedRange range) {
        m_CommentedRange = range;
    }

    /**
     * Returns null, not an empty list, so callers must test for null before iterating.
     */
    @Override
    public List<LanguageElement> getChildElements() { return null; }

    @Override
    public CommentedRange getCommentedRange() { return m_CommentedRange; }
}

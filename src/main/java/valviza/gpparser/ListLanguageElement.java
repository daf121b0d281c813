package valviza.gpparser;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * A formalisation of a list of language elements.
 *
 * This class is designed to be as type-safe as possible. Special functionality
 * on inserting and deleting are controlled using a language modifier.
 *
 */
public class ListLanguageElement<T extends LanguageElement> implements LanguageElement
{
    // The document being parsed
    private final Document m_Doc;

    // The range in the document where this element spans
    private final CommentedRange m_Range;

    // The child elements of this item
    private final List<T> m_Elements;

    // An insertion point for the list
    private final Position m_InsertionPoint;

    /**
     * Constructor.
     *
     * @param doc The document being parsed
     * @param startRange The start of the range
     * @param endRange The end of the range
     * @param childElements The list of child elements
     * @param insertionPoint The insertion point
     * @throws BadLocationException
     */
    public ListLanguageElement(final Document doc, final int startRange, final int endRange,
            final List<T> childElements, final int insertionPoint) throws BadLocationException
    {
        this(doc, new CommentedRange(doc, startRange, startRange, endRange, endRange), childElements, insertionPoint);
    }

    /**
     * Constructor.
     *
     * @param doc The document being parsed
     * @param range The range for the element
     * @param childElements The list of child elements
     * @param insertionPoint The insertion point
     * @throws BadLocationException
     */
    public ListLanguageElement(final Document doc, final CommentedRange range, final List<T> childElements,
            final int insertionPoint) throws BadLocationException
    {
        m_Doc = doc;
        m_Range = range;
        m_Elements = childElements;
        // Stored as a Position so the offset follows later edits to the document. An offset
        // outside the document raises BadLocationException.
        m_InsertionPoint = doc.createPosition(insertionPoint);
    }

    /**
     * Copy constructor.
     *
     * @param other The other element to copy from
     */
    public ListLanguageElement(final ListLanguageElement<T> other)
    {
        // Shares the document, range, child list and position with other. Changes made to the
        // child list are seen through both objects.
        m_Doc = other.m_Doc;
        m_Range = other.m_Range;
        m_Elements = other.m_Elements;
        m_InsertionPoint = other.m_InsertionPoint;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /*
     * (non-Javadoc)
     * @see
     * valviza.gpparser.LanguageElement#getChildElements()
     */
    @Override
    public List<T> getChildElements()
    {
        // Returns the list itself, not a copy. Modifiers index into it by child position.
        return m_Elements;
    }

    /*
     * (non-Javadoc)
     * @see
     * valviza.gpparser.LanguageElement#getCommentedRange()
     */
    @Override
    public CommentedRange getCommentedRange()
    {
        return m_Range;
    }

    /**
     * Get the document being parsed.
     *
     * @return The document being parsed
     */
    public Document getDocument()
    {
        return m_Doc;
    }

    /**
     * Get the insertion point.
     *
     * @return The insertion point
     */
    public Position getInsertionPoint()
    {
        return m_InsertionPoint;
    }
}

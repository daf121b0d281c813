package valviza.gpparser;

import javax.swing.text.Document;
import javax.swing.text.Position;

import valviza.util.Debug;

/**
 * A simple default implementation of a language element modifier that Inserts
 * text into a document immediately after the given child element of a
 * LanguageElement. The format of the inserted text is left as it is.
 *
 * @see LanguageModifier
 */
public class LanguageModifierImpl implements LanguageModifier
{
    // The document to be modified
    private final Document m_Document;

    // The language element that represents the parent of the child being
    // modified
    private final LanguageElement m_LanguageElement;

    // The insertion point within the document
    private final Position m_InsertionPoint;

    /**
     * Constructor.
     *
     * @param doc The document to be modified
     * @param languageElement The language element that represents the parent of
     *        the child being modified
     * @param insertionPoint The insertion point
     */
    public LanguageModifierImpl(final Document doc, final LanguageElement languageElement, final Position insertionPoint)
    {
        m_Document = doc;
        m_LanguageElement = languageElement;
        m_InsertionPoint = insertionPoint;
    }

    /**
     * Alternative constructor.
     *
     * @param elem The list language element to determine the parameters from
     */
    public LanguageModifierImpl(final ListLanguageElement<?> elem)
    {
        // The list element supplies the document and the insertion point, and it also acts as the
        // parent.
        this(elem.getDocument(), elem, elem.getInsertionPoint());
    }

    /**
     * Child 0 goes at the parent's insertion point, indented four past the parent's first line.
     * Any other index goes right after the trailing comment of child index-1, with that child's
     * indent. For example, index 2 follows child 1.
     */
    @Override
    public CommentedRange insertChild(final int childIndex, final String text)
    {
        int offset;
        int indent;

        if (childIndex == 0)
        {
            if (m_InsertionPoint == null)
            {
                // This should never happen
                Debug.unexpected();
                // Returns null without inserting when there is no insertion point.
                return null;
            }

            offset = m_InsertionPoint.getOffset();

            // Get the range of the parent
            CommentedRange parentRange = m_LanguageElement.getCommentedRange();
            indent = 4 + LanguageUtilities.countLineIndent(m_Document, parentRange.getStart());
        }
        else
        {
            // Get the range of the preceding child
            CommentedRange childRange = m_LanguageElement.getChildElements().get(childIndex - 1).getCommentedRange();

            // Condition 1: Insert after trailing comment within range of elem
            // Condition 2: Indent according to the current child
            offset = childRange.getTrailingCommentEnd();
            indent = LanguageUtilities.countLineIndent(m_Document, childRange.getStart());
        }

        return LanguageUtilities.insertText(m_Document, offset, text, indent);
    }

    /**
     * Deletes the child's whole CommentedRange, including its comments. An index outside the child
     * list throws from List.get.
     */
    @Override
    public boolean deleteChild(final int childIndex)
    {
        // Get the range of the child as the deletion region
        CommentedRange childRange = m_LanguageElement.getChildElements().get(childIndex).getCommentedRange();

        // Delete the text
        return LanguageUtilities.deleteCommentedText(m_Document, childRange);
    }
}

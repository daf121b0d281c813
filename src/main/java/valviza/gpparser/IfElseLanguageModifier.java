package valviza.gpparser;

import javax.swing.text.Document;
import javax.swing.text.Position;

import valviza.util.Debug;

/**
 * A modifier for an if/else element of the gPROMS language.
 *
 * @see LanguageModifier
 */
public class IfElseLanguageModifier implements LanguageModifier
{
    // The document to be modified
    private final Document m_Document;

    // The language element that represents the parent of the child being
    // modified
    private final LanguageElement m_LanguageElement;

    // The point at which to insert the ELSE clause
    private final Position m_InsertionPoint;

    // The position of the ELSE keyword
    private final Position m_ElseKeyword;

    // True if the TRUE clause exists
    private final boolean m_TrueExists;

    /**
     * Constructor.
     *
     * @param doc The document to be modified
     * @param languageElement The language element that represents the parent of
     *        the child being modified
     * @param insertionPoint The point at which to insert the ELSE clause
     * @param elseKeyword The position of the ELSE keyword
     * @param trueExists True if the TRUE clause exists
     */
    public IfElseLanguageModifier(final Document doc, final LanguageElement languageElement,
            final Position insertionPoint, final Position elseKeyword, final boolean trueExists)
    {
        m_Document = doc;
        m_LanguageElement = languageElement;
        m_InsertionPoint = insertionPoint;
        m_ElseKeyword = elseKeyword;
        m_TrueExists = trueExists;
    }

    /**
     * Only child 1, the ELSE branch, can be inserted. If there is no ELSE keyword, one is written
     * first at the insertion point with the parent's indent. The text then goes after that
     * keyword's trailing comment, indented four further than the parent.
     */
    @Override
    public CommentedRange insertChild(final int childIndex, final String text)
    {
        // Precondition
        assert childIndex == 1;

        if (m_InsertionPoint == null)
        {
            // This should never happen
            Debug.unexpected();
            // Returns null without changing the document when no insertion point was given.
            return null;
        }

        int offset = m_InsertionPoint.getOffset();

        // Get the range of the parent
        CommentedRange parentRange = m_LanguageElement.getCommentedRange();

        // Get the indent
        final int indent = LanguageUtilities.countLineIndent(m_Document, parentRange.getStart());

        if (m_ElseKeyword == null)
        {
            // Insert an else clause if it does not exist
            CommentedRange elseRange = LanguageUtilities.insertText(m_Document, offset, "ELSE", indent);

            // NB Insertion will be at the end of the trailing comment for
            // the ELSE
            offset = elseRange.getTrailingCommentEnd();
        }

        // Insert the text
        CommentedRange result = LanguageUtilities.insertText(m_Document, offset, text, indent + 4);

        return result;
    }

    /**
     * Deletes from the ELSE keyword through the trailing comment of the else clause, so the
     * keyword goes with its clause. The else clause is child 1 when a TRUE clause exists,
     * otherwise child 0.
     */
    @Override
    public boolean deleteChild(final int childIndex)
    {
        // Precondition
        assert childIndex == 1;
        // An existing ELSE keyword is required because its offset starts the deleted range.
        assert m_ElseKeyword != null;

        // Determine which child to capture
        int modelIndex = m_TrueExists ? 1 : 0;

        // Get the last child as the else clause
        CommentedRange range = m_LanguageElement.getChildElements().get(modelIndex).getCommentedRange();

        return LanguageUtilities.deleteRange(m_Document, m_ElseKeyword.getOffset(), range.getTrailingCommentEnd());
    }
}

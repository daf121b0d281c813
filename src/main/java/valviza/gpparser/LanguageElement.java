package valviza.gpparser;

import java.util.List;

/**
 * Represents an element of the gPROMS language.
 *
 * Language elements have a range and can contain child elements.
 */
public interface LanguageElement
{
    /**
     * Get the range that this element spans.
     *
     * @return The range of the element
     */
    CommentedRange getCommentedRange();

    /**
     * Get the child elements of this element.
     *
     * @return The child elements of this element
     */
    List<? extends LanguageElement> getChildElements();
}

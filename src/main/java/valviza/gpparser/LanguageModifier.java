package valviza.gpparser;

/**
 * Represents a means of modifying a language model in a document.
 *
 * A given implementation should handle all the allowed operations on a
 * particular type of parent element. This removes need to specify specialised
 * methods on this interface, whilst still achieving high level of type safety
 * and specialisation. The methods on this interface interpret the index
 * parameter to mean the Nth child of the parent element.
 *
 * @see LanguageElement
 */
public interface LanguageModifier
{
    /**
     * Insert text into the document in the Nth child.
     *
     * Note that the method will ensure that the text is indented and placed in
     * the correct section.
     *
     * @param childIndex The Nth child position to insert into
     * @param text The text to insert
     * @return The range of the inserted text
     */
    CommentedRange insertChild(int childIndex, String text);

    /**
     * Delete a child from the language element.
     *
     * @param childIndex The Nth child to delete
     * @return Whether the deletion was performed
     */
    boolean deleteChild(int childIndex);
}

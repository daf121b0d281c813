package valviza.util.gui;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * A class to encapsulate reference to a document, however is not intended to be an input
 * stream (allows reading a character at any location in a document).
 *
 * <p>This is an analogy of {@link DocumentReader} which allows to read any location within a
 * Document.</p>
 */
public class DocumentCharacterReader
{

    private Document m_Document;

    /**
     * Reused on every call to avoid allocating.
     */
    private final Segment m_SingleCharSegment = new Segment(new char[1], 0, 1);



    public DocumentCharacterReader(Document doc)
    {
        m_Document = doc;
    }



    public char getCharAt(int index)
    throws BadLocationException
    {
        // An index outside the document throws. getText may point the segment at the document's
        // own storage, so the character is read through the segment, not the char[1].
        m_Document.getText(index, 1, m_SingleCharSegment);
        return m_SingleCharSegment.charAt(0);
    }

}

package valviza.util.gui;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * DocumentWriter provides Writer access to a Document object, in a similar way that a
 * StringWriter provides Writer access to a string buffer.  The output is appended
 * to the end of the document.
 */
public class DocumentWriter
extends Writer
{

    private Document m_Document;



    /**
     * Creates a new DocumentWriter, attached to a new PlainDocument.
     */
    public DocumentWriter()
    {
        this(new PlainDocument());
    }



    /**
     * Creates a new DocumentWriter, attached to the given Document.
     *
     * @param doc Document in which output will be written to
     */
    public DocumentWriter(Document doc)
    {
        if (doc == null) {
            throw new NullPointerException("Document cannot be null");
        }
        m_Document = doc;
    }



    /**
     * Returns the Document being written to.
     *
     * @return The Document given to the constructor, or a PlainDocument instance created
     *         by this object.
     */
    public Document getDocument()
    {
        return m_Document;
    }



    /**
     * Closing a DocumentWriter has no effect on the underlying document.
     */
    @Override
    public void close()
    {
    }



    /**
     * Flushing a DocumentWriter has no effect on the underlying document.
     */
    @Override
    public void flush()
    {
    }



    /**
     * Write characters into the end of a Document held by this writer.
     *
     * @throws IOException If the text cannot be inserted into the document
     */
    @Override
    public void write(char[] cbuf, int off, int len)
    throws IOException
    {
        try {
            // The end position lies one past the document's implicit trailing newline, so
            // subtracting 1 inserts before it. For an empty document the end is 1, giving insert
            // offset 0.
            int offset = m_Document.getEndPosition().getOffset() - 1;
            m_Document.insertString(offset, new String(cbuf, off, len), null);
        } catch (BadLocationException exc) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new IOException("Could not append to document: " + exc.getMessage());
        }
    }




}

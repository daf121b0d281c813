package valviza.util.gui;

import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * DocumentReader provides input stream access to a Document object, in a similar way that a
 * StringReader provides input stream access to a String. The methods specified by the Reader
 * class are implemented to use the document object as the data source, and the class is
 * markable and skipable. The length of the document is only read again on
 * construction and on reset.
 */
public class DocumentReader
extends Reader
{

    private final Document m_Document;

    private int m_Offset = 0;

    private int m_Mark = 0;

    /**
     * Cached; text added or removed after construction or reset is not seen by read or ready.
     */
    private int m_Length;

    private Segment m_SingleCharSegment = new Segment(new char[1], 0, 1);



    /**
     * Main constructor. After construction, this reader will be at the beginning of the given
     * document.
     *
     * @param doc The document to read from
     */
    public DocumentReader(Document doc)
    {
        if (doc == null) {
            throw new NullPointerException("Document cannot be null");
        }
        m_Document = doc;
        reset();
    }



    /**
     * Retrieve the current document being read from.
     *
     * @return The document given to the constructor
     */
    public Document getDocument()
    {
        return m_Document;
    }



    /**
     * Returns true, this Reader supports marking.
     *
     * @return <code>true</code>
     */
    @Override
    public boolean markSupported()
    {
        return true;
    }



    /**
     * Marks the present position in the stream. Subsequent calls to reset() will
     * reposition the stream to this point.
     */
    @Override
    public void mark(int readAheadLimit)
    {
        // readAheadLimit is ignored; a mark never expires.
        m_Mark = m_Offset;
    }



    /**
     *  Tells whether this stream is ready to be read.
     *
     * @return <CODE>true</CODE> if the end has not been reached yet
     */
    @Override
    public boolean ready()
    {
        return m_Offset != m_Length;
    }



    /**
     * Resets the reader to the last mark, if marked (otherwise to the beginning of the
     * document). The current length of the document will also be reset.
     */
    @Override
    public void reset()
    {
        // With no mark set, this returns to offset 0. The constructor calls it to read the initial
        // length.
        m_Offset = m_Mark;
        m_Length = m_Document.getLength();
    }



    @Override
    public int read()
    {
        if (m_Offset >= m_Length) {
            return -1;
        }

        try {
            // The offset advances even when getText fails.
            m_Document.getText(m_Offset++, 1, m_SingleCharSegment);
            return m_SingleCharSegment.charAt(0);
        } catch (BadLocationException e) {
            return -1;
        }
    }



    /**
     * Read characters into a portion of an array.
     *
     * @param cbuf Destination buffer
     * @param off Offset at which to start storing characters
     * @param len Maximum number of characters to read
     *
     * @return  The number of characters read, or -1 if the end of the stream has been reached
     */
    @Override
    public int read(char[] cbuf, int off, int len)
    {
        if (m_Offset >= m_Length) {
            return -1;
        }
        // Clamps to what remains: at offset 10 of length 15, asking for 8 reads 5.
        if (m_Offset + len > m_Length) {
            len = m_Length - m_Offset;
        }

        try {
            Segment seg = new Segment();
            // Partial return lets the document hand back a chunk without copying, so several
            // passes may be needed.
            seg.setPartialReturn(true);

            for (int nleft = len; nleft > 0; nleft -= seg.count) {
                m_Document.getText(m_Offset, nleft, seg);
                System.arraycopy(seg.array, seg.offset, cbuf, off, seg.count);

                m_Offset += seg.count;
                off += seg.count;
            }
            // Returns the clamped count; len 0 before the end returns 0, not -1.
            return len;
        } catch (BadLocationException exc) {
            return -1;
        }
    }



    @Override
    public long skip(long n)
    {
        // Clamps against the document's current length, not the cached one.
        if (m_Offset + n > m_Document.getLength()) {
            n = m_Document.getLength() - m_Offset;
        }
        m_Offset += n;
        return n;
    }




    @Override
    public void close()
    {
    }



    /**
     * Return the offset in this document that the current reader is pointing at.
     *
     * @return A non-negative offset
     */
    public int getOffset()
    {
        return m_Offset;
    }

}

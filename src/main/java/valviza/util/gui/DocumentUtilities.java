package valviza.util.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

import valviza.util.TextChangeListener;

/**
 * Various static tools for manipulating Document objects in an efficient or convenient way.
 */
public class DocumentUtilities
{

    /**
     * Static and shared by all callers. Only getLineOffsets reads text in chunks of this size.
     */
    private static int s_BufferSize = 1024;



    /**
     * Returns an ordered list of offsets, one for each line in the range. All lines that
     * lie partially in the range will be included, starting from the beginning of the line
     * containing the start offset.
     * @pre doc is not null, start and end are valid locations in the document
     * @post the returned ArrayList holds offsets for each line in the range in ascending order
     * @param doc
     * @param start beginning offset, does not need to be the lesser value
     * @param end ending offset, does not need to be the greater value
     */
    public static List<Integer> getLineOffsets(Document doc, int start, int end)
    throws BadLocationException
    {
        ArrayList<Integer> results = new ArrayList<Integer>();

        // Guarantee start < end and exit if start == end
        if (start == end) {
            // Also returns empty when the offset lies in the middle of a line.
            return results;
        } else if (start > end) {
            int tmp = start;
            start = end;
            end = tmp;
        }

        // Walks back to the start of the line holding start, one character per getText call.
        while (start > 0 && !doc.getText(start - 1, 1).equals("\n")) {
            start--;
        }
        int nleft = end - start;

        Segment seg = new Segment();
        seg.setPartialReturn(true);

        // nl starts true so the line start is recorded. Every character that follows a '\n' begins
        // a new line.
        for (boolean nl = true; nleft > 0;) {
            int count = Math.min(s_BufferSize, nleft);

            doc.getText(start, count, seg);

            // An empty chunk means the range runs past the end; throwing prevents an endless loop.
            if (seg.length() == 0 || seg.first() == Segment.DONE) {
                throw new BadLocationException("Document length was "
                        + Integer.toString(doc.getLength())
                        + ", range requested was " + start + "-" + (start + count),
                        start + count);
            }

            for (char ch = seg.first(); ch != Segment.DONE; ch = seg.next()) {
                if (nl) {
                    // With "ab\ncd", start 1 and end 4: start moves back to 0, characters a, b,
                    // \n, c are scanned, and the result is [0, 3]. A '\n' that is the last scanned
                    // character adds no offset.
                    results.add(start);
                }
                nl = ch == '\n';
                start += 1;
                nleft -= 1;
            }
        }

        return results;
    }



    /**
     * Get the current size of the buffer used for reading text (characters).
     *
     * @return the buffer size
     */
    static int getBufferSize()
    {
        return s_BufferSize;
    }



    /**
     * Set the current size of the buffer used for reading text.
     * @param size The size (characters)
     * @throw IllegalArgumentException Buffer Size must be positive
     */
    static void setBufferSize(int size)
    {
        // Zero would make getLineOffsets request empty chunks and throw.
        if (size <= 0) {
            throw new IllegalArgumentException();
        }
        s_BufferSize = size;
    }




    /**
     * Builds a document of plain text from the given string.
     *
     * @param str A string to include the contents of in a document.
     * @return A new document containing the text
     */
    public static PlainDocument fromString(String str)
    {
        PlainDocument doc = new PlainDocument();
        try {
            doc.insertString(0, str, null);
        } catch (BadLocationException e) {
            // Should never get this
            assert false;
        }
        return doc;
    }



    /**
     * Copies the entire contents of the given document of any type to a PlainDocument.
     *
     * @param source The original document.
     * @return A plain copy of the document.
     */
    public static PlainDocument fromDocument(Document source)
    {
        return fromString(getText(source));
    }



    /**
     * Returns a String which holds the content of the Document as a string.
     *
     * @param doc A Document to query the contents of (must all fit into a String)
     *
     * @return A String holding a copy of the document
     */
    public static String getText(Document doc)
    {
        try {
            StringBuilder sb = new StringBuilder(doc.getLength());

            Segment seg = new Segment();
            seg.setPartialReturn(true);

            int pos = 0;
            // Partial return may deliver fewer characters than asked, so this loops until all are
            // read.
            for (int nLeft = doc.getLength(); nLeft > 0; nLeft -= seg.count) {
                doc.getText(pos, nLeft, seg);
                sb.append(seg);

                pos += seg.count;
            }

            return sb.toString();
        } catch (BadLocationException ex) {
            // Rethrown unchecked; the range comes from the document's own length.
            throw new RuntimeException(ex);
        }
    }



    /**
     * Forwards document events of a document to a TextChangeListener.
     *
     * @param document Document to monitor
     * @param listener Listener to send updates to.
     */
    public static void attachTextChangeListener(Document document,
                                                final TextChangeListener listener)
    {
        // Attribute changes count as text changes too.
        document.addDocumentListener(
        new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                listener.textChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                listener.textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                listener.textChanged();
            }
        });
    }


}

/*
 * Cleans up whitespace starting at a document offset: it trims trailing whitespace from the line
 * holding the offset, then deletes whitespace-only lines until it reaches a line that has other
 * text. The static entry point builds a single-use instance whose fields carry the current offset
 * and the bounds of the line under test. Each loop pass recomputes those bounds by scanning
 * characters through a reader over the document, edits the document, and moves the offset to the
 * start of the next line.
 */
package valviza.gpparser;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import valviza.util.gui.DocumentCharacterReader;

/**
 * Helper class that removes trailing whitespace (whitespace at the end of a line of text) and lines consisting
 * only of whitespace from a document, starting at a given offset.
 */
public class RemoveStrayWhitespaceOperation {
    private Document m_Document;
    private int m_Offset;
    /**
     * These hold the start index of the current line and the index of its '\n', or of the
     * document's last character. They are refreshed on every pass and moved by the two edit
     * methods.
     */
    private int m_StartOfLineIndex;
    private int m_EndOfLineIndex;
    private DocumentCharacterReader m_DocumentReader;
    
    public static void removeAll(Document doc, int offset) {
        new RemoveStrayWhitespaceOperation(doc, offset).removeTrailingWhitespaceAndEmptyLines();
    }

    private RemoveStrayWhitespaceOperation(Document doc, int offset) {
        m_Document = doc;
        m_Offset = offset;
        m_DocumentReader = new DocumentCharacterReader(m_Document);
    }

    // This method removes any trailing spaces to the right of text on the first line of text.
    // It also removes lines which consist of nothing but whitespace, until it hits a line which has
    // characters other than whitespace.  At that point it stops.
    private void removeTrailingWhitespaceAndEmptyLines() {
        try {
            boolean removeTrailingWhitespace = true;

            // The loop needs whitespace at the offset. An offset on text therefore removes
            // nothing, and a following line that begins with text ends the loop.
            while (offsetIsWithinBounds()  &&  characterIsWhitespaceOrNewLine(m_Offset)) {
                m_StartOfLineIndex = getStartOfLine();
                m_EndOfLineIndex = getEndOfLine();
                
                if (lineConsistsOfAllWhitespaces()) {
                    deleteLine();
                }
                else if (removeTrailingWhitespace  &&  hasTrailingWhitespaces()) {
                    removeTrailingWhitespaces();
                }
                else {
                    break;
                }
                
                // After either edit, m_EndOfLineIndex points at the first character of the next
                // line. Only the first pass may trim, so any later line with text ends the loop.
                m_Offset = m_EndOfLineIndex;
                removeTrailingWhitespace = false;
            }
        }
        catch (BadLocationException e) {
            // This should never happen.
            throw new RuntimeException();
        }
    }

    private boolean offsetIsWithinBounds() {
        return (m_Offset >= 0) && (m_Offset < m_Document.getLength());
    }

    private int getStartOfLine() throws BadLocationException {
        int result = 0;
        
        // Walks back until the preceding character is '\n'. For example, offset 5 in "ab\ncd  "
        // gives 3, and the first line gives 0.
        for (result = m_Offset; result > 0; --result) {
            char c = m_DocumentReader.getCharAt(result - 1);
            if (c == '\n') {
                break;
            }
        }
        
        return result;
    }

    private int getEndOfLine() throws BadLocationException {
        int result = 0;
        
        for (result = m_Offset; result < m_Document.getLength(); ++result) {
            char c = m_DocumentReader.getCharAt(result);
            // Stops on the newline, or on the last character when the final line has no newline.
            if ((c == '\n') || (result == m_Document.getLength() - 1)) {
                break;
            }
        }
        
        return result;
    }

    private boolean lineConsistsOfAllWhitespaces() throws BadLocationException {
        if ( ! characterIsWhitespaceOrNewLine(m_EndOfLineIndex)) {
            return false;
        }

        for (int start = m_StartOfLineIndex;  start < m_EndOfLineIndex;) {
            char c = m_DocumentReader.getCharAt(start++);
            if ( ! Character.isWhitespace(c)) {
                return false;
            }
        }
        
        return true;
    }

    private boolean characterIsWhitespaceOrNewLine(int index) throws BadLocationException {
        char c = m_DocumentReader.getCharAt(index);
        return Character.isWhitespace(c)  ||  (c == '\n');
    }

    private void deleteLine() throws BadLocationException {
        // Removes the line together with its newline. The following line then begins at
        // m_StartOfLineIndex, which becomes the new end so the loop resumes there.
        m_Document.remove(m_StartOfLineIndex, (m_EndOfLineIndex - m_StartOfLineIndex) + 1);
        m_EndOfLineIndex = m_StartOfLineIndex;
    }

    private boolean hasTrailingWhitespaces() throws BadLocationException {
        if ( ! characterIsWhitespaceOrNewLine(m_EndOfLineIndex)) {
            return false;
        }
        
        // For "ab  \n" at start 0, the end is 4 and the last non-whitespace character is at 1, so
        // 4 != 2 and the line has trailing whitespace.
        return (m_EndOfLineIndex != (getIndexOfLastNonWhitespace() + 1));
    }

    private void removeTrailingWhitespaces() throws BadLocationException {
        int lastNonWhitespace = getIndexOfLastNonWhitespace();
        int firstWhitespace = lastNonWhitespace + 1;
        
        // For "ab  \n", firstWhitespace is 2 and two characters are removed, leaving the newline
        // at 2. The end becomes 3, the start of the next line.
        m_Document.remove(firstWhitespace, m_EndOfLineIndex - firstWhitespace);
        m_EndOfLineIndex = firstWhitespace + 1;
    }

    private int getIndexOfLastNonWhitespace() throws BadLocationException {
        if ( ! characterIsWhitespaceOrNewLine(m_EndOfLineIndex)) {
            return m_EndOfLineIndex;
        }

        int lastNonWhitespace = m_EndOfLineIndex;
        
        // The post-decrement reads backwards from m_EndOfLineIndex - 1. This point is reached only
        // for lines that hold a non-whitespace character, so the scan stops inside the line.
        while (lastNonWhitespace-- > 0) {
            char c = m_DocumentReader.getCharAt(lastNonWhitespace);
            if ( ! Character.isWhitespace(c)) {
                break;
            }
        }
        
        return lastNonWhitespace;
    }
}

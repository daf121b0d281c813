package valviza.util;

import java.io.IOException;

/**
 * Decoding from base64
 */
public final class Base64Decoder {

    /**
     * Block-mode stream: characters are pushed with setInput and decoded bytes are pulled with
     * read. Once the buffered characters are used up, read returns -1 until the next setInput.
     */
    private final Base64ReadingInputStream m_Implementation;

    public Base64Decoder() {
        m_Implementation = Base64ReadingInputStream.createBlockDecoder();
    }

    /**
     *
     * @param c The array of chars to read
     * @param off starting offset in the array
     * @param len length to be read
     * @return True if this Base64Decoder is ready for more input chars.
     * If this method returns false, this decoder requires a call of
     * read(...) first in order to free space in the buffer of unprocessed characters.
     * @throws IOException if the data was not expected
     */
    public boolean setInput (char[] c, int off, int len) throws IOException {
        // Throws if the input does not fit while an earlier oversized chunk is still pending.
        m_Implementation.setInput(c, off, len);
        return m_Implementation.wantsMoreChars();
    }

    /**
     * @return True if this Base64Decoder is ready for more input chars
     */
    public boolean wantsMoreChars() {
        return m_Implementation.wantsMoreChars();
    }

    public int read(byte[] b, int off, int len)
            throws IOException
    {
        return m_Implementation.read(b, off, len);
    }

    public Base64ReadingInputStream getInputStream() {
        return m_Implementation;
    }
}

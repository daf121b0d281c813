/*
 * Encodes bytes as they are written. Bytes gather in groups of three, and each full group becomes
 * four characters in a buffer, with a '\n' after every nineteenth group. The buffer goes to the
 * writer when it is nearly full, on flush and on finish. Bytes of an incomplete group stay pending
 * across writes. finish pads the tail and ends writing while leaving the writer open, and close
 * also closes the writer.
 */
package valviza.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;

/**
 * Encoding to base64: the bytes written to this stream go to the writer as base64 text, broken
 * into lines of {@link #LINE_LENGTH} characters by '\n'. It is the counterpart of
 * {@link Base64ReadingInputStream}, which skips the line breaks when decoding.
 * <p>
 * The last one or two bytes of the data can only be encoded once the data is complete, so
 * {@link #finish()} must be called after the last write.
 * </p>
 */
public class Base64WritingOutputStream extends OutputStream {

    /** The number of base64 characters per line of output. */
    public static final int LINE_LENGTH = 76;

    /** the encoding table for base64 */
    private static final char[] BASE64_ENCODING =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    // size of the character buffer; a multiple of LINE_LENGTH + 1 so whole lines fit
    private static final int BUF_SIZE = (LINE_LENGTH + 1) * 64;

    private final Writer m_Out;

    /**
     * Encoded characters wait here until flushChars hands them to the writer in one write.
     */
    private final char[] m_Chars = new char[BUF_SIZE];

    /** Number of characters waiting in m_Chars */
    private int m_CharCount = 0;

    /** Number of characters written on the current line */
    private int m_LineLength = 0;

    /** Bytes of an incomplete group of three */
    private final int[] m_Pending = new int[3];

    /** Number of bytes in m_Pending */
    private int m_PendingCount = 0;

    /**
     * Set by finish; after that, write calls fail, while flush and finish stay allowed.
     */
    private boolean m_Finished = false;

    /**
     * Deflates the bytes of the input stream and writes them as base64 to the writer. Neither the
     * input stream nor the writer is closed. The text is read back by
     * {@link Base64ReadingInputStream#decodeAndInflate(java.io.Reader, OutputStream)}.
     * @param in the data to encode
     * @param out receives the base64 text
     * @throws IOException if reading or writing fails
     */
    public static void deflateAndEncode(InputStream in, Writer out) throws IOException {
        Base64WritingOutputStream base64 = new Base64WritingOutputStream(out);
        DeflaterOutputStream zOut = new DeflaterOutputStream(base64);
        FileUtilities.copyNB(in, zOut);
        // The deflater writes its last compressed bytes during zOut.finish, so that call must come
        // before base64.finish, which would otherwise reject them. zOut is finished rather than
        // closed, so the writer stays open.
        zOut.finish();
        base64.finish();
    }

    public Base64WritingOutputStream(Writer out) {
        m_Out = out;
    }

    @Override
    public void write(int b) throws IOException {
        checkNotFinished();
        // Masking keeps the value between 0 and 255 even when a negative byte value comes in as
        // the int, as it does from write(byte[]).
        m_Pending[m_PendingCount++] = b & 0xff;
        if (m_PendingCount == 3) {
            encodeGroup(m_Pending[0], m_Pending[1], m_Pending[2], 3);
            m_PendingCount = 0;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        checkNotFinished();
        int pos = off;
        final int end = off + len;
        // complete a pending group first
        while (m_PendingCount != 0 && pos < end) {
            // The loop runs at most twice, stopping once the pending group is complete and
            // encoded.
            write(b[pos++]);
        }
        // whole groups straight from the array
        while (end - pos >= 3) {
            encodeGroup(b[pos] & 0xff, b[pos + 1] & 0xff, b[pos + 2] & 0xff, 3);
            pos += 3;
        }
        // keep the rest for the next write or finish
        while (pos < end) {
            // Fewer than three bytes remain at this point and the pending group is empty, so
            // m_Pending cannot overflow.
            m_Pending[m_PendingCount++] = b[pos++] & 0xff;
        }
    }

    /**
     * Writes the encoded characters so far to the writer and flushes it. An incomplete group of
     * bytes stays pending until more bytes arrive or {@link #finish()} is called.
     */
    @Override
    public void flush() throws IOException {
        flushChars();
        m_Out.flush();
    }

    /**
     * Encodes the pending bytes with '=' padding and writes all the text to the writer, which is
     * flushed but not closed. Nothing can be written afterwards; further calls do nothing.
     * @throws IOException if writing fails
     */
    public void finish() throws IOException {
        if (m_Finished) {
            return;
        }
        if (m_PendingCount == 1) {
            // Example: one pending byte gives two characters and "==", and two pending bytes give
            // three characters and "=".
            encodeGroup(m_Pending[0], 0, 0, 1);
        } else if (m_PendingCount == 2) {
            encodeGroup(m_Pending[0], m_Pending[1], 0, 2);
        }
        m_PendingCount = 0;
        // The flag is set before flush, so a repeated finish or close does not encode the tail
        // again.
        m_Finished = true;
        flush();
    }

    /**
     * Finishes the encoding and closes the writer.
     */
    @Override
    public void close() throws IOException {
        finish();
        m_Out.close();
    }

    private void checkNotFinished() throws IOException {
        if (m_Finished) {
            throw new IOException("Base64WritingOutputStream: data written after finish().");
        }
    }

    /**
     * Appends the four characters for up to three bytes; missing bytes become '=' padding.
     */
    private void encodeGroup(int b1, int b2, int b3, int count) throws IOException {
        // A group adds at most five characters, four plus a line break, so flushing above BUF_SIZE
        // - 5 = 4923 keeps the buffer within its 4928 characters.
        if (m_CharCount > BUF_SIZE - 5) {
            flushChars();
        }
        // Example: the bytes 0x4D 0x61 0x6E split into the 6-bit values 19, 22, 5 and 46, which
        // give "TWFu".
        m_Chars[m_CharCount++] = BASE64_ENCODING[b1 >>> 2];
        m_Chars[m_CharCount++] = BASE64_ENCODING[((b1 & 0x03) << 4) | (b2 >>> 4)];
        m_Chars[m_CharCount++] = count > 1 ? BASE64_ENCODING[((b2 & 0x0f) << 2) | (b3 >>> 6)] : '=';
        m_Chars[m_CharCount++] = count > 2 ? BASE64_ENCODING[b3 & 0x3f] : '=';
        m_LineLength += 4;
        // Each group adds 4, so the count reaches exactly 76 after 19 groups and then starts again
        // from zero.
        if (m_LineLength >= LINE_LENGTH) {
            m_Chars[m_CharCount++] = '\n';
            m_LineLength = 0;
        }
    }

    private void flushChars() throws IOException {
        // An empty buffer is skipped, so no zero-length write reaches the writer.
        if (m_CharCount > 0) {
            m_Out.write(m_Chars, 0, m_CharCount);
            m_CharCount = 0;
        }
    }
}

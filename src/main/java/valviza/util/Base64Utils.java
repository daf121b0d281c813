/*
 * Converts whole blocks between bytes and base64. encode streams the input through a
 * Base64WritingOutputStream and completes it with finish. decode scans an array of character
 * bytes, decodes it in groups of four into one buffer and writes that buffer to the stream in a
 * single call.
 */
package valviza.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Base64 encoding and decoding of whole blocks of data, without compression.
 */
public final class Base64Utils
{
    /**
     * No instances are made; only the static methods are used.
     */
    private Base64Utils()
    {
    }

    /**
     * Writes the bytes of the input stream to the writer as base64 text. Neither the stream nor
     * the writer is closed.
     * @param in the data to encode
     * @param out receives the base64 text
     * @throws IOException if reading or writing fails
     */
    public static void encode(InputStream in, Writer out) throws IOException
    {
        Base64WritingOutputStream base64 = new Base64WritingOutputStream(out);
        FileUtilities.copyNB(in, base64);
        // finish emits the last one or two bytes with padding, and without it that tail would be
        // lost; it flushes the writer but does not close it.
        base64.finish();
    }

    /**
     * Decodes the first <code>length</code> base64 characters held in the byte array, one
     * character per byte, and writes the bytes to the output stream. Characters outside the
     * base64 alphabet, such as line breaks, are skipped. The text should hold whole groups of four
     * characters; a trailing group of two or three characters is decoded as if padded.
     * @param text the base64 characters
     * @param length the number of characters to decode
     * @param out receives the decoded bytes
     * @throws IOException if the text is not valid base64, or writing fails
     */
    public static void decode(byte[] text, int length, OutputStream out) throws IOException
    {
        final byte[] table = Base64ReadingInputStream.BASE64_DECODING;
        // The buffer holds one group more than length needs. For example, 10 characters give (2 +
        // 1) * 3 = 9 bytes, of which at most 7 are used: 6 from two full groups and 1 from the two
        // characters left over.
        final byte[] decoded = new byte[(length / 4 + 1) * 3];
        final int[] group = new int[4];
        int count = 0;
        int outLen = 0;
        boolean padded = false;

        for (int i = 0; i < length; i++)
        {
            // Masking gives an index from 0 to 255 instead of a negative one for byte values above
            // 127.
            final int value = table[text[i] & 0xff];
            if (value == -1)
            {
                continue;
            }
            if (value == 65)
            {
                // '=' ends the data of its group
                padded = true;
                continue;
            }
            // Once padding is seen, any later alphabet character is an error, so a second group
            // after a padded one is rejected.
            if (padded)
            {
                throw new IOException("Invalid base64 data: characters after '=' padding.");
            }
            group[count++] = value;
            if (count == 4)
            {
                decoded[outLen++] = (byte)((group[0] << 2) | (group[1] >>> 4));
                decoded[outLen++] = (byte)(((group[1] & 0x0f) << 4) | (group[2] >>> 2));
                decoded[outLen++] = (byte)(((group[2] & 0x03) << 6) | group[3]);
                count = 0;
            }
        }

        // A lone character carries only six bits, which is too few for a byte.
        if (count == 1)
        {
            throw new IOException("Invalid base64 data: incomplete group of characters.");
        }
        if (count >= 2)
        {
            decoded[outLen++] = (byte)((group[0] << 2) | (group[1] >>> 4));
        }
        if (count == 3)
        {
            decoded[outLen++] = (byte)(((group[1] & 0x0f) << 4) | (group[2] >>> 2));
        }
        out.write(decoded, 0, outLen);
    }
}

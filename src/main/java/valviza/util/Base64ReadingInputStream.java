package valviza.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

/**
 * Decoding from base64
 */
public class Base64ReadingInputStream extends InputStream {

    // The input stream in case of regular use
    private Reader m_In;

    // True for a decoder made by createBlockDecoder, which is fed through setInput
    private boolean m_BlockMode = false;

    // the size of the buffer for the characters. We use 16k => 12k bytes
    private static final int BUF_SIZE = 16 * 1024;

    private final char[] m_Chars = new char[BUF_SIZE];

    /**
     * buffering byte array if e.g. only 3 out of 4 bytes are available within a read()
     */
    private final byte[] m_Bytes = new byte[4];

    /** Pointer within m_Bytes
     */
    private int m_BytePtr;

    /**
     * Appender index into m_Chars buffer
     */
    private int m_CharHead = 0;

    /**
     * reader index into m_Chars buffer
     */
    private int m_CharTail = 0;

    // spilled bytes in case we are at the end of the buffer when this read has been called
    private byte m_Pending1 = -1;
    private byte m_Pending2 = -1;
    // number of spilled bytes held in m_Pending1 and m_Pending2
    private int m_PendingCount = 0;

    // End of file
    private boolean m_EOF = false;

    /**
     * decoding table for base64
     */
    public final static byte[] BASE64_DECODING = new byte[256];

    static {
    	// Every char outside the base64 alphabet maps to -1 and is skipped while decoding, so line
    	// breaks in the input are ignored. '=' maps to 65, outside the 0..63 range of real digits,
    	// so padding can be told apart.
    	Arrays.fill(BASE64_DECODING, (byte)-1);
        for (byte index = (byte)'A'; index <= 'Z'; index++) {
        	BASE64_DECODING[index] = (byte)(index - (byte)'A');
        }
        for (byte index = (byte)'a'; index <= 'z'; index++) {
        	BASE64_DECODING[index] = (byte)(index - (byte)'a' + 26);
        }
        for (byte index = (byte)'0'; index <= '9'; index++) {
        	BASE64_DECODING[index] = (byte)(index - (byte)'0' + 52);
        }
    	BASE64_DECODING['+'] = 62;
    	BASE64_DECODING['/'] = 63;
    	BASE64_DECODING['='] = (byte) 65;
    }

    public static void decodeAndInflate(Reader in, OutputStream out) throws IOException {
        // The text is decoded first and the bytes are then inflated, so the input must be base64
        // of deflated data.
        InflaterInputStream zIn = new InflaterInputStream(new Base64ReadingInputStream(in));
        FileUtilities.copyNB(zIn, out);
    }

    public Base64ReadingInputStream(Reader in) {
        m_In = in;
    }

    /**
     * Block mode starts with m_EOF set and no reader; setInput supplies the characters and clears
     * the flag.
     */
    private Base64ReadingInputStream() {
        m_In = null;
        m_EOF = true;
        m_BlockMode = true;
    }

    static Base64ReadingInputStream createBlockDecoder() {
        return new Base64ReadingInputStream();
    }

    void setInput (char[] c, int off, int len) throws IOException {
        /** copy the characters into the buffer.
         * If the characters do not fit into the buffer we need a separate reader.
         * OTOH, if we have leftovers in the buffer then we cannot reasonably move
         * them over to the new buffer that we need for the external character array
         */ 

        if (null == m_In && m_CharHead + len < m_Chars.length) {
            // Taken only while m_CharHead + len stays below 16384. With m_CharHead at 12000, a
            // chunk of 4384 chars reaches 16384 and goes to a separate reader instead.
            System.arraycopy(c, off, m_Chars, m_CharHead, len);
            m_CharHead += len;
            m_In = null;
        } else if (null == m_In) {
            char[] newChars = new char[len];
            System.arraycopy(c, off, newChars, 0, len);
            // The oversized chunk gets its own reader. read first decodes the leftovers in
            // m_Chars, then continues from this reader.
            m_In = new CharArrayReader(newChars);
        } else {
            throw new IOException("Base64ReadingInputStream.setInput(...): Data was not expected.");
        }

        // if we have returned EOF before we reset the EOF flag
        m_EOF = false;
    }

    /**
     * @return True if this Decoder is ready for more input chars
     */
    boolean wantsMoreChars() {
        // More input is wanted only when no separate reader is pending and m_CharHead is below
        // 12288, three quarters of the 16384-char buffer.
        return null == m_In && m_CharHead < 3 * BUF_SIZE / 4;
    }

    /**
     * Closes the underlying reader, if any, and resets the buffers.
     * @throws IOException if the underlying reader throws one
     */
    @Override
    public void close() throws IOException {
        if (null != m_In) {
            m_In.close();
        }
        m_EOF = false;
        m_BytePtr = 0;
        m_CharTail = m_CharHead = 0;
    }


    /** Read the next byte.
     * This method is VERY SLOW.
     * DO NOT USE IT
     * @return the next byte or -1 if the stream is EOF
     * @throws java.io.IOException if the underlying reader throws one.
     */
    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int numRead = read(b, 0, 1);
        return numRead == -1  ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len)
        throws IOException
    {
        // shortcut
        if (len == 0) {
            return 0;
        }
        if (m_EOF) {
            return -1;
        }

        // append left bytes from the last read first
        int writePtr = off;
        if (m_PendingCount > 0) {
            // Bytes spilled by the previous call are written first. With len 1 only one is
            // written, and the second moves down to m_Pending1.
            b[writePtr++] = m_Pending1;
            m_Pending1 = -1;
            m_PendingCount--;
            if (m_PendingCount > 0) {
                if (len > 1) {
                    b[writePtr++] = m_Pending2;
                    m_PendingCount = 0;
                } else {
                    // if there is only one byte move the pending byte down
                    m_Pending1 = m_Pending2;
                    m_Pending2 = -1;
                    return 1;
                }
            }
        }

        // convert data while at least three bytes of room remain in the supplied buffer,
        // or until a first byte is written into a smaller one
        while (writePtr - off < len - 2 || writePtr == off) {
            // refill the buffer when fewer than four characters remain
            if (m_CharHead - m_CharTail < 4) {
                // compress the m_Chars buffer so that the m_CharTail is set to 0
                int leftovers = m_CharHead - m_CharTail;
                if (leftovers < 0) {
                        Debug.unexpected();
                }
                for (int i = 0; i < leftovers; i++) {
                    m_Chars[i] = m_Chars[m_CharTail + i];
                }
                m_CharTail = 0;
                m_CharHead = leftovers;

                // read enough chars for the remaining bytes plus some slack,
                // limited by the free space in m_Chars
                int toRead = (int) ((len - (writePtr - off)) * 1.4666666666666668) + 5;
                toRead = Math.min(toRead, m_Chars.length - leftovers);
                int newlyRead = null == m_In
                        ? -1
                        : m_In.read(m_Chars, leftovers, toRead);

                // on EOF we return any data read and we will
                // return EOF at the next time the method is called
                if (newlyRead == -1) {
                    // Without a reader, this is how block mode ends a read once the pushed
                    // characters are used up. A partial group of four stays in m_Bytes, so the
                    // next setInput can complete it.
                    m_EOF = true;
                    if (m_BlockMode) {
                        m_In = null;
                    }
                    return writePtr - off;
                }
                m_CharHead += newlyRead;
            }

            // fill up the byte buffer and remove all characters not recognized as base64
            while (m_BytePtr < 4 && m_CharTail < m_CharHead) {
                byte by = BASE64_DECODING[m_Chars[m_CharTail]];
                if (by != -1) {
                    m_Bytes[m_BytePtr++] = by;
                }
                m_CharTail++;
            }

            // double check the byte buffer
            if (m_BytePtr < 4) {
                // An incomplete group of four goes back to refill rather than being decoded.
                continue;
            } else {
                m_BytePtr = 0;
            }

            // decode the packet; a value of 65 marks '=' padding

            if (m_Bytes[2] == 65) {
                // Two trailing '=' mean the group carries one byte; a single '=' means two.
                b[writePtr++] = getByte1();
                // ignore Bytes 3 and 4
            } else if (m_Bytes[3] == 65) {
                b[writePtr++] = getByte1();
                if (writePtr - off == len) {
                    // The end of the supplied buffer was reached.
                    // spill the byte
                    m_Pending1 = getByte2();
                    m_PendingCount = 1;
                } else {
                    b[writePtr++] = getByte2();
                }
                // ignore Byte 4
            } else {
                b[writePtr++] = getByte1();
                if (writePtr - off == len) {
                    // The end of the supplied buffer was reached.
                    // spill the bytes
                    m_Pending1 = getByte2();
                    m_Pending2 = getByte3();
                    m_PendingCount = 2;
                } else {
                    b[writePtr++] = getByte2();
                    if (writePtr - off == len) {
                        // The end of the supplied buffer was reached.
                        // spill the byte
                        m_Pending1 = getByte3();
                        m_Pending2 = -1;
                        m_PendingCount = 1;
                    } else {
                        b[writePtr++] = getByte3();
                    }
                }
            }
            // check for the end of the supplied buffer
            if (writePtr - off == len) {
                // we filled the supplied buffer
                return writePtr - off;
            }
        }
        return writePtr - off;
    }

    /**
     *
     * @return the first decoded byte
     */
      public final byte getByte1() {
          // Each group of four 6-bit values gives three bytes. "TWFu" is 19, 22, 5, 46, and
          // getByte1, getByte2 and getByte3 give 77, 97 and 110 ("Man").
          return (byte)(((m_Bytes[0] & 0x3f) << 2) | ((m_Bytes[1] & 0x30) >>> 4));
      }

    /**
     *
     * @return the second decoded byte
     */
      public final byte getByte2() {
          return (byte)(((m_Bytes[1] & 0x0F) << 4) | ((m_Bytes[2] & 0x3c) >>> 2));
      }

    /**
     *
     * @return the third decoded byte
     */
      public final byte getByte3() {
          return (byte)(((m_Bytes[2] & 3) << 6) | (m_Bytes[3] & 63));
      }

    /**
     * For testing only
     */
    private static InputStream createTestInputStream() {
        String message = "This is a \n test \000 of Base64ReadingInputStream";
        byte[] bytes = message.getBytes();
        File f = new File("C:/big.txt");
        File fOut = new File("C:/bigOut.txt");
        InputStream is = null;
        try {
            if (f.exists()) {
                if (!fOut.exists()) {
                    fOut.createNewFile();
                }
                is = new FileInputStream(f);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Falls back to the built-in message when the test file is missing or cannot be opened.
        if (is == null) {
            is = new ByteArrayInputStream(bytes);
        }
        return is;
    }

    /**
     * For testing only
     */
    private static OutputStream createTestOutputStream(InputStream is) {
        File fOut = new File("C:/Batch/bigOut.txt");
        OutputStream os = null;
        try {
            if (is instanceof  FileInputStream) {
                if (!fOut.exists()) {
                    fOut.createNewFile();
                }
                os = new FileOutputStream(fOut);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (os == null) {
            os = new ByteArrayOutputStream();
        }
        return os;
    }


    // For Testing only

    public static void main(String[] args) {
        // Round-trips the sample through Base64WritingOutputStream and back, printing elapsed
        // milliseconds for encoding and for decoding. The second block does the same through the
        // deflate path.
        InputStream is = createTestInputStream();
        OutputStream os = createTestOutputStream(is);
        try {
            StringWriter sw = new StringWriter();
            long ms = System.currentTimeMillis();
            Base64WritingOutputStream base64Writer = new Base64WritingOutputStream(sw);
            FileUtilities.copyNB(is, base64Writer);
            base64Writer.finish();
            base64Writer.close();
            System.out.println(System.currentTimeMillis() - ms);
            String encoded = sw.toString();

            ms = System.currentTimeMillis();
            StringReader sr = new StringReader(encoded);
            Base64ReadingInputStream base64Reader = new Base64ReadingInputStream(sr);
            FileUtilities.copyNB(base64Reader, os);
            base64Reader.close();
            os.close();
            System.out.println(System.currentTimeMillis() - ms);
        } catch (IOException e) {
            e.printStackTrace();
        }


        System.gc();
        is = createTestInputStream();
        os = createTestOutputStream(is);
        System.gc();
        System.gc();
        try {
            StringWriter sw = new StringWriter();
            long ms = System.currentTimeMillis();
            Base64WritingOutputStream.deflateAndEncode(is, sw);
            System.out.println(System.currentTimeMillis() - ms);
            String encoded = sw.toString();

            ms = System.currentTimeMillis();
            decodeAndInflate(new StringReader(encoded), os);
            System.out.println(System.currentTimeMillis() - ms);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

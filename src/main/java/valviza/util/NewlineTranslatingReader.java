package valviza.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Translate between LF and CRLF line breaks.
 *
 */
public class NewlineTranslatingReader extends FilterReader
{
    /**
     * Give a meaningful name to the type of transformation performed
     * by this reader.
     */
    public enum Type
    {
        LF_TO_CRLF,
        CRLF_TO_LF
    };

    /**
     * Fixed at construction; chooses the translation direction for every read.
     */
    private Type m_Type;
    /**
     * Holds the LF still owed after a lone LF was returned as CR. The next read() hands it out
     * before touching the stream.
     */
    private Character m_Next = null;
    /**
     * Used only in LF_TO_CRLF mode. True when the last character taken from the stream was a CR,
     * so an LF that completes an existing CRLF is not doubled.
     */
    private boolean m_PreviousWasCR = false;

    /**
     * Create the reader which wraps the specified reader.  The
     * direction of translation is also specified (LF to CRLF or the
     * reverse).  The Reader which is passed in need not be buffered
     * (e.g. by wrapping in a BufferedReader).
     *
     * @param in the Reader to wrap
     * @param type {@link Type#LF_TO_CRLF} to translate LF to CRLF
     * or {@link Type#CRLF_TO_LF} to do the reverse.
     */
    public NewlineTranslatingReader(Reader in,
                                    Type type)
    {
        // A one-character pushback is enough, because CRLF_TO_LF mode reads at most one character
        // past a CR and must return it when it is not an LF.
        super(new PushbackReader(in, 1)); // Wrap in a PushBackReader
    	// because of the way we buffer CRLF sequences.
        m_Type = type;
    }

    @Override
    public int read() throws IOException
    {
        if (null != m_Next)
        {
            // buffered value.
            char tmp = m_Next; // re-cast.
            m_Next = null;
            return tmp;
        }
        int ch = super.read();
        if (m_Type.equals(Type.LF_TO_CRLF))
        {
            // LF -> CRLF translation

            // single lone LF (unix style) should be translated to CRLF.
            if ((ch == '\n') && (false == m_PreviousWasCR))
            {
                // A lone LF becomes CR now and LF on the next call. For example, "a\nb" reads as
                // 'a', '\r', '\n', 'b'.
                m_Next = '\n';
                ch = '\r';
            }

            // single lone or lead CR (old mac style) should pass straight through.
            // For handling CRLF we need to remember if the previous token we read
            // was a CR, in case we need to skip a LF.
            else
            {
                // An LF that follows a CR also lands here and clears the flag, so "\r\n" passes
                // through unchanged.
                m_PreviousWasCR = ('\r' == ch);
            }
        }
        else
        {
            // CRLF -> LF

            // a CR may be the lead character of a CRLF sequence.
            if (ch == '\r')
            {
                // One character of look-ahead. At end of stream (-1) the CR is returned as it is.
                int next = super.read();

                // CRLF should be translated to a single LF.
                if (next == '\n')
                {
                    // The LF has already been consumed, so the CR LF pair yields a single LF.
                    ch = '\n'; // post-skip.
                }
                // a lone CR passes straight through; put the following
                // char back on the stream unless the end of the stream was reached.
                else if (next != -1)
                {
                    PushbackReader.class.cast(in).unread(next);
                }
            }

            // single lone or lead LF (unix style) should pass straight through.
            // single LF is just passed through.
        }
        return ch;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        // Every character goes through read(), so both the translation and the buffered m_Next
        // apply. A len of 0 returns 0 without reading.
        if(len < 0)
        {
            throw new IllegalArgumentException();
        }

        int count = 0;
        // Returns fewer than len characters only at end of stream. Otherwise it keeps reading
        // until len characters are filled.
        while (count != len)
        {
            int ch = read();
            if (ch != -1)
            {
                cbuf[off + count] = (char) ch;
                ++count;
            }
            // EOF reading the first token: report EOF.
            else if (count == 0)
            {
                return -1;
            }
            // EOF reading subsequent data: report what has been read.
            // fall through to return count.
            else
            {
                break;
            }
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException
    {
        // Counts characters after translation, so in CRLF_TO_LF mode a CRLF counts as one skipped
        // character.
        if(n < 0)
        {
            throw new IllegalArgumentException();
        }
        long count = 0;
        while(count != n)
        {
            if(-1 != read())
            {
                ++count;
            }
            else
            {
                break;
            }
        }
        return count;
    }
}

package valviza.util;

/**
 * Operating system independent support for line separators.
 */
public enum LineSeparator
{
    /**
     * A carriage-return, line-feed sequence which is used by various non-Unix based systems.
     */
    CRLF,
    /**
     * A carriage-return.
     */
    CR,
    /**
     * A line-feed which is used by Unix-based systems.
     */
    LF,
    /**
     * An unknown line separator type (for example, if the line contains no line separators)
     */
    UNKNOWN;

    /**
     * @return The line separator of <code>chars</code>, ignoring the case of <code>chars</code> which
     * contain multiple (possibly inconsistent) line separators.
     */
    public static LineSeparator fromCharSequence(CharSequence chars)
    {
        int len = chars.length();
        // The first separator found decides. "a\nb\r\n" gives LF, and a '\r' as the last char
        // gives CR.
        for (int i = 0; i < len; ++i)
        {
            switch (chars.charAt(i))
            {
                case '\n': return LineSeparator.LF;
                case '\r':
                {
                    // The bounds check stops a trailing '\r' from reading past the end.
                    if ((i + 1) < len && chars.charAt(i + 1) == '\n')
                    {
                        return LineSeparator.CRLF;
                    }
                    return LineSeparator.CR;
                }
            }
        }
        return LineSeparator.UNKNOWN;
    }

    /**
     * Returns <code>true</code> if this {@code LineSeparator} represents one that
     * is recognized under Windows.
     */
    public boolean isWin32()
    {
        return equals(CRLF);
    }
}

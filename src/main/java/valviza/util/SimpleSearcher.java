package valviza.util;

import com.google.common.base.Preconditions;

import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.concurrent.Immutable;

/**
 * A {@link Searcher} that searches for a string in a buffer.
 *
 */
@Immutable
public final class SimpleSearcher implements Searcher
{
    private final String m_SearchString;

    private final Pattern m_Pattern;

    /**
     * Creates a searcher that searches for the given string in a buffer.
     * @param searchString	the string to find in a buffer
     * @param matchWhole	whether to match whole words only
     * @param matchCase		whether to match case
     */
    public SimpleSearcher(String searchString, boolean matchWhole, boolean matchCase)
    {
        m_SearchString = searchString;
        m_Pattern = composePattern(searchString, matchWhole, matchCase);
    }

    private static Pattern composePattern(String searchString, boolean matchWhole, boolean matchCase)
    {
        // Quoting makes the whole search string literal, so characters such as "." or "(" match
        // only themselves.
        searchString = Pattern.quote(searchString);
        // The word boundaries are added outside the quoted block so that they still act as regex
        // operators.
        if (matchWhole)
            searchString = "\\b" + searchString + "\\b";

        // Without UNICODE_CASE, case-insensitive matching folds only US-ASCII letters.
        int flags = matchCase ? 0 : Pattern.CASE_INSENSITIVE;
        return Pattern.compile(searchString, flags);
    }

    @Override
    public FindResult find(char[] searchBuffer, int startOffset, int endOffset)
    {
        // Requires 0 <= startOffset <= endOffset <= searchBuffer.length, otherwise an
        // IndexOutOfBoundsException is thrown.
        Preconditions.checkPositionIndexes(startOffset, endOffset, searchBuffer.length);

        // Match positions are relative to startOffset, so startOffset is added back below.
        CharBuffer buffer = CharBuffer.wrap(searchBuffer, startOffset, endOffset - startOffset);
        Matcher m = m_Pattern.matcher(buffer);
        if (m.find())
        {
            // For example, with startOffset 10 and a match at 3 in the window, the result is
            // offset 13. Line bounds are looked up in the whole buffer, so they may lie outside
            // the searched range.
            return new FindResult(m.start() + startOffset,
                                  getStartOfLineContainingOffset(searchBuffer, m.start() + startOffset),
                                  getEndOfLineContainingOffset(searchBuffer, m.end() + startOffset));
        }

        return FindResult.NOT_FOUND;
    }
    
    /**
     * Returns the offset of the start of the line containing {@code offset}.
     * @param searchBuffer	the buffer
     * @param offset		an offset in the buffer
     * @return the offset of the start of the line containing {@code offset}
     */
    private static int getStartOfLineContainingOffset(char searchBuffer[], int offset)
    {
        // The character at offset itself is not examined; the scan starts one before it.
        while (offset > 0)
        {
            --offset;
            if (searchBuffer[offset] == '\n')
                return offset + 1;
        }
        return 0;
    }

    /**
     * Returns the offset of the end of the line containing {@code offset}.
     * @param searchBuffer	the buffer
     * @param offset		an offset in the buffer
     * @return the offset of the end of the line containing {@code offset}
     */
    private static int getEndOfLineContainingOffset(char searchBuffer[], int offset)
    {
        // The returned end is just past the newline, so the line includes its '\n'; with no
        // newline it is the buffer length.
        int end = searchBuffer.length;
        while (offset < end)
        {
            if (searchBuffer[offset++] == '\n')
                return offset;
        }
        return end;
    }

    @Override
    public String getSearchString()
    {
        return m_SearchString;
    }
}

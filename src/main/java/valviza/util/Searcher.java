package valviza.util;

//##ComplexityOK 3
public interface Searcher
{
    /**
     * Outcome of one find call. The offsets index into the array that was passed to find.
     */
    public class FindResult
    {
        /**
         * Shared result for a miss, with every offset set to -1. FindResult does not override
         * equals, so another instance holding the same values is not equal to this one.
         */
        public static final FindResult NOT_FOUND = new FindResult(-1, -1, -1);

        /**
         * Ctor.
         * @param offset Offset of found string.
         * @param startOfLineOffset Offset of start of line containing the found string.
         * @param endOfLineOffset Offset of end of line containing the found string.
         */
        public FindResult(int offset, int startOfLineOffset, int endOfLineOffset)
        {
            this.offset = offset;
            this.startOfLineOffset = startOfLineOffset;
            this.endOfLineOffset = endOfLineOffset;
        }

        /** Offset of found string. */
        public final int offset;
        /** Offset of start of line containing the found string. */
        public final int startOfLineOffset;
        /** Offset of end of line containing the found string. */
        public final int endOfLineOffset;
    }

    /**
     * Searches in the character array for the search string and returns its offset.
     * @param chars Array of characters to search in.
     * @param offset Position in the array where to start to search.
     * @param length Number of characters to search in.
     * @return Offset of the search string.
     */
    public FindResult find(char[] chars, int offset, int length);

    /**
     * Returns the string being searched.
     */
    public String getSearchString();
}

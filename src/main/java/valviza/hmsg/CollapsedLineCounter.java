package valviza.hmsg;

// Class to count the number of lines in a collapsed message panel.
// (The processor uses message group information from the passed panel.)
class CollapsedLineCounter extends CollapsedGroupProcessor
{
    /**
     * A starting view line of Integer.MAX_VALUE puts no view line limit on the walk, so it counts
     * across the whole store.
     */
    public CollapsedLineCounter(HierarchicalMessagePanel panel, LineTranslationCache cache) {
        super(panel,cache,Integer.MAX_VALUE,panel.getMessageStore().getLineCount(),"Collapsed line counter");
    }

    public CollapsedLineCounter(HierarchicalMessagePanel panel, LineTranslationCache cache, int terminatingFileLine) {
        // Starts from the view line the terminating file line maps to.
        super(panel,cache,cache.reverseLookup(terminatingFileLine),terminatingFileLine,"Collapsed line counter");
    }

    public int getCollapsedLineCount() {
        return super.getCollapsedLineCount();
    }
}

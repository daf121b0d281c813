package valviza.hmsg;

// Class to obtain an item's line number in a file by
// observing its position in a collapsed message panel.
// (The processor uses message group information from the passed panel.)
class LineTranslator extends CollapsedGroupProcessor
{
    public LineTranslator(HierarchicalMessagePanel panel,
                               LineTranslationCache cache,
                               int lineInView,
                               int terminatingFileLine)
    {
        super(panel,cache,lineInView,terminatingFileLine,"Line translator");
    }

    public boolean customProcess(MessageGroup group)
    {
        if(group.getStart() >= lineOfInterest() + getCollapsedLineCount()) {
            return false;
        }
        return true;
    }

    public int getLineInFile()
    {
        if(getCollapsedLineCount() == -1) {
            return -1;
        }
        // The result is clamped to the last file line.
        return Math.min(lineOfInterest() + getCollapsedLineCount(),totalLines() - 1);
    }
}

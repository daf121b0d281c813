package valviza.hmsg;

/**
 * Interface to classes capable of navigating text messages.
 */
public interface Navigator
{

    //
    // Methods
    //

    /**
     * Returns the navigable item at a given offset within a line of text.
     *
     * @param text Line of text
     * @param offset Offset
     * @return Navigable item on line
     */
    public NavigableItem getNavigableItem(String text, int offset);

}

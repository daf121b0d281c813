package valviza.flowsheeting.event;

import valviza.flowsheeting.Flowsheet;

/**
 * Event fired to signal a title change in a flowsheet.
 */
public class FlowsheetTitleEvent extends FlowsheetEvent {

    /**
     * Both titles are kept as passed, with no null check or comparison, so an event may carry null
     * titles or two equal titles.
     */
    private String m_OldTitle;
    private String m_NewTitle;

    /**
     * Creates a new FlowsheetTitleEvent
     *
     * @param flowsheet the flowsheet that raised this event.
     * @param oldTitle the old title of the flowsheet.
     * @param newTitle the new title of the flowsheet.
     */
    public FlowsheetTitleEvent(Flowsheet flowsheet, String oldTitle, String newTitle) {
        super(flowsheet);
        m_OldTitle = oldTitle;
        m_NewTitle = newTitle;
    }

    /**
     * Gets the original title of the flowsheet.
     *
     * @return the original title of the flowsheet.
     */
    public String getOldTitle() {
        return m_OldTitle;
    }

    /**
     * Gets the new title of the flowsheet.
     *
     * @return the new title of the flowsheet.
     */
    public String getNewTitle() {
        return m_NewTitle;
    }
}

package valviza.flowsheeting.event;

import valviza.flowsheeting.Flowsheet;

/**
 * Event fired to signal that a flowsheet's displayed label set has changed.
 *
 * @see FlowsheetListener#flowsheetLabelChange(valviza.flowsheeting.event.FlowsheetLabelEvent)
 */
public class FlowsheetLabelEvent extends FlowsheetEvent {

    /**
     * The tag is stored as given and unchecked. m_Display is true when the tag joined the
     * flowsheet's label set, and false when it left it.
     */
    private String m_Tag;
    private boolean m_Display;

    /**
     * Creates a new label event object.
     *
     * @param flowsheet the flowsheet this event pertains to.
     * @param tag the tag of the label object.
     * @param display true if the object was added to the label set, or false if
     * it was removed.
     */
    public FlowsheetLabelEvent(Flowsheet flowsheet, String tag, boolean display) {
        super(flowsheet);
        m_Tag = tag;
        m_Display = display;
    }

    /**
     * Gets the tag of the label that was added or removed.
     *
     * @return The tag of the label.
     */
    public String getTag() {
        return m_Tag;
    }

    /**
     * True if the label was displayed, or false if it was removed.
     *
     * @return True if the label was displayed, or false if it was not.
     */
    public boolean isDisplayed() {
        return m_Display;
    }
}

package valviza.flowsheeting.event;

import valviza.flowsheeting.Flowsheet;

/**
 * Event fired to signal a change in the writable status of a flowsheet.
 */
public class FlowsheetWritableEvent extends FlowsheetEvent {

    /**
     * Only the new state is carried; a listener that needs the old state must track it itself.
     */
    private boolean m_Writable;

    /**
     * Creates a new FlowsheetWritableEvent.
     *
     * @param flowsheet the flowsheet that raised this event.
     * @param writable true if the flowsheet is now writable.
     */
    public FlowsheetWritableEvent(Flowsheet flowsheet, boolean writable) {
        super(flowsheet);
        m_Writable = writable;
    }

    /**
     * Gets true if the flowsheet is writable, or false if it is not.
     *
     * @return true if the flowsheet is now writable.
     */
    public boolean isWritable() {
        return m_Writable;
    }
}

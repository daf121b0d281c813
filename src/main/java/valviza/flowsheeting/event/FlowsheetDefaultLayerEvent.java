package valviza.flowsheeting.event;

import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsLayer;

/**
 * Event to track the default layer.
 *
 * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetDefaultLayerChange
 */
public class FlowsheetDefaultLayerEvent extends FlowsheetEvent {

    /**
     * Both layers are kept as passed, with no null check or comparison. Listeners may therefore
     * see a null layer, or the same layer in both fields.
     */
    private FsLayer m_OldDefault;
    private FsLayer m_NewDefault;

    /**
     * Constructs a new FlowsheetDefaultLayerEvent.
     *
     * @param flowsheet the flowsheet that changed.
     * @param oldDefault the old default layer for the flowsheet.
     * @param newDefault the new default layer for the flowsheet.
     */
    public FlowsheetDefaultLayerEvent(Flowsheet flowsheet, FsLayer oldDefault, FsLayer newDefault) {
        super(flowsheet);
        this.m_OldDefault = oldDefault;
        this.m_NewDefault = newDefault;
    }

    /**
     * Gets the old default layer.
     *
     * @return the old default layer for the flowsheet.
     */
    public FsLayer getOldDefault() {
        return m_OldDefault;
    }

    /**
     * Gets the new default layer.
     *
     * @return the new default layer for the flowsheet.
     */
    public FsLayer getNewDefault() {
        return m_NewDefault;
    }
}

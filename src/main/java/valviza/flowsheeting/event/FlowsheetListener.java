package valviza.flowsheeting.event;

import java.util.EventListener;

/**
 * Listener interface for processing flowsheet events.
 *
 * @see valviza.flowsheeting.event.FlowsheetAdapter
 * @see valviza.flowsheeting.event.FlowsheetEvent
 * @see valviza.flowsheeting.event.FlowsheetContentsEvent
 * @see valviza.flowsheeting.event.FlowsheetTitleEvent
 * @see valviza.flowsheeting.event.FlowsheetLayerEvent
 * @see valviza.flowsheeting.event.FlowsheetDefaultLayerEvent
 * @see valviza.flowsheeting.event.FlowsheetWritableEvent
 * @see valviza.flowsheeting.event.FlowsheetLabelEvent
 */
public interface FlowsheetListener extends EventListener {

    /**
     * Fired to signal that the title of a flowsheet has changed.
     *
     * @param evt flowsheet title event object.
     */
    public void flowsheetTitleChange(FlowsheetTitleEvent evt);

    /**
     * Fired to signal that the writable status of a flowsheet has changed.
     *
     * @param evt flowsheet writable event object.
     */
    public void flowsheetWritableChange(FlowsheetWritableEvent evt);

    /**
     * Fired to signal that the contents of a flowsheet have changed.
     *
     * @param evt flowsheet contents event object.
     */
    public void flowsheetContentsChange(FlowsheetContentsEvent evt);

    /**
     * Fired to signal that the layers on a flowsheet have changed.
     *
     * @param evt flowsheet layer event object.
     */
    public void flowsheetLayerChange(FlowsheetLayerEvent evt);

    /**
     * Fired to signal that the default layer for a flowsheet has changed.
     *
     * @param evt flowsheet default layer event object.
     */
    public void flowsheetDefaultLayerChange(FlowsheetDefaultLayerEvent evt);

    /**
     * Fired to signal that a flowsheet's display tag set has changed.
     *
     * @param evt flowsheet label event object.
     */
    public void flowsheetLabelChange(FlowsheetLabelEvent evt);
}

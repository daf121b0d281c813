package valviza.flowsheeting.event;

import java.util.EventObject;

import valviza.flowsheeting.Flowsheet;

/**
 * Base class for flowsheet events.
 *
 * @see valviza.flowsheeting.event.FlowsheetListener
 */
public class FlowsheetEvent extends EventObject {

    /**
     * Creates a new flowsheet event.
     *
     * @param flowsheet the flowsheet object that fired the event.
     */
    public FlowsheetEvent(Flowsheet flowsheet) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(flowsheet);
    }

    /**
     * Gets the flowsheet that raised this event.
     *
     * @return the flowsheet that raised this event.
     */
    public Flowsheet getFlowsheet() {
        // The cast matches the Flowsheet type required by the constructor.
        return Flowsheet.class.cast(getSource());
    }
}

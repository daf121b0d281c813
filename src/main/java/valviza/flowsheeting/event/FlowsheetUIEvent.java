package valviza.flowsheeting.event;

import java.util.EventObject;

import valviza.flowsheeting.FlowsheetUI;

public class FlowsheetUIEvent
    extends EventObject {

    /**
     * Create a FlowsheetUIEvent with the given FlowsheetUI source.
     * 
     * @param flowsheetUISource
     *            FlowsheetUI source of the event.
     */
    public FlowsheetUIEvent(FlowsheetUI flowsheetUISource) {

        super(flowsheetUISource);
    }

    /**
     * Return the FlowsheetUI which is the source of the event.
     * 
     * @return FlowsheetUI that is the source of this event.
     */
    public FlowsheetUI getFlowsheetUI() {
    
        // The constructor accepts only a FlowsheetUI as the source, so this cast cannot fail.
        return FlowsheetUI.class.cast(getSource());
    }

}

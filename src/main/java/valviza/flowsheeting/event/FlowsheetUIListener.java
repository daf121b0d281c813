package valviza.flowsheeting.event;

import java.util.EventListener;

/**
 * Interface implemented by objects wishing to be notified of changes to a
 * FlowsheetUI.
 */
public interface FlowsheetUIListener
    extends EventListener {

    /**
     * Called when the grid setting of the FlowsheetUI changes.
     * 
     * @param flowsheetUIGridEvent
     *            FlowsheetUI event with information regarding the change of grid
     *            setting
     */
    void gridChange(FlowsheetUIGridEvent flowsheetUIGridEvent);
    
    /**
     * Called when the selection of the FlowsheetUI changes.
     * 
     * @param flowsheetUISelectionEvent
     *            FlowsheetUI event with information regarding the change of
     *            selection
     */
    void selectionChange(FlowsheetUISelectionEvent flowsheetUISelectionEvent);
}

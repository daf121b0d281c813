/*
 * Toggles the view's grid and keeps the action's SELECTED_KEY equal to the grid state, setting it
 * at construction and again on each grid event, whatever triggered the change.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import valviza.flowsheeting.event.FlowsheetUIGridEvent;

public class GridAction extends AbstractListeningFlowsheetAction {
    
    private static final String ACTION_KEY = "flowsheetGrid";
    
    public GridAction(FlowsheetUI flowsheetUI) {
        super(ACTION_KEY, flowsheetUI);
        putValue(Action.SELECTED_KEY, getUI().isGridEnabled());
    }
    
    public void actionPerformed(ActionEvent evt) {
        getUI().setGridEnabled(!getUI().isGridEnabled());
    }
    
    @Override
    public void gridChange(FlowsheetUIGridEvent evt) {
        putValue(Action.SELECTED_KEY, evt.isEnabled());
    }
}

package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.Collection;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitConnection;
import valviza.gpromskit.views.connectiontype.ConnectionStylePanel;
import valviza.undo.UndoableConnectionChangeEdit;
import valviza.util.gui.DialogUtilities;

/**
 * Edits the style of the selected unit connections through a dialog, as one undoable step.
 */
public class ConnectionStyleAction extends AbstractListeningFlowsheetAction {
    
    private static final String ACTION_KEY = "flowsheetConnectionStyle";
    
    public ConnectionStyleAction(FlowsheetUI flowsheetUI) {
        super(ACTION_KEY, flowsheetUI);
        setEnabled(false);
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Throws ClassCastException if the flowsheet is not a ModelEntity.
        ModelEntity flowsheetModel = (ModelEntity) getUI().getFlowsheet();
        
        // We'll just have to filter by unit connections
        Collection<UnitConnection> conns = getFilteredSelection(UnitConnection.class);
        
        // Show edit dialog
        Collection<UnitConnection> newConns = ConnectionStylePanel.showEditDialog(
                DialogUtilities.getWindowForComponent(getUI()), flowsheetModel, conns);
        
        // Apply result?
        if (newConns != null) {
                        
            // Group the edits into a single compound edit
            flowsheetModel.startCompoundEdit();
            
            try {
                // Do the edit to all the connections
                flowsheetModel.addEdit(UndoableConnectionChangeEdit.doModify(flowsheetModel, conns, newConns));
                
                // Reselect the connections after the edit
                getUI().setSelectedItems(newConns);
            } catch (RuntimeException ex) {
                // Cancel the edits if anything goes wrong
                flowsheetModel.cancelCompoundEdit();
                // The compound edit is cancelled, then still ended by the finally block, and the
                // exception propagates.
                throw ex;
            } finally {
                // Finish the edits
                flowsheetModel.endCompoundEdit("Edit connection style");
            }
        }
    }
    
    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }
    
    public void updateState() {                
        // Enabled when the flowsheet is writable and at least one connection is selected.
        setEnabled(getUI().getFlowsheet().isWritable() &&
                !getFilteredSelection(FsConnection.class).isEmpty());
    }
}

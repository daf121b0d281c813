/*
 * Dissolves every selected group in one compound edit named "ungroup items" and then selects all
 * the elements released from those groups. The action is enabled only when the flowsheet is
 * writable and every selected item is a group.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;

public class UngroupAction
    extends AbstractListeningFlowsheetAction {

    private static final String ACTION_KEY = "flowsheetUngroup";
    
    public UngroupAction(FlowsheetUI flowsheetUI) {

        super(ACTION_KEY, flowsheetUI);
        setEnabled(false);
    }

    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }

    public void updateState() {
        
        setEnabled(getUI().getFlowsheet().isWritable() && containsOnlyGroups());
    }
    
    private boolean containsOnlyGroups() {
       
        // Compares the size of the whole selection with the size of its group-only filter. With an
        // empty selection both sizes are 0, so this returns true.
        return getUI().getSelectedItems().size() == getSelectedGroups().size();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        
        Flowsheet fs = getUI().getFlowsheet();
        
        fs.startCompoundEdit();
        
        try {
            
            // The groups are captured before the selection is cleared, because the filtered
            // selection would be empty afterwards.
            Collection<FsGroup> selectedGroups = getSelectedGroups();
            
            // clear the selection before ungrouping
            getUI().setSelectedItems(Collections.<FsElement>emptyList());
            
            List<FsElement> ungrouped = new ArrayList<FsElement>();
            
            for (FsGroup g : selectedGroups) {
                // The elements returned from each group are gathered so they can all be selected
                // together once every group is dissolved.
                ungrouped.addAll(getUI().getFlowsheet().ungroup(g));
            }
            
            getUI().setSelectedItems(ungrouped);

            
        }
        finally {
            // The finally block closes the compound edit even if an ungroup throws, so the
            // clearing, the ungrouping and the reselection undo as one step.
            fs.endCompoundEdit("ungroup items");
        }
        
        
    }

    /**
     * Return the group objects in the current selection.
     * 
     * @return Collection containing FsGroup objects in the current selection.
     */
    private Collection<FsGroup> getSelectedGroups() {

        return getFilteredSelection(FsGroup.class);
        
    }
    
}

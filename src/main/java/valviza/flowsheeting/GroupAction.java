/*
 * Groups the selected nodes into one FsGroup and then selects the new group. updateState, run on
 * each selection change, enables the action only on a writable flowsheet with at least two
 * groupable elements selected.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;

public class GroupAction extends AbstractListeningFlowsheetAction {
    
    private static final String ACTION_KEY = "flowsheetGroup";
    
    public GroupAction(FlowsheetUI flowsheetUI) {
        super(ACTION_KEY, flowsheetUI);
        setEnabled(false);
    }
    
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }
    
    public void updateState() {
        setEnabled(shouldEnable());
    }
    
    private boolean shouldEnable() {
        return getUI().getFlowsheet().isWritable() && selectionIsGroupable();
    }
    
    /**
     * Counts groupable elements and returns as soon as it reaches two, so a large selection is not
     * scanned in full.
     */
    private boolean selectionIsGroupable() {
        int groupableElements = 0;
        
        for (FsElement fsElement : getUI().getSelectedItems()) {
            if (fsElement.isGroupable()) {
                ++groupableElements;
                if (groupableElements == 2) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void actionPerformed(ActionEvent evt) {
        Flowsheet flowsheet = getUI().getFlowsheet();
        flowsheet.startCompoundEdit();
        
        try {
            // Only FsNode elements are passed to group, even though the enable check counted every
            // groupable element.
            Collection<FsNode> selectedNodes = getFilteredSelection(FsNode.class);
            getUI().setSelectedItems(Collections.<FsElement>emptyList());
            FsGroup group = flowsheet.group(selectedNodes);
            
            getUI().setSelectedItems(Collections.<FsElement>singleton(group));
        } finally {
            // Runs even if grouping throws, closing the compound edit under the name "group
            // items".
            flowsheet.endCompoundEdit("group items");
        }
    }
}

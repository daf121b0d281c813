package valviza.flowsheeting;

import java.awt.event.ActionEvent;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;

/**
 * Action to route the currently selected connections when ordered to do so by
 * the user.
 */
public class RouteSelectedConnectionsAction
    extends AbstractListeningFlowsheetAction {
    
    private static final String ACTION_KEY = "flowsheetSelectedConnectionRoute";

    /**
     * Create an Action that can route all selected connections. Initially the
     * Action is disabled.
     * 
     * @param flowsheetUI
     *            FlowsheetUI on which the associated connections will be routed.
     */
    public RouteSelectedConnectionsAction(FlowsheetUI flowsheetUI) {

        super(ACTION_KEY, flowsheetUI);
        setEnabled(false);
        
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only the FsConnection items in the selection are routed. Any other selected elements are
        // ignored.
        getUI().layoutConnections(getFilteredSelection(FsConnection.class));
    }

    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }

    public void updateState() {
        // The action is enabled only on a writable flowsheet with at least one connection
        // selected. A selection of nodes alone leaves it disabled.
        setEnabled(getUI().getFlowsheet().isWritable() && !getFilteredSelection(FsConnection.class).isEmpty());
    }
    
}

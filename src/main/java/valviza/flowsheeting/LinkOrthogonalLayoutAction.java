/*
 * Re-lays out every connection in the view through layoutAllConnections. updateState enables the
 * action only while the flowsheet is writable.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;

public class LinkOrthogonalLayoutAction extends AbstractListeningFlowsheetAction {
    
    private static final String ACTION_KEY = "flowsheetLinkOrthogonalLayout";
    
    public LinkOrthogonalLayoutAction(FlowsheetUI flowsheetUI) {
        super(ACTION_KEY, flowsheetUI);
    }
    
    public void actionPerformed(ActionEvent evt) {
        getUI().layoutAllConnections();
    }
    
    public void updateState() {
        setEnabled(getUI().getFlowsheet().isWritable());
    }
}

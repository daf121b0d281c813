/*
 * Returns the view to unit zoom by passing the reciprocal of the current zoom to FlowsheetUI.zoom;
 * for example, a current zoom of 2 passes 0.5.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;

public class Zoom100Action
    extends AbstractFlowsheetAction {

    private static final String ACTION_KEY = "flowsheetZoom100";

    public Zoom100Action(FlowsheetUI flowsheetUI) {
        super(ACTION_KEY, flowsheetUI);
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.AbstractFlowsheetAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        getUI().zoom(1d / getUI().getZoom());        
    }

}

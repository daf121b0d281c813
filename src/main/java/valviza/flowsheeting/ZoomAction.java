/*
 * Applies one fixed zoom ratio, given at construction together with the action key, to the
 * flowsheet view each time the action is invoked.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;

/**
 * Action to zoom in and out.
 */
public class ZoomAction
    extends AbstractFlowsheetAction {

    /**
     * This ratio is passed unchanged to FlowsheetUI.zoom on every invocation.
     */
    private float m_ZoomRatio;
    
    public ZoomAction(String key, FlowsheetUI flowsheetUI, float ratio) {
        super(key, flowsheetUI);

        m_ZoomRatio = ratio;
            
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.AbstractFlowsheetAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        getUI().zoom(m_ZoomRatio);
    }

}

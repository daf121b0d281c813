/*
 * Event telling FlowsheetUIListener.gridChange the new grid setting of a FlowsheetUI; isEnabled
 * reports the state after the change.
 */
package valviza.flowsheeting.event;

import valviza.flowsheeting.FlowsheetUI;

public class FlowsheetUIGridEvent
    extends FlowsheetUIEvent {

    private boolean m_Enabled;
    
    public FlowsheetUIGridEvent(FlowsheetUI flowsheetUISource, boolean enabled) {

        super(flowsheetUISource);
        
        m_Enabled = enabled;
    }

    public boolean isEnabled() {
        return m_Enabled;
    }
    
}

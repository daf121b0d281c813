/*
 * Event reporting that a FlowsheetUI changed its interactor type. It carries both the previous and
 * the new InteractorType, so a listener can react to the transition as well as to the resulting
 * mode.
 */
package valviza.flowsheeting.event;

import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.jgraph.handler.InteractorManager.InteractorType;

public class FlowsheetUIInteractorEvent
    extends FlowsheetUIEvent {

    private InteractorType m_OldType;
    
    private InteractorType m_NewType;
    
    public FlowsheetUIInteractorEvent(FlowsheetUI flowsheetUISource, InteractorType oldType, InteractorType newType) {

        super(flowsheetUISource);
        
        m_OldType = oldType;
        m_NewType = newType;
    }

    public InteractorType getOldInteractor() {
        return m_OldType;
    }

    public InteractorType getNewInteractor() {
        return m_NewType;
    }
    
}

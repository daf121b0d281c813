/*
 * Swing toggle action that shows or hides the labels of one tag on a flowsheet. The constructor
 * reads the current state into SELECTED_KEY and registers the action as a flowsheet listener.
 * actionPerformed flips the flowsheet's setting rather than the action's own state, and
 * SELECTED_KEY changes only in flowsheetLabelChange, so the toggle follows the flowsheet however
 * the label state changes. dispose must be called to detach the action from the flowsheet; every
 * other listener callback is empty.
 */
package valviza.flowsheeting;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetDefaultLayerEvent;
import valviza.flowsheeting.event.FlowsheetLabelEvent;
import valviza.flowsheeting.event.FlowsheetLayerEvent;
import valviza.flowsheeting.event.FlowsheetListener;
import valviza.flowsheeting.event.FlowsheetTitleEvent;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.util.Disposable;

public class ShowTagAction
    extends AbstractResourceInitialisedAction
    implements FlowsheetListener, Disposable {

    private String m_Tag;
    
    private Flowsheet m_Flowsheet;
    
    
    public ShowTagAction(String key, Flowsheet flowsheet, String tag) {
        
        super(key);
        
        m_Tag = tag;
        m_Flowsheet = flowsheet;
        
        // The initial selected state comes from the flowsheet, not from the caller.
        putValue(Action.SELECTED_KEY, m_Flowsheet.isLabelShowing(m_Tag));
        // From here the flowsheet holds a reference to this action until dispose removes it.
        m_Flowsheet.addFlowsheetListener(this);
        
    }
    
    public void dispose() {
        m_Flowsheet.removeFlowsheetListener(this);
    }
    
    public void actionPerformed(ActionEvent e) {
        // The action does not set SELECTED_KEY here; the selected state changes only when
        // flowsheetLabelChange reports a matching tag.
        m_Flowsheet.setLabelShowing(m_Tag, !m_Flowsheet.isLabelShowing(m_Tag));
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetLabelChange(valviza.flowsheeting.event.FlowsheetLabelEvent)
     */
    public void flowsheetLabelChange(FlowsheetLabelEvent flowsheetLabelEvent) {
        // Label events for other tags are ignored, so several of these actions can listen to one
        // flowsheet.
        if (flowsheetLabelEvent.getTag().equals(m_Tag)) {
            
            putValue(Action.SELECTED_KEY, flowsheetLabelEvent.isDisplayed());
            
        }
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetTitleChange(valviza.flowsheeting.event.FlowsheetTitleEvent)
     */
    public void flowsheetTitleChange(FlowsheetTitleEvent flowsheetTitleEvent) {
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetWritableChange(valviza.flowsheeting.event.FlowsheetWritableEvent)
     */
    public void flowsheetWritableChange(FlowsheetWritableEvent arg0) {
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetContentsChange(valviza.flowsheeting.event.FlowsheetContentsEvent)
     */
    public void flowsheetContentsChange(FlowsheetContentsEvent arg0) {
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetLayerChange(valviza.flowsheeting.event.FlowsheetLayerEvent)
     */
    public void flowsheetLayerChange(FlowsheetLayerEvent arg0) {
    }

    /* (non-Javadoc)
     * @see valviza.flowsheeting.event.FlowsheetListener#flowsheetDefaultLayerChange(valviza.flowsheeting.event.FlowsheetDefaultLayerEvent)
     */
    public void flowsheetDefaultLayerChange(FlowsheetDefaultLayerEvent arg0) {
    }
    
}

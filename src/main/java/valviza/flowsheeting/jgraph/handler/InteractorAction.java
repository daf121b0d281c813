package valviza.flowsheeting.jgraph.handler;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action that switches Interactor types.
 */
public class InteractorAction 
    extends AbstractResourceInitialisedAction
{
    /** Interactor type associated with this action. */
    private InteractorManager.InteractorType m_Type;
    
    /** We're linked to the InteractorManager so we can inform it of a type change. */
    private InteractorManager m_InteractorManager;

    /**
     * Creates an instance of InteractorAction. 
     * @param key resource key for resource-backed properties.
     */
    public InteractorAction(String key, InteractorManager manager, InteractorManager.InteractorType type) 
    {
        super(key);
        m_InteractorManager = manager;
        m_Type = type;
    }
 
    /**
     * Performs the action.
     */
    @Override
    public void actionPerformed(ActionEvent evt) 
    {
        // The manager carries out the switch; this action only records the requested type.
        m_InteractorManager.setActiveInteractorType(m_Type);
        // The selected state is read back from the manager rather than assumed, so it shows
        // whether the switch actually took effect.
        putValue(Action.SELECTED_KEY, m_Type.equals(m_InteractorManager.getActiveInteractorType()));
    }
}

/*
 * Relays each of the four tree model callbacks to a weakly held listener. Every callback first
 * calls validate. It returns the listener if it is still alive. If the listener has been
 * collected, it removes this wrapper from the event's source model and returns null, so the
 * callback drops the event.
 */
package valviza.util.listener;

import java.lang.ref.WeakReference;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

public class WeakTreeModelListener implements TreeModelListener
{
    private final WeakReference<TreeModelListener> m_Ref;
    
    public WeakTreeModelListener(TreeModelListener listener)
    {
        m_Ref = new WeakReference<TreeModelListener>(listener);
    }
    
    @Override
    public void treeNodesChanged(TreeModelEvent evt)
    {
        TreeModelListener listener = validate(evt);
        if(listener != null) listener.treeNodesChanged(evt);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent evt)
    {
        TreeModelListener listener = validate(evt);
        if(listener != null) listener.treeNodesInserted(evt);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent evt)
    {
        TreeModelListener listener = validate(evt);
        if(listener != null) listener.treeNodesRemoved(evt);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent evt)
    {
        TreeModelListener listener = validate(evt);
        if(listener != null) listener.treeStructureChanged(evt);
    }
    
    /**
     * The source is cast to TreeModel only when the listener is gone. A source of any other type
     * then throws ClassCastException.
     */
    private TreeModelListener validate(TreeModelEvent evt)
    {
        TreeModelListener listener = m_Ref.get();
        // After removal, later events from this model no longer reach the wrapper.
        if(listener == null) ((TreeModel) evt.getSource()).removeTreeModelListener(this);
        
        return listener;
    }
}

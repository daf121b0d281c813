/*
 * Forwards property change events to a listener that is held only weakly, so registering this
 * wrapper does not keep the real listener reachable. Once the real listener has been garbage
 * collected, the next event from a BoundProperties source removes this wrapper from that source.
 */
package valviza.util.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import valviza.util.BoundProperties;

public class WeakPropertyChangeListener implements PropertyChangeListener
{
    private WeakReference<PropertyChangeListener> m_Reference;
    
    public WeakPropertyChangeListener(PropertyChangeListener realListener)
    {
        m_Reference = new WeakReference<PropertyChangeListener>(realListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        PropertyChangeListener realListener = m_Reference.get();
        // Null means the real listener was collected. Events from sources that are not
        // BoundProperties are then dropped, and the wrapper stays registered with them.
        if(realListener == null)
        {
            Object source = evt.getSource();
            if(source instanceof BoundProperties)
            {
                BoundProperties bp = (BoundProperties) source;
                // remove both the general and the per-property registration
                bp.removePropertyChangeListener(this);
                bp.removePropertyChangeListener(evt.getPropertyName(), this);
            }
        }
        else realListener.propertyChange(evt);
    }
}

package valviza.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * Generic class for handling listener management.
 */
public class ListenerSupport
{
    Class<? extends EventListener> m_Type;
    private boolean m_Enabled = true;

    /**
     * The list of listeners for this event
     */
    private LinkedList<EventListener> m_Listeners = new LinkedList<EventListener>();

    /**
     * Constructor.
     * 
     * @param type The class of the event listener
     */
    public ListenerSupport(Class<? extends EventListener> type)
    {
        this.m_Type = type;
    }

    /**
     * Enables or disables this listener list.
     * 
     * @param enable
     */
    public void setEnabled(boolean enable)
    {
        if (m_Enabled != enable)
        {
            this.m_Enabled = enable;
        }
    }

    /**
     * @return <code>true</code> if this listener list is enabled and <code>false</code> otherwise.
     */
    public boolean isEnabled()
    {
        return m_Enabled;
    }

    /**
     * Add another listener (unique)
     * 
     * @param listener
     */
    public synchronized void addListener(EventListener listener)
    {
        // Uniqueness is decided by equals, using a linear scan of the list.
        if (!m_Listeners.contains(listener))
        {
            m_Listeners.add(listener);
        }
    }

    /**
     * Add several listeners (unique)
     * 
     * @param listeners
     */
    public synchronized void addListeners(EventListener[] listeners)
    {
        for (int index = 0; index != listeners.length; ++index)
        {
            if (!m_Listeners.contains(listeners[index]))
            {
                m_Listeners.add(listeners[index]);
            }
        }
    }

    /**
     * Remove a single listener
     * 
     * @param listener
     */
    public synchronized void removeListener(EventListener listener)
    {
        m_Listeners.remove(listener);
    }

    /**
     * Return the number of listeners
     * 
     * @return int
     */
    public int getListenerCount()
    {
        return m_Listeners.size();
    }

    /**
     * Return a thread-safe copy of the currently registered listeners.
     */
    public synchronized EventListener[] getListeners()
    {
        // The array is created with the listener type, so callers can cast it to that type's
        // array. Because its size matches, toArray fills it in place.
        EventListener[] result = (EventListener[])Array.newInstance(m_Type, m_Listeners.size());
        m_Listeners.toArray(result);
        return result;
    }

    /**
     * Fire a specific event to all listeners of a particular type. This method should not be overridden
     * 
     * @param methodName - the string id of the method to call for all listeners - e.g. "internalEvent"
     * @param evt - the specific event to be passed to the event's generic method
     */
    public void fireEvent(String methodName, EventObject evt)
    {
        if (m_Enabled)
        {
            // Dispatch runs over a snapshot outside the lock, so listeners added or removed by a
            // handler do not affect this delivery.
            EventListener[] listeners = getListeners();
            if (listeners.length != 0)
            {
                fireEvent(methodName, m_Type, listeners, evt);
            }
        }
    }

    /**
     * Fire a specific event to all listeners of a particular type.
     * 
     * @param methodName - the string id of the method to call for all listeners - e.g. "internalEvent"
     * @param listenerType - the class of the listener that can receive events
     * @param listeners - the listener instances
     * @param evt - the specific event to be passed to the event's generic method
     */
    public static void fireEvent(String methodName, Class<? extends EventListener> listenerType, EventListener[] listeners, EventObject evt)
    {
        ErrorService.errorIfFalse(EventListener.class.isAssignableFrom(listenerType));
        try
        {
            // The method is matched by the exact runtime class of evt and must be public. A
            // listener method declared with a superclass of the event is not found, which ends in
            // a RuntimeException.
            Method method = listenerType.getMethod(methodName, new Class<?>[]
                { evt.getClass() });
            for (int index = 0; index != listeners.length; ++index)
            {
                // A listener that throws stops delivery to the listeners after it.
                method.invoke(listeners[index], new Object[]
                    { evt });
            }
        }
        catch (RuntimeException e)
        {
            // Rethrown unchanged so the generic Exception handler below does not wrap it.
            throw e;
        }
        catch (InvocationTargetException e)
        {
            // A listener's RuntimeException propagates as is; any other cause is wrapped once.
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException)e.getCause();
            }

            throw new RuntimeException(e.getCause());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}

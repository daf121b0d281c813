/*
 * Keeps MultiUnitSpecificationListener registrations in a Swing EventListenerList and sends them
 * two kinds of event: configuration changes and value changes.
 */
package valviza.gpromskit.unitspec;

import javax.swing.event.EventListenerList;

public class MultiUnitSpecificationChangeNotifier
{
    private EventListenerList m_Listeners;

    public MultiUnitSpecificationChangeNotifier()
    {
        m_Listeners = new EventListenerList();
    }

    public void addUnitSpecificationListener(final MultiUnitSpecificationListener listener)
    {
        m_Listeners.add(MultiUnitSpecificationListener.class, listener);
    }

    public void removeUnitSpecificationListener(final MultiUnitSpecificationListener listener)
    {
        m_Listeners.remove(MultiUnitSpecificationListener.class, listener);
    }

    public void fireConfigurationChange()
    {
        // getListeners returns a fresh array, so a listener that adds or removes listeners while
        // it is being called does not disturb this loop.
        for (final MultiUnitSpecificationListener listener : m_Listeners.getListeners(MultiUnitSpecificationListener.class))
        {
            listener.configurationChange();
        }
    }

    public void fireValueChange()
    {
        for (final MultiUnitSpecificationListener listener : m_Listeners.getListeners(MultiUnitSpecificationListener.class))
        {
            listener.valueChange();
        }
    }

}

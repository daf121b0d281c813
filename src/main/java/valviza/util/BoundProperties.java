package valviza.util;

import java.beans.PropertyChangeListener;

/**
 * Implemented by objects that have bound properties.
 * The interface only describes how to add and remove listeners, and
 * <i>doesn't</i> describe how changes to the properties themselves are fired.
 */
public interface BoundProperties
{
    /**
     * Add a listener for all properties.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Add a listener for the specified property.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * Remove a listener for all properties.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a listener for the specified property.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}

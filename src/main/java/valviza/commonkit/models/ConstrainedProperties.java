package valviza.commonkit.models;

import java.beans.VetoableChangeListener;

/** 
 * Implemented by objects that take part in constrained property changes.
 * The interface only describes how to add and remove listeners, and
 * <i>doesn't</i> describe how changes to the properties themselves are fired.
 */
public interface ConstrainedProperties
{
	/**
	 * Add a listener for all properties.
	 */
	public void addVetoableChangeListener(VetoableChangeListener listener);

	/**
	 * Add a listener for the specified property.
	 */
	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);

	/**
	 * Remove a listener for all properties.
	 */
	public void removeVetoableChangeListener(VetoableChangeListener listener);

	/**
	 * Remove a listener for the specified property.
	 */
	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);
}

package valviza.commonkit.views;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.SearchObject;
import valviza.util.InvalidSearchException;

/**
 * An interface that defines common viewing/editing relationships between a generic type <T>
 * Grain class and a GUI view.
 *
 * @param <T> The Grain class that can be viewed with this class
 */
public interface GrainView<T extends Grain> extends Selectable {
	/**
	 * @return Returns the name that can be used to identify the viewer 
	 */
	String getName();
	
	/**
	 * @return Returns the Grain model that this class provides a GUI view for
	 */
	T getModel();
	
	/**
	 * Returns the list of grains being viewed.
	 * @return The list of grains being viewed
	 */
	List<T> getViewedGrains();
	
	/**
	 * Activates the given grain data for viewing/editing.
	 * @param grain Set the grain for which to activate the data.
	 */
    void activateGrain(T grain);
    
    /**
     * Activates the grain that has already been associated with this view. 
     */
    void activateGrain();
    
    /**
     * Called when this view's item has changed visibility.
     * @param visible The visibility of this view's item
     */
    void visibilityChange(boolean visible);
	
	/**
	 * Notifies the grain view of its active state.
	 * @param active Whether or not this view is the active one.
	 */
	void notifyActive(boolean active);
	
	/**
	 * Returns the Component which this view manages.
	 */
	JComponent getComponent();
	
	/**
	 * @return Returns the container of the component for this view, null if there is none.
	 */
	JComponent getContainer();
	
	/**
	 * Returns the tabbed pane for this view, typed by the same grain class as the view.
	 */
	GrainViewTabbedPane<T> getTabbedPane();
	
	/**
	 * Retrieves an array of Action objects for this GrainView.
	 * @return  Returns actions appropriate to the current executable operations available.
	 */
	Action[] getActions();
	
	/**
	 * Retrieves an array of Action objects for this GrainView for the given grain tab
	 * @param tabIndex
	 * @return An array of Action objects for this GrainView for the given grain tab
	 * @throws UnsupportedOperationException If the given tab does not support actions
	 */
	Action[] getActions(int tabIndex) throws UnsupportedOperationException;
	
	/**
	 * Retrieves an array of Action objects for this GrainView for the given grain tab
	 * @param tab
	 * @return An array of Action objects for this GrainView for the given grain tab
	 * @throws UnsupportedOperationException If the given tab does not support actions
	 */
	Action[] getActions(GrainTab tab) throws UnsupportedOperationException;
	
	/**
	 * Returns whether this GrainView is currently visible or not.
	 * @return True if the view is visible
	 */
	boolean isVisible();
	
	/**
	 * Method used to add any listeners this class is interested in.
	 * @param propertyName The name of the property to watch.
	 * @param listener The listener that will receive property change events.
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
	
	/**
	 * Method used to remove any property events listeners.
	 * @param propertyName The name of the property the listener requested (must match the name given in addPropertyChangeListener()).
	 * @param listener The listener to remove.
	 */
	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
	
	/**
	 * Synchronizes the document (ie the model) and its view.
	 */
	void syncDocAndView();
	
	/**
	 * Select and highlight the given search object
	 */
	void select(SearchObject object) throws InvalidSearchException;
	
	/**
	 * Highlights the given search objects
	 */
	void highlight(SearchObject[] objects);
	
	/**
	 * Method used to clean up resources when no longer needed.
	 */
	void detach();
}

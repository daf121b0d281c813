package valviza.commonkit.controllers;

import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.GrainViewManager;

/**
 * Represents an action that is associated with the current active item view.
 * 
 */
public abstract class AbstractActiveItemAction extends AbstractActiveGrainAction implements ActiveViewListener
{
	/**
	 * Constructs an ActiveItemAction from the given parameters.
	 * 
	 * @param key The key used to retrieve the Action properties.
	 */
	public AbstractActiveItemAction(String key)
	{
		// Both this view-based overload of selectionChanged and the inherited grain-based one
		// exist, and each is driven by its own event.
		super(key);
	}	

	/**
	 * Responds to changes in the active workbench view.
	 * 
	 * @param e Event related to changes in the active workbench view.
	 */
	public void activeViewChanged(ActiveViewChangedEvent e)
	{
		// Passes the old and new view information to the subclass unchanged.
		selectionChanged(e.getOldActiveView(), e.getNewActiveView());
	}

	/**
	 * Responds to changes in the selection of active item view.
	 * 
	 * @param oldView The previously active view and its selected items; otherwise a null.
	 * @param newView The currently active view and its selected items.
	 */
	protected abstract void selectionChanged(GrainViewManager.ViewChangeInfo oldView, GrainViewManager.ViewChangeInfo newView);
}

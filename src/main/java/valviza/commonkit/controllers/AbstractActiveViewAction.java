package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.GrainViewManager;

/**
 * An abstract class that calls the
 * {@link #selectionChanged(valviza.commonkit.views.GrainViewManager.ViewChangeInfo, valviza.commonkit.views.GrainViewManager.ViewChangeInfo)}
 * method when the ActiveViewChangedEvent fires.
 * 
 */
public abstract class AbstractActiveViewAction extends AbstractResourceInitialisedAction
	implements ActiveViewListener
{
	/**
	 * Construct an AbstractActiveViewAction
	 * 
	 * @param key The key used to retrieve the Action properties.
	 */
	public AbstractActiveViewAction(String key)
	{
		// The key selects the resources used to set up the action's properties.
		super(key);
	}
	
	/**
	 * Responds to changes in the active workbench view.
	 * 
	 * @param e Event related to changes in the active workbench view.
	 */
	public void activeViewChanged(ActiveViewChangedEvent e)
	{
		// Delegates directly. Subclasses receive both the old and the new view state.
		selectionChanged(e.getOldActiveView(), e.getNewActiveView());
	}

	/**
	 * Called when the active view has been changed with more to the state information
	 * than just the view. 
	 * 
	 * @param oldView The old information on the old active view.
	 * @param newView The new information on the current active view.
	 */
	protected abstract void selectionChanged(GrainViewManager.ViewChangeInfo oldView, GrainViewManager.ViewChangeInfo newView);
}

package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.lang.ref.WeakReference;
import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.views.models.ActiveGrainChangedEvent;
import valviza.commonkit.views.models.ActiveGrainListener;
import valviza.grain.event.GrainListener;

/**
 * The abstract implementation for supporting an action that can respond
 * to the currently selected Grain.
 * 
 */
public abstract class AbstractActiveGrainAction extends AbstractResourceInitialisedAction
	implements ActiveGrainListener
{
	/**
	 * Construct an AbstractActiveGrainAction
	 *
	 * @param key The key used to retrieve the Action properties.
	 */
	public AbstractActiveGrainAction(String key)
	{
		super(key);
	}
	
	/**
	 * Held weakly so the action does not keep a deselected grain alive. If the grain has been
	 * collected, there is nothing to detach.
	 */
	private WeakReference<Grain> m_ListeningGrain;
	private GrainListener m_GrainListener;

	/**
	 * Set an GrainListener that will listen to the Grain selected in the active view
	 * 
	 * @param grainListener The GrainListener to use.
	 */
	public void setGrainListener(GrainListener grainListener)
	{
		m_GrainListener = grainListener;
	}
	
	/**
	 * Called when the active Grains have been changed. This will call
	 * the {@link #selectionChanged(List, List)}. This is also where
	 * the GrainListener will be registered with the grain, when specified by
	 * a derived class.
	 */
	public final void activeGrainChanged(ActiveGrainChangedEvent e)
	{
		// Final so the listener bookkeeping always runs. Subclasses react through selectionChanged
		// instead.
		List<Grain> oldGrains = e.getOldActiveGrains();
		List<Grain> newGrains = e.getNewActiveGrains();

		// The listener always moves to the first of the new grains, after being removed from the
		// previous one. A listener set later is only attached at the next change.
		if (m_GrainListener != null) {
			
			Grain listeningGrain = (m_ListeningGrain == null ? null : m_ListeningGrain.get());
			if (listeningGrain != null) {
				listeningGrain.removeGrainListener(m_GrainListener);
			}
			m_ListeningGrain = null;
			
			// A null or empty selection leaves no grain being listened to.
			if (newGrains != null && newGrains.size() > 0) {
				Grain g = newGrains.get(0);
				if (g != null) {
					g.addGrainListener(m_GrainListener);
					m_ListeningGrain = new WeakReference<>(g);
				}
			}
		}
		
		selectionChanged(oldGrains, newGrains);
	}

	/**
	 * This is called when the selection in the active view has changed.
	 * 
	 * This will call the {@link #grainChanged(Grain)} in order
	 * to update the action's property depending on whether a single grain was
	 * selected or not.
	 * 
	 * @param oldGrains The old Grains selected in the previous active view.
	 * @param newGrains The new Grains selected in the current active view.
	 */
	protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains)
	{
		// Don't care about the views, just let the actions know if only one thing
		// was selected.
		if (newGrains != null && newGrains.size() == 1) {
			// Only a single selection counts. Zero or several grains pass null.
			grainChanged(newGrains.get(0));
		}
		else {
			grainChanged(null);
		}
	}

	/**
	 * Called when the grain change or selection changed on the active view.
	 * If a selection has been performed, the grain is passed to this.
	 * Otherwise the parameter is null
	 * 
	 * @param g The Grain, else null.
	 */
	protected void grainChanged(Grain g) {}
}

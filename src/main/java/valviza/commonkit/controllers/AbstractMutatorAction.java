package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import valviza.commonkit.models.Grain;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;

/**
 * The basic class that will listen to the Grain's state and change the action's enable state
 * accordingly. This also a provide a control which determines if the action can really be set to enabled or not,
 * given it is automatically set to true depending on the "writable" state of the grain specified.
 * 
 */
public abstract class AbstractMutatorAction extends AbstractResourceInitialisedAction
{
	
	/**
	 * Re-evaluates the enabled state each time the grain's writable state changes.
	 */
	private class WritableListener extends GrainAdapter
	{
		public void grainWritableChange(GrainWritableEvent evt)
		{
			// Subclasses can veto enabling through canEnable(). A grain that is not writable
			// always disables the action.
			setEnabled(canEnable() && evt.isWritable());
		}
	}
	
	/**
	 * One instance serves every installed grain, so uninstall must be given the same grain that
	 * install was.
	 */
	private WritableListener m_Listener = new WritableListener();

	/**
	 * Construct an AbstractMutatorAction using the passed in key,
	 * but will not attach a Grain class listener.
	 * 
	 * @param key The key used to retrieve the default properties.
	 */
	public AbstractMutatorAction(String key)
	{
		// Attaches nothing. The enabled state stays as the superclass set it until install() is
		// called and the grain changes.
		super(key);
	}

	/**
	 * Construct an AbstractMutatorAction using the passed in key,
	 * and attaches a GrainListener to listen to the "writable" state of the
	 * passed in grain.
	 * 
	 * @param key The key used to retrieve the default properties.
	 * @param g The Grain to listen to.
	 */
	public AbstractMutatorAction(String key, Grain g)
	{
		super(key);
		
		// The starting state on the next line uses only isWritable(). canEnable() is consulted on
		// later writable changes.
		install(g);
		
		// Ensure that we set the enabled state to match what to start with.
		setEnabled(g.isWritable());
	}
	
	/**
	 * Installs a GrainListener onto the specified grain in order to
	 * track the "writable" state.
	 * 
	 * @param g The Grain to add the GrainListener onto.
	 */
	public void install(Grain g)
	{
		g.addGrainListener(m_Listener);
	}
	
	/**
	 * Removes the GrainListener previously installed on the specified grain.
	 * 
	 * @param g The Grain to remove the GrainListener from.
	 */
	public void uninstall(Grain g)
	{
		g.removeGrainListener(m_Listener);
	}
	
	/**
	 * Determine if this action can be enabled. This will be called to
	 * help determine the actual enable state when changes in the grain
	 * are noted.
	 * 
	 * @return True if it can, otherwise false.
	 */
	public boolean canEnable()
	{
		return true;
	}
}

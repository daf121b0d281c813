package valviza.gpromskit.flowsheeting;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import valviza.gpromskit.util.ModelAttributeDescriptor;
import valviza.util.StringUtils;

/**
 * Base type for tables and plots that display model data.
 * 
 */
public abstract class AbstractValueDisplay extends AbstractNonFunctionalNode
{
	private final List<ModelAttributeDescriptor> m_Descriptors =
		new ArrayList<ModelAttributeDescriptor>();
	private final EventListenerList m_ListenerList = new EventListenerList();

	/** Constructor to set the position of this node. @param transform an affine transform specifying the node's location. */
	protected AbstractValueDisplay(AffineTransform transform)
	{
		super(transform);
	}

	/**
	 * Cloning constructor.
	 *
	 * @param display the node to copy.
	 */
	protected AbstractValueDisplay(AbstractValueDisplay display)
	{
		super(display);
		// Descriptors are copied but listeners are not: each instance has its own listener list.
		// The change event fires while no listeners are attached yet.
		setDescriptors(display.getDescriptors());
	}

	/**
	 * Constructor to set the expression entries and position of this node.
	 * 
	 * @param   descriptors the Gproms expressions to display
	 * @param   transform an affine transform specifying the node's location
	 */
	public AbstractValueDisplay(List<ModelAttributeDescriptor> descriptors, AffineTransform transform)
	{
		super(transform);
		setDescriptors(descriptors);
	}

	/** @param descriptors the Gproms expressions. */
	public void setDescriptors(List<ModelAttributeDescriptor> descriptors)
	{
		// Null is rejected. An empty list is accepted and clears the display.
		if(descriptors == null) throw new NullPointerException();
		// An equal list is a no-op, and listeners hear only real changes. This early return also
		// means passing this display's own getDescriptors() view never reaches clear(), which
		// would empty the source before copying.
		if(!m_Descriptors.equals(descriptors))
		{
			m_Descriptors.clear();
			// Elements are copied, so later changes to the caller's list do not affect this
			// display.
			m_Descriptors.addAll(descriptors);
			fireChangedEvent();
		}
	}

	/** @return the Gproms expressions associated with this display. */
	public List<ModelAttributeDescriptor> getDescriptors() { return Collections.unmodifiableList(m_Descriptors); }

	/** @return whether this display does not contain any descriptors. */
	public boolean isEmpty() { return m_Descriptors.isEmpty(); }

	/**
	 * Check all descriptors in this display for a model name. If any of them are indeed prefixed
	 * by this string then return a new node with the descriptors having the prefix replaced
	 * by means of {@link #renamePrefixInAttributeDescriptor(ModelAttributeDescriptor,String,String)}.
	 * @param oldPrefix the original model name.
	 * @param newPrefix the new model name.
	 * @return either this display or a clone of it but with the descriptors containing the new name (if any).
	 */
	public AbstractValueDisplay getCloneIfAnyPrefixRenamed(String oldPrefix, String newPrefix)
	{
		List<ModelAttributeDescriptor> oldDescs = getDescriptors();
		List<ModelAttributeDescriptor> newDescs = new ArrayList<ModelAttributeDescriptor>(oldDescs.size());
		for(ModelAttributeDescriptor desc : oldDescs)
		{
			newDescs.add(renamePrefixInAttributeDescriptor(desc, oldPrefix, newPrefix));
		}
		// The same instance is returned when no descriptor changed, so callers can detect "no
		// rename" by identity.
		if(newDescs.equals(oldDescs))
		{
			return this;
		}
		else
		{
			// The clone first receives the old descriptors, then the renamed ones. Only the
			// clone's listeners are notified.
			AbstractValueDisplay newNode = (AbstractValueDisplay)cloneNode();
			newNode.setDescriptors(newDescs);
			return newNode;
		}
	}

	/**
	 * Renames the given model name at the start of the descriptor's path. The name is only
	 * renamed if the path starts with it (ignoring case and whitespace) and it is either the
	 * whole path or followed by a dot or an opening bracket.
	 * @param descriptor the descriptor in which the model name is contained.
	 * @param oldPrefix the original model name.
	 * @param newPrefix the new model name.
	 * @return the descriptor with the new name replacing the old prefix, or the given
	 * descriptor if the prefix does not match.
	 */
	private static ModelAttributeDescriptor renamePrefixInAttributeDescriptor(
		ModelAttributeDescriptor descriptor, String oldPrefix, String newPrefix)
	{
		// Whitespace is stripped from both sides before comparing. The new path is built from the
		// stripped path, so a renamed descriptor loses its whitespace.
		String path = StringUtils.removeWhitespacesCarefully(descriptor.path);
		oldPrefix = StringUtils.removeWhitespacesCarefully(oldPrefix);

		// The match ignores case, and newPrefix is inserted with its own case.
		final boolean beginsWithOldPrefix = path.toUpperCase().startsWith(oldPrefix.toUpperCase());
		if(!beginsWithOldPrefix)
		{
			return descriptor;
		}
		// The prefix must end at a name boundary. With prefix "Tank", "Tank.level" and "Tank(1).x"
		// match but "Tank2.level" does not. A path equal to the prefix matches.
		if(path.length() > oldPrefix.length())
		{
			// the old prefix isn't the whole path
			char ch = path.charAt(oldPrefix.length());
			if((ch != '.') && (ch != '('))
			{
				// the prefix is only the start of a longer name.
				return descriptor;
			}
		}

		// rename according to attribute descriptors requirements.
		final String newPath = newPrefix + path.substring(oldPrefix.length());
		// Label and number format are carried over unchanged.
		return new ModelAttributeDescriptor(newPath, descriptor.label, descriptor.numberFormat);
	}

	/** @param listener the change-listener to attach to this value-display. */
	public void addChangeListener(ChangeListener listener)
	{
		m_ListenerList.add(ChangeListener.class, listener);
	}

	/** @param listener the change listener to remove from this value-display. */
	public void removeChangeListener(ChangeListener listener)
	{
		m_ListenerList.remove(ChangeListener.class, listener);
	}

	protected void fireChangedEvent()
	{
		// One event object is shared by all listeners. getListeners returns a new array, so
		// listeners may add or remove listeners during dispatch.
		ChangeEvent evt = new ChangeEvent(this);
		for(ChangeListener listener : m_ListenerList.getListeners(ChangeListener.class))
		{
			listener.stateChanged(evt);
		}
	}
}

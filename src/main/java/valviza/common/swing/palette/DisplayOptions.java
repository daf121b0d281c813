/*
 * Holds palette display settings: an icon size, a Style and a set of collapsed group names. Each
 * setter saves the old value, assigns the new one and then fires a property change named by one of
 * the PROP_ constants, so listeners read the updated state. A SwingPropertyChangeSupport created
 * this way calls listeners on whatever thread calls the setter. The change* methods combine
 * setters and fire one event per setter call, in call order.
 */
package valviza.common.swing.palette;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;

import javax.swing.event.SwingPropertyChangeSupport;

public class DisplayOptions {
	public static final String PROP_ICONSIZE = "DisplayOptionIconSize";
	public static final String PROP_STYLE = "DisplayOptionStyle";
	public static final String PROP_COLLAPSED_GROUPS = "DisplayOptionCollapsedGroups";

	/**
	 * Gathers the three property names this class fires.
	 */
	public static final Set<String> PROPERTIES = Sets.newHashSet(PROP_ICONSIZE,
			PROP_STYLE, PROP_COLLAPSED_GROUPS);

	private int iconSize;
	private Style style;
	private Set<String> collapsedGroups;

	private SwingPropertyChangeSupport m_PropertyChangeSupport;

	public static DisplayOptions createDefault() {
		// Default: small icons, mixed style, no collapsed groups.
		return new DisplayOptions(StandardIconSizes.SMALL.size, Style.MIXED);
	}

	public DisplayOptions(int iconSize, Style style) {
		this(iconSize, style, Collections.<String> emptySet());
	}

	public DisplayOptions(int iconSize, Style style, Set<String> collapsedGroups) {
		this.iconSize = iconSize;
		// A null style fails here with NullPointerException.
		this.style = Preconditions.checkNotNull(style);
		// Copies the names into a set owned by this object, so later add and remove calls work
		// even when the argument is immutable, like the empty set from the shorter constructor,
		// and never touch the caller's set.
		this.collapsedGroups = Sets.newHashSet(collapsedGroups);

		this.m_PropertyChangeSupport = new SwingPropertyChangeSupport(this);
	}

	public void addPropertyChangeListener(final String propertyName,
			PropertyChangeListener listener) {
		this.m_PropertyChangeSupport.addPropertyChangeListener(propertyName,
				listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.m_PropertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final String propertyName,
			PropertyChangeListener listener) {
		this.m_PropertyChangeSupport.removePropertyChangeListener(propertyName,
				listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.m_PropertyChangeSupport.removePropertyChangeListener(listener);
	}

	public Style getStyle() {
		return this.style;
	}

	public void setStyle(Style style) {
		Style oldStyle = this.style;
		this.style = style;
		// No event is sent when the old and new styles are equal and non-null.
		this.m_PropertyChangeSupport.firePropertyChange(PROP_STYLE, oldStyle,
				this.style);
	}

	public int getIconSize() {
		return this.iconSize;
	}

	public void setIconSize(int iconSize) {
		int oldSize = this.iconSize;
		this.iconSize = iconSize;
		// The ints are boxed, so setting the current size fires nothing.
		this.m_PropertyChangeSupport.firePropertyChange(PROP_ICONSIZE, oldSize,
				this.iconSize);
	}

	public Set<String> getCollapsedGroups() {
		// Read-only view that still reflects later additions and removals.
		return Collections.unmodifiableSet(this.collapsedGroups);
	}

	public void addCollapsedGroup(String groupName) {
		// The copy is needed because firePropertyChange skips equal values, and without it old and
		// new would be the same set. Adding a name already present leaves the sets equal, so
		// nothing fires.
		Set<String> oldCollapsedGroups = Sets.newHashSet(this.collapsedGroups);
		this.collapsedGroups.add(groupName);

		this.m_PropertyChangeSupport.firePropertyChange(PROP_COLLAPSED_GROUPS,
				oldCollapsedGroups, this.collapsedGroups);
	}

	public void removeCollapsedGroup(String groupName) {
		// Removing a name that is absent leaves the sets equal, so nothing fires.
		Set<String> oldCollapsedGroups = Sets.newHashSet(this.collapsedGroups);
		this.collapsedGroups.remove(groupName);

		m_PropertyChangeSupport.firePropertyChange(PROP_COLLAPSED_GROUPS,
				oldCollapsedGroups, this.collapsedGroups);
	}

	public boolean isCollapsedGroup(String groupName) {
		return this.collapsedGroups.contains(groupName);
	}

	public void changeToIconOnly(int size) {
		// Fires icon size first, so its listeners still see the previous style.
		setIconSize(size);
		setStyle(Style.ICON_ONLY);
	}

	public void changeToIconsAndText() {
		// Resets the size to small whatever it was before.
		setIconSize(StandardIconSizes.SMALL.size);
		setStyle(Style.MIXED);
	}

	public void changeToTextOnly() {
		// Leaves the icon size as it is.
		setStyle(Style.TEXT_ONLY);
	}

}

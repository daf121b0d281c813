/*
 * Keeps a palette group's collapsed flag and selected index, and tells PaletteGroupListener
 * instances when they change. Each setter stores the new value first and then fires with the old
 * and new values. It does nothing when the value is unchanged, so listeners that call back into
 * the getters see the new state. These listeners live in a private EventListenerList, kept apart
 * from the list-data listeners that AbstractListModel holds.
 */
package valviza.common.swing.palette;

import javax.swing.AbstractListModel;
import javax.swing.event.EventListenerList;

/**
 * Base implementation for a palette model which provides elements
 * for palette components.
 *
 */
public abstract class AbstractPaletteGroup extends AbstractListModel implements PaletteGroup {

    private EventListenerList m_Listeners = new EventListenerList();

    // True if collapsed state, default to collapsed
    private boolean m_Collapsed = true;

    /**
     * -1 means nothing is selected, and clearSelectedIndex sets it back to this value.
     */
    private int m_SelectedIndex = -1;

    @Override
    public boolean isCollapsed() {
        return m_Collapsed;
    }

    @Override
    public void setCollapsed(boolean collapsedState) {
        if (collapsedState != m_Collapsed) {
            m_Collapsed = collapsedState;
            // The event fires only on a real change, so the old value is always the negation of
            // the new one. The values passed are collapsed states, so collapsing sends (false,
            // true).
            fireExpansionChange(!collapsedState, collapsedState);
        }
    }

    @Override
    public void clearSelectedIndex() {
        setSelectedIndex(-1);
    }

    @Override
    public int getSelectedIndex() {
        return m_SelectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        int oldSelectedIndex = m_SelectedIndex;
        // No range check is made against getSize. Example: from -1, setSelectedIndex(2) fires (-1,
        // 2), and a second setSelectedIndex(2) fires nothing.
        if (oldSelectedIndex != index) {
            m_SelectedIndex = index;
            fireSelectionChange(oldSelectedIndex, m_SelectedIndex);
        }
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void addPaletteGroupListener(PaletteGroupListener listener) {
        getListenerList().add(PaletteGroupListener.class, listener);
    }

    @Override
    public void removePaletteGroupListener(PaletteGroupListener listener) {
        getListenerList().remove(PaletteGroupListener.class, listener);
    }

    protected EventListenerList getListenerList() {
        return m_Listeners;
    }

    protected void fireExpansionChange(boolean oldValue, boolean newValue) {
        for (PaletteGroupListener listener : getListenerList().getListeners(PaletteGroupListener.class)) {
            listener.paletteGroupExpansionChange(this, oldValue, newValue);
        }
    }

    protected void fireVisibilityChange(boolean oldValue, boolean newValue) {
        for (PaletteGroupListener listener : getListenerList().getListeners(PaletteGroupListener.class)) {
            listener.paletteGroupVisibilityChange(this, oldValue, newValue);
        }
    }

    protected void fireSelectionChange(int oldValue, int newValue) {
        for (PaletteGroupListener listener : getListenerList().getListeners(PaletteGroupListener.class)) {
            listener.paletteGroupSelectionChange(this, oldValue, newValue);
        }
    }
}

/*
 * Gives palette items a visibility flag, listener registration and a default edit gesture. doEdit
 * runs the first entry of getContextActions, which is empty here, so an edit does nothing until a
 * subclass supplies actions. The fire methods let subclasses announce name, description, icon and
 * visibility changes to PaletteItemListener instances. Each builds one event object that every
 * listener receives.
 */
package valviza.common.swing.palette;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.EventListenerList;

import valviza.util.gui.CachedIcon;

/**
 * Implementation class that helps make implementing a palette item easier.
 *
 */
public abstract class AbstractPaletteItem implements PaletteItem {

    private boolean m_Visible = true; // default to visible

    private EventListenerList m_Listeners = new EventListenerList();

    @Override
    public void doEdit(MouseEvent evt) {
        List<Action> actions = getContextActions();
        // With no actions the mouse event is left unconsumed, so other handlers may still act on
        // it.
        if (!actions.isEmpty()) {
            evt.consume();
            Action action = actions.get(0);
            // The action event reuses the mouse event's source, timestamp and extended modifiers.
            // It takes its command string from the action's ACTION_COMMAND_KEY value, which may be
            // null when the action sets none.
            ActionEvent ae = new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.ACTION_COMMAND_KEY), evt.getWhen(), evt.getModifiersEx());
            action.actionPerformed(ae);
        }
    }

    @Override
    public List<Action> getContextActions() {
        // Subclasses override this to give doEdit something to run, and the first entry acts as
        // the default edit action.
        return Collections.emptyList();
    }

    @Override
    public void addPaletteItemListener(PaletteItemListener listener) {
        getListenerList().add(PaletteItemListener.class, listener);
    }

    @Override
    public void removePaletteItemListener(PaletteItemListener listener) {
        getListenerList().remove(PaletteItemListener.class, listener);
    }

    protected EventListenerList getListenerList() {
        return m_Listeners;
    }

    protected void fireItemNameChange(String oldName, String newName) {
        PaletteItemNameEvent evt = new PaletteItemNameEvent(this, oldName, newName);
        for (PaletteItemListener listener : getListenerList().getListeners(PaletteItemListener.class)) {
            listener.paletteItemNameChange(evt);
        }
    }

    protected void fireItemDescriptionChange(String oldDesc, String newDesc) {
        PaletteItemDescriptionEvent evt = new PaletteItemDescriptionEvent(this, oldDesc, newDesc);
        for (PaletteItemListener listener : getListenerList().getListeners(PaletteItemListener.class)) {
            listener.paletteItemDescriptionChange(evt);
        }
    }

    protected void fireItemIconChange(CachedIcon oldIcon, CachedIcon newIcon) {
        PaletteItemIconEvent evt = new PaletteItemIconEvent(this, oldIcon, newIcon);
        for (PaletteItemListener listener : getListenerList().getListeners(PaletteItemListener.class)) {
            listener.paletteItemIconChange(evt);
        }
    }

    protected void fireItemVisibilityChange(boolean oldVal, boolean newVal) {
        PaletteItemVisibilityEvent evt = new PaletteItemVisibilityEvent(this, oldVal, newVal);
        for (PaletteItemListener listener : getListenerList().getListeners(PaletteItemListener.class)) {
            listener.paletteItemVisibilityChange(evt);
        }
    }

    /**
     * Changing visibility here stores the flag and fires a visibility event when the value changes.
     */
    public void setVisible(boolean visible) {
        boolean oldVal = m_Visible;
        // The field is written before firing, so listeners that read isVisible see the new value,
        // and setting the same value twice fires only once.
        m_Visible = visible;
        if (oldVal != visible) {
            fireItemVisibilityChange(oldVal, visible);
        }
    }

    @Override
    public boolean isVisible() {
        return m_Visible;
    }
}

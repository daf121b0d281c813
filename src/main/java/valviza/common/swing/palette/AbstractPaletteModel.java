package valviza.common.swing.palette;

import javax.swing.AbstractListModel;

/**
 * Base List Model that contains a logical list of palette groups.
 * This provides the event listener logic to be garnered upon by
 * implementations.
 *
 */
public abstract class AbstractPaletteModel<T> extends AbstractListModel implements PaletteModel<T> {

    @Override
    public void addPaletteSelectionListener(PaletteSelectionListener listener) {
        // This uses the listenerList inherited from AbstractListModel. Selection listeners share
        // it with ListDataListeners and are told apart by class.
        listenerList.add(PaletteSelectionListener.class, listener);
    }

    @Override
    public void removePaletteSelectionListener(PaletteSelectionListener listener) {
        listenerList.remove(PaletteSelectionListener.class, listener);
    }

    @Override
    public PaletteSelectionListener[] getPaletteSelectionListeners() {
        return listenerList.getListeners(PaletteSelectionListener.class);
    }

    /**
     * Fire to all registered listeners a palette event.
     *
     * @param source The palette group of being selected.
     * @param oldIndex The old index of selection.
     * @param newIndex The new index of selection.
     */
    protected void fireSelectionChanged(PaletteGroup source, int oldIndex, int newIndex) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The list holds class and listener pairs. Checking the class skips ListDataListeners
            // stored in the same list.
            if (listeners[i] == PaletteSelectionListener.class) {
                ((PaletteSelectionListener) listeners[i + 1]).paletteGroupSelectionChange(source, oldIndex, newIndex);
            }
        }
    }
}

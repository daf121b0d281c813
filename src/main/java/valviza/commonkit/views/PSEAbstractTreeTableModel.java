package valviza.commonkit.views;

import com.sun.swing.treetable.AbstractTreeTableModel;

/**
 * An AbstractTreeTableModel subclass that can be used as a base class for the
 * concrete implementations of the PSETreeTableModel interface.
 * 
 * This abstract implementation of the PSETreeTableModel interface uses the
 * inherited listener list for the management of the
 * PSETreeTableModelListeners.
 */
public abstract class PSEAbstractTreeTableModel extends AbstractTreeTableModel implements PSETreeTableModel {

	public PSEAbstractTreeTableModel(Object root) {
		super(root);
	}

	public void addPSETreeTableModelListener(PSETreeTableModelListener PSETreeTableModelListener) {
		listenerList.add(PSETreeTableModelListener.class, PSETreeTableModelListener);
	}

	public void removePSETreeTableModelListener(PSETreeTableModelListener PSETreeTableModelListener) {
		listenerList.remove(PSETreeTableModelListener.class, PSETreeTableModelListener);
	}

	/**
	 * The listener list holds (class, listener) pairs, hence the step of two and the listener read
	 * at i + 1.
	 */
	protected void fireTableDataUpdated(Object source) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i = i - 2) {
			if (listeners[i] == PSETreeTableModelListener.class) {
				((PSETreeTableModelListener) listeners[i + 1]).tableDataUpdated();
			}
		}
	}

	/**
	 * A null root, or a root that is itself a leaf, counts as empty.
	 */
	public boolean isEmpty() {
		return (getRoot() == null) || isLeaf(getRoot());
	}

	/**
	 * This model is always passed as the event source.
	 */
	public void fireTreeStructureChanged(Object[] path) {
		super.fireTreeStructureChanged(this, path);
	}

}

package valviza.commonkit.views;

import com.sun.swing.treetable.TreeTableModel;

/**
 * TreeTableModel for use with PSE table models.
 */
public interface PSETreeTableModel extends TreeTableModel {
	/**  Adds a listener that is notified when the table data is updated. */
	void addPSETreeTableModelListener( PSETreeTableModelListener listener );
	
	/** Removes a listener previously added with addPSETreeTableModelListener().  */
	void removePSETreeTableModelListener( PSETreeTableModelListener listener );
}

package valviza.gpromskit.flowsheeting.view;

import com.sun.swing.treetable.TreeTableModel;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.util.gui.PSEMutableTreeNode;

/**
 * The tree table model that holds export problem information.
 * 
 */
public class FsExportProblemTreeTableModel extends PSEAbstractTreeTableModel {

	/**
	 * Enum order defines column order: each constant's ordinal is its column index, and adding a
	 * constant adds a column.
	 */
	private static enum Columns {
		/**
		 * TreeTableModel.class as the column class marks this column as the one drawn by the tree.
		 */
		DESCRIPTION("Description", TreeTableModel.class) {
			@Override
			public Object getValue(Object node) {
				return ((PSEMutableTreeNode) node).getUserObject();
			}
		};

		public final String title;

		public final Class<?> clazz;

		private Columns(String title, Class<?> clazz) {
			this.title = title;
			this.clazz = clazz;
		}

		/**
		 * Gets the value to display in the cell for the given object.
		 * 
		 * @param node
		 *            the object for which the value is required
		 * @return the cell value
		 */
		public abstract Object getValue(Object node);
	}

	/**
	 * Constructs a new tree table model containing information on export problems encountered
	 * during the export process.
	 */
	public FsExportProblemTreeTableModel() {
		super(new PSEMutableTreeNode("root"));
	}

	@Override
	public int getColumnCount() {
		return Columns.values().length;
	}

	@Override
	public String getColumnName(int column) {
		// Index must be 0 to getColumnCount()-1; anything else throws
		// ArrayIndexOutOfBoundsException.
		return Columns.values()[column].title;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Columns.values()[column].clazz;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		return Columns.values()[column].getValue(node);
	}

	@Override
	public Object getChild(Object parent, int index) {
		PSEMutableTreeNode pseNode = (PSEMutableTreeNode) parent;
		return pseNode.getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		PSEMutableTreeNode pseNode = (PSEMutableTreeNode) parent;
		return pseNode.getChildCount();
	}

	@Override
	public boolean isEmpty() {
		// The root itself never counts; the model is empty when the root has no children.
		return getChildCount(getRoot()) == 0;
	}

	/**
	 * Accesses the protected fire tree structure changed method of {@link PSEAbstractTreeTableModel}
	 * .
	 */
	@Override
	public void fireTreeStructureChanged(Object[] path) {
		// This model is passed as the event source, so listeners receive the model from
		// evt.getSource().
		super.fireTreeStructureChanged(this, path);
	}
}

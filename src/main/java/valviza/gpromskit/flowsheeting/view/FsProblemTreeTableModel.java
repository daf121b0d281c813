/*
 * Exposes a tree of PSEMutableTreeNode objects, starting from a root node whose user object is
 * "root", as a one-column tree table. Column title, class and cell value all come from the Columns
 * enum, looked up by column index, while child access goes straight to the nodes.
 */
package valviza.gpromskit.flowsheeting.view;

import com.sun.swing.treetable.TreeTableModel;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.util.gui.PSEMutableTreeNode;

/**
 * Tree table for displaying problem list.
 * 
 */
public final class FsProblemTreeTableModel extends PSEAbstractTreeTableModel {

    /**
     * Table columns.
     */
    private enum Columns {
        /**
         * In the treetable library, reporting TreeTableModel.class as a column's class marks that
         * column as the one drawn as the tree.
         */
        DESCRIPTION("Description", TreeTableModel.class) {
            @Override
            public Object getValue(final Object node) {
                // The cell value is the node's user object, not the node, so the cell renderer
                // receives that object.
                return ((PSEMutableTreeNode) node).getUserObject();
            }
        };

        public final String title;
        public final Class<?> clazz;

        Columns(final String title, final Class<?> clazz) {
            this.title = title;
            this.clazz = clazz;
        }

        public abstract Object getValue(Object node);
    }

    /**
     * <p>
     * Constructor.
     * </p>
     */
    public FsProblemTreeTableModel() {
        super(new PSEMutableTreeNode("root"));
    }

    @Override
    public int getColumnCount() {
        return Columns.values().length;
    }

    @Override
    public String getColumnName(final int column) {
        // The only valid index is 0; any other column index throws ArrayIndexOutOfBoundsException.
        return Columns.values()[column].title;
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return Columns.values()[column].clazz;
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        final PSEMutableTreeNode pseNode = (PSEMutableTreeNode) parent;
        return pseNode.getChildAt(index);
    }

    @Override
    public int getChildCount(final Object parent) {
        final PSEMutableTreeNode pseNode = (PSEMutableTreeNode) parent;
        return pseNode.getChildCount();
    }

    @Override
    public Object getValueAt(final Object node, final int column) {
        return Columns.values()[column].getValue(node);
    }

    @Override
    public boolean isEmpty() {
        // The model counts as empty when the root has no children, whatever else it holds.
        return getChildCount(getRoot()) == 0;
    }
}

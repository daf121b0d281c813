package com.sun.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a TreeTable. It extends TreeModel
 * to add methods for getting information about the set of columns each
 * node in the TreeTableModel may have. Each column, like a column in
 * a TableModel, has a name and a type associated with it. Each
 * node in the TreeTableModel can return a value for each of the
 * columns and set that value if isCellEditable() returns true.
 */

public interface TreeTableModel extends TreeModel {
    /**
     * Returns the number of columns supported by the 
     * <code>TreeTableModel</code>. 
     */
    int getColumnCount();

    /**
     * Returns the column name.
     */
    String getColumnName(int column);

    /**
     * Returns the type for the specified <code>column</code>. The returned
     * <code>Class</code> indicates how the
     * columns values should be rendered by the TreeCellRenderer.
     */
    Class<?> getColumnClass(int column);
    
    /**
     * Returns the value to be displayed in 
     * <code>column</code>, for node <code>node</code>.
     */
    Object getValueAt(Object node, int column);

    /** 
     * Indicates whether the value of the specified cell can be edited.
     * If <code>column</code> is 0, this is ignored: the method should
     * return false since editing of elements in column 0 is done from
     * the JTree, not from the JTreeTable.
     */
    boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for <code>node</code> at <code>column</code>.
     */
    void setValueAt(Object aValue, Object node, int column);
}

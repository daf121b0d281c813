/*
 * Implements the tree half of a tree table model on top of two subclass methods, getChildCount and
 * getChild. It keeps the root, derives leaf status and child indices from those two methods, and
 * relays change events to listeners kept in an EventListenerList. Subclasses supply the children,
 * columns and values, then call a fire method after each change so views can refresh. Each fire
 * method builds at most one event, only once a matching listener is found, and hands that same
 * event to every TreeModelListener, starting with the one added last.
 */
package com.sun.swing.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base class for {@link TreeTableModel} implementations. It holds the root, manages the
 * TreeModelListeners in {@link #listenerList} (subclasses may keep further listener types
 * there) and fires the tree model events. Leaves are the nodes without children; the column of
 * class TreeTableModel (the tree itself) is the only editable one, so that it receives the mouse
 * events that expand and collapse nodes.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    /** The root node of the tree. */
    protected Object root;

    /** The registered listeners, as (class, listener) pairs. */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * The root is stored as given, with no null check; getRoot returns it unchanged.
     */
    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    //
    // TreeModel
    //

    public Object getRoot() {
        return root;
    }

    public boolean isLeaf(Object node) {
        // Leaf status comes only from the child count, so a node that could hold children but has
        // none right now is reported as a leaf.
        return getChildCount(node) == 0;
    }

    /**
     * Edits through the tree are not supported: does nothing.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Searches the children of <code>parent</code>; -1 if either is null or <code>child</code> is
     * not a child of <code>parent</code>.
     */
    public int getIndexOfChild(Object parent, Object child) {
        // Null arguments return -1 before the subclass is asked anything.
        if (parent == null || child == null)
            return -1;
        // This is a linear scan that calls getChildCount on every pass. Because it matches with
        // equals, the first equal child wins: with children [a, b, c] where c.equals(a), the index
        // of c is 0.
        for (int i = 0; i < getChildCount(parent); i++) {
            if (child.equals(getChild(parent, i)))
                return i;
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
        // The listener is keyed by TreeModelListener.class, so other listener types kept in the
        // same list never receive tree events.
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        // This only removes an entry stored under TreeModelListener.class.
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * Notifies the listeners that the nodes <code>children</code> (at <code>childIndices</code>
     * below the node at <code>path</code>) changed.
     */
    protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // The array holds (class, listener) pairs, so the loop starts at length - 2 and steps back
        // by two. With two listeners, the length is 4 and i takes the values 2 and then 0.
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                // The event is created lazily, so nothing is allocated when no tree listener is
                // registered, and every listener receives the same instance.
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
            }
        }
    }

    /**
     * Notifies the listeners that the nodes <code>children</code> were inserted at
     * <code>childIndices</code> below the node at <code>path</code>.
     */
    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Pairs are walked from the end, exactly as in fireTreeNodesChanged.
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                // One shared event is built for all listeners, and only on the first match.
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
            }
        }
    }

    /**
     * Notifies the listeners that the nodes <code>children</code> were removed from
     * <code>childIndices</code> below the node at <code>path</code>.
     */
    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        // This walks the same pair layout backwards, so the listener added last is told first.
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                // The event is built lazily and shared, as in the other fire methods.
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
            }
        }
    }

    /**
     * Notifies the listeners that the structure below the node at <code>path</code> changed.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // This walks the listener pairs from the end.
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                // The event is built on the first match only.
                if (e == null)
                    e = new TreeModelEvent(source, path, childIndices, children);
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }

    /**
     * Notifies the listeners that the whole structure below the node at <code>path</code>
     * changed.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path) {
        // Null indices and children tell listeners that everything below the path may have
        // changed, not just particular children.
        fireTreeStructureChanged(source, path, null, null);
    }

    //
    // TreeTableModel
    //

    /**
     * @return Object.class; subclasses give the tree column the class TreeTableModel
     */
    public Class<?> getColumnClass(int column) {
        // With this default, no column has the class TreeTableModel, so isCellEditable returns
        // false for every column.
        return Object.class;
    }

    /**
     * Only the tree column is editable, so that it gets the mouse events.
     */
    public boolean isCellEditable(Object node, int column) {
        // A cell is editable only when its column class is exactly TreeTableModel.class; the test
        // compares references, so a subclass of TreeTableModel would not match.
        return getColumnClass(column) == TreeTableModel.class;
    }

    /**
     * Does nothing; editable models override it.
     */
    public void setValueAt(Object aValue, Object node, int column) {
    }
}

package valviza.schedule.model.debug;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import valviza.schedule.GstTask;

/**
 * The document tree model.
 *
 */
public class GSTDebugTreeModel implements TreeModel {
    // --------------------------------------------------------------
    /**
     * Defines the wrapper. This class wraps real tasks so that
     * the tree nodes are not the task objects themselves. Each
     * task gets one wrapper, kept in a map.
     */
    // --------------------------------------------------------------
    public static final class Wrapper {
        private GstTask m_RealTask;

        /**
         * The sole constructor
         * 
         * @param task The model object to wrap.
         */
        // ----------------------------------------------------------
        public Wrapper (GstTask task) {
            m_RealTask = task;
        }

        @Override
        public String toString () {
            // The label is the task type keyword, so sibling tasks of the same type show the same
            // label.
            return m_RealTask.getTaskType().getKeyword();
        }

        // ----------------------------------------------------------
        /**
         * Returns the underlying model object.
         * 
         * @return the underlying model object.
         */
        public GstTask getRealTask () {
            return m_RealTask;
        }
    }

    /**
     * One Wrapper per task. Wrapper keeps Object identity equality, so reusing it gives the JTree
     * the same node each time it asks. Entries are added as nodes are visited and never removed.
     */
    Map<GstTask, Wrapper> m_Wrappers = new HashMap<GstTask, Wrapper>();
    private final Wrapper m_Root;

    /**
     * The sole constructor.
     * 
     * @param rootTask The entity to show in the tree.
     */
    // --------------------------------------------------------------
    public GSTDebugTreeModel (GstTask rootTask) {
        if (rootTask == null) {
            // A null root is rejected because isLeaf and the root's label would dereference it.
            throw new IllegalArgumentException();
        }

        m_Root = wrap(rootTask);
    }

    // --------------------------------------------------------------
    /**
     * Returns the identified child.
     * 
     * @param wrappedParent the wrapped parent element
     * @param index the indexed child
     * @return the identified child.
     */
    @Override
    public Wrapper getChild (Object wrappedParent, int index) {
        // Super-simple. Just return the identified child from
        // the entity.
        GstTask parent = unwrap(wrappedParent);
        if (parent == null || !parent.isComposite()) {
            // A leaf asked for a child fails here; an out-of-range index fails in get(index).
            throw new ArrayIndexOutOfBoundsException("node has no children");
        }
        return wrap(parent.getTasks().get(index));
    }

    // --------------------------------------------------------------
    /**
     * Returns the count of child nodes.
     * 
     * @param wrappedParent the wrapped parent
     * @return the count of child nodes.
     */
    @Override
    public int getChildCount (Object wrappedParent) {
        // Super-simple. Just return the size of the contents of
        // the parent entity.
        GstTask parent = unwrap(wrappedParent);
        if (parent == null || !parent.isComposite()) {
            return 0;
        }
        // Must agree with getChild, which reads the same list.
        return parent.getTasks().size();
    }

    // --------------------------------------------------------------
    /**
     * Returns the index of the (wrapped) child element.
     * 
     * @param wrappedParent the wrapped parent element
     * @param child the wrapped child element
     * 
     * @return the index of the (wrapped) child element.
     */
    @Override
    public int getIndexOfChild (Object wrappedParent, Object child) {
        GstTask parent = unwrap(wrappedParent);
        if (child == null || parent == null || !parent.isComposite()) {
            return -1;
        }
        // Compares the unwrapped tasks, so the result is -1 when the child is not under this
        // parent.
        return parent.getTasks().indexOf(unwrap(child));
    }

    // --------------------------------------------------------------
    /**
     * Returns the root of the tree.
     * 
     * @return the root of the tree.
     */
    @Override
    public Wrapper getRoot () {
        return m_Root;
    }

    // --------------------------------------------------------------
    /**
     * Returns true if the node is a leaf.
     * 
     * @param wrappedNode the wrapped node
     * @return true if the node is a leaf.
     */
    @Override
    public boolean isLeaf (Object wrappedNode) {
        GstTask node = unwrap(wrappedNode);
        // Unlike the other methods, there is no null check here, so a null node throws.
        return !node.isComposite();
    }

    // --------------------------------------------------------------
    /**
     * No effect, since this is a fixed tree.
     * 
     * @param l NOT USED
     */
    @Override
    public void addTreeModelListener (TreeModelListener l) {
        // No effect, since this is a fixed tree.
    }

    // --------------------------------------------------------------
    /**
     * No effect, since this is a fixed tree.
     */
    @Override
    public void removeTreeModelListener (TreeModelListener l) {
        // No effect, since this is a fixed tree.
    }

    // --------------------------------------------------------------
    /**
     * Does nothing because we don't support edit.
     * 
     * @param path NOT USED
     * @param newValue NOT USED
     */
    @Override
    public void valueForPathChanged (TreePath path, Object newValue) {
        // We don't support edits, so do nothing.
    }

    // ==============================================================
    // PRIVATE METHODS
    // ==============================================================
    // --------------------------------------------------------------
    /**
     * Wraps a real task in a wrapper, reusing an existing one for
     * the same task. The result is safe to embed in a JTree.
     * 
     * @param model the real task
     * @return a wrapper of the real task.
     */
    private Wrapper wrap (GstTask model) {
        // Lookup uses the task's equals and hashCode, so equal tasks share one wrapper.
        Wrapper wrapped = m_Wrappers.get(model);
        if (wrapped == null) {
            wrapped = new Wrapper(model);
            m_Wrappers.put(model, wrapped);
        }
        return wrapped;
    }

    // --------------------------------------------------------------
    /**
     * Unwrap a wrapper down to a model object.
     * 
     * @param wrapped the wrapper to unwrap
     * @return the real model object.
     */
    private GstTask unwrap (Object wrapped) {
        // Any non-null node that is not a Wrapper throws ClassCastException.
        return (wrapped == null? null : ((Wrapper)wrapped).getRealTask());
    }
}

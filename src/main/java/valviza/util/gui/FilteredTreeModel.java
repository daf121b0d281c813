package valviza.util.gui;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import valviza.util.listener.WeakTreeModelListener;

/**
 * This class wraps a TreeModel in such a way that an arbitrary filter can select which nodes in the
 * underlying tree should be displayed and which should be ignored
 */
public class FilteredTreeModel implements TreeModel, TreeModelListener {
  /**
   * Whether a given object is to be displayed
   */
  public interface ModelFilter {
    /**
     * @param node
     *          the tree node being examined
     * @return true if the node is to be displayed, false otherwise.
     */
    boolean isShown(Object node);
  }

  /**
   * Stored as alternating (listener class, listener) pairs, which is why every fire loop below
   * steps by two and reads the listener at i + 1.
   */
  protected EventListenerList listenerList = new EventListenerList();
  private final TreeModel m_WrappedModel;
  private final TreeModelListener m_Listener;
  private ModelFilter m_CurrentFilter;

  /**
   * Create a filtered tree around the passed model using the passed filter.
   * 
   * @param model
   *          the tree model to wrap in a filtered tree model
   * @param filter
   *          the filter that determines which nodes to display and which to hide
   */
  public FilteredTreeModel(TreeModel model, ModelFilter filter) {
    m_WrappedModel = model;
    // The wrapped model is given this separate listener object rather than this model, and the
    // same instance is kept so that unregister can remove exactly what was added.
    m_Listener = new WeakTreeModelListener(this);
    m_WrappedModel.addTreeModelListener(m_Listener);
    // No listeners can be registered yet, so this only stores the filter and fires nothing. The
    // filter must be non-null because getRoot and every child query call it.
    setFilter(filter);
  }

  /**
   * Cancel the listener registered to the underlying tree model.
   */
  public void unregister() {
    m_WrappedModel.removeTreeModelListener(m_Listener);

  }

  /**
   * Builds the parents of node up to and including the root node, where the original node is the last element in the
   * returned array. The length of the returned array gives the node's depth in the tree.
   * 
   * @param aNode
   *          the TreeNode to get the path for
   */
  public TreeNode[] getPathToRoot(TreeNode aNode) {
    return getPathToRoot(aNode, 0);
  }

  /**
   * Builds the parents of node up to and including the root node, where the original node is the last element in the
   * returned array. The length of the returned array gives the node's depth in the tree.
   * 
   * @param aNode
   *          the TreeNode to get the path for
   * @param depth
   *          an int giving the number of steps already taken towards the root Used only for recursive calls.
   * @return an array of TreeNodes giving the path from the root to the specified node
   */
  protected TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
    // Recursion counts the nodes on the way up, then each returning frame fills its slot from the
    // end. Example: root R, child A, grandchild B gives depth 3, an array of length 3, and R, A
    // and B at indices 0, 1 and 2.
    TreeNode[] retNodes;
    if (aNode == null) {
      // Only a null start node yields null. Reaching a null parent after at least one step ends
      // the path at the top-most ancestor found.
      if (depth == 0)
        return null;
      retNodes = new TreeNode[depth];
    } else {
      depth++;
      // Comparison is by identity with the filtered root. When the root is hidden, getRoot is
      // null, so the walk climbs until a node's parent is null.
      if (aNode == getRoot())
        retNodes = new TreeNode[depth];
      else
        retNodes = getPathToRoot(aNode.getParent(), depth);
      retNodes[retNodes.length - depth] = aNode;
    }
    return retNodes;
  }

  /**
   * Sets the filter applied to the wrapped tree model and fires a treeStructureChanged event for this model.
   * 
   * @param filter
   *          The new filter to apply
   */
  public void setFilter(ModelFilter filter) {
    m_CurrentFilter = filter;

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    // Lazily create the event:

    TreeModelEvent eTrans = null;
    // Walking backwards notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (eTrans == null) {
          // Lazily create the TreeModelEvent rather than compute it before
          TreeNode[] pathNodes = getPathToRoot((TreeNode) getRoot());
          // A hidden root makes getRoot null and the path null, so listeners get a structure
          // change with no path.
          TreePath path = null;
          if (pathNodes != null) {
            path = new TreePath(pathNodes);
          }
          eTrans = new TreeModelEvent(this, path, null, null);
        }
        ((TreeModelListener) listeners[i + 1]).treeStructureChanged(eTrans);
      }
    }
  }

  /**
   * @see javax.swing.tree.TreeModel#getRoot()
   */
  @Override
  public Object getRoot() {
    // The filter is asked on every call, so a filter change shows up here without any cached
    // state.
    if (m_CurrentFilter.isShown(m_WrappedModel.getRoot()))
      return m_WrappedModel.getRoot();
    else
      return null;
  }

  /**
   * Returns the wrapped, unfiltered tree model.
   */
  public TreeModel getDataModel() {
    return this.m_WrappedModel;
  }

  /**
   * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
   */
  @Override
  public int getChildCount(Object parent) {
    int unfilteredChildCount = m_WrappedModel.getChildCount(parent);
    int filteredChildCount = 0;
    // Linear in the unfiltered child count, with one filter call per child, on every call.
    for (int ii = 0; ii < unfilteredChildCount; ii++) {
      if (m_CurrentFilter.isShown(m_WrappedModel.getChild(parent, ii))) {
        filteredChildCount++;
      }
    }
    return filteredChildCount;
  }

  /**
   * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
   */
  @Override
  public boolean isLeaf(Object node) {
    // Not filtered: a node whose children are all hidden still reports false here while
    // getChildCount returns 0.
    return m_WrappedModel.isLeaf(node);
  }

  /**
   * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
   */
  @Override
  public void addTreeModelListener(TreeModelListener l) {
    this.listenerList.add(TreeModelListener.class, l);
  }

  /**
   * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
   */
  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    this.listenerList.remove(TreeModelListener.class, l);
  }

  /**
   * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
   */
  @Override
  public Object getChild(Object parent, int index) {
    int count = 0;
    int unfilteredChildCount = m_WrappedModel.getChildCount(parent);

    // Returns the index-th shown child. Example: children a (shown), b (hidden), c (shown) give c
    // for index 1. Null for any index outside 0 to count - 1.
    for (int ii = 0; ii < unfilteredChildCount; ii++) {
      Object child = m_WrappedModel.getChild(parent, ii);
      if (m_CurrentFilter.isShown(child)) {
        if (count == index) {
          return child;
        } else {
          count++;
        }
      }
    }
    return null;
  }

  /**
   * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object,
   *      java.lang.Object)
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    int index = 0;
    int unfilteredChildCount = m_WrappedModel.getChildCount(parent);

    for (int ii = 0; ii < unfilteredChildCount; ii++) {
      Object unfilteredChild = m_WrappedModel.getChild(parent, ii);
      if (m_CurrentFilter.isShown(unfilteredChild)) {
        // The child must be non-null because equals is called on it. A hidden or absent child
        // gives -1.
        if (child.equals(unfilteredChild)) {
          return index;
        } else {
          index++;
        }
      }
    }

    return -1;
  }

  /**
   * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    m_WrappedModel.valueForPathChanged(path, newValue);
  }

  /**
   * Transforms a TreeModelEvent from the wrapped model into a new tree model event that hides the nodes hidden by the
   * filter
   */
  private TreeModelEvent adjustWrappedEventForAddedNodes(TreeModelEvent e) {

    Object[] children = e.getChildren();
    // Events without children, such as structure changes, pass through unchanged.
    if (children == null)
      return e;

    Object parent = e.getTreePath().getLastPathComponent();

    List<Object> filteredChildren = new ArrayList<>();
    List<Integer> filteredIndices = new ArrayList<>();
    // Each child's filtered position is read from the model's current state, so the children must
    // still be present. Hidden ones are dropped, and the indices follow the order of the incoming
    // children.
    for (int ii = 0; ii < children.length; ii++) {
      int index = getIndexOfChild(parent, children[ii]);
      if (index >= 0) {
        filteredChildren.add(children[ii]);
        filteredIndices.add(Integer.valueOf(index));
      }
    }

    int[] filteredIndicesArray = Ints.toArray(filteredIndices);
    return new TreeModelEvent(e.getSource(), e.getTreePath(), filteredIndicesArray, filteredChildren.toArray());

  }

  /**
   * Transforms a TreeModelEvent from the wrapped model into a new tree model event that hides the nodes hidden by the
   * filter. This method handles both the case where the parent of the node(s) deleted is shown and the case where it is
   * hidden.
   */
  private TreeModelEvent adjustWrappedEventForDeletedNodes(TreeModelEvent e) {
    // The removed children are gone from the wrapped model at this point, so their positions
    // cannot be looked up and must be derived from the unfiltered indices in the event.
    if (e.getChildren() == null)
      return e;

    Object parent = e.getTreePath().getLastPathComponent();

    boolean isParentNowShown = m_CurrentFilter.isShown(parent);
    if (isParentNowShown) {
      return adjustWrappedEventForDeletedNodesWhenParentIsNowShown(e);
    } else {
      return adjustWrappedEventForDeletedNodesWhenParentIsNowHidden(e);
    }
  }

  /**
   * Transforms a TreeModelEvent from the wrapped model into a new tree model event that hides the nodes hidden by the
   * filter. This case is where the parent of the removed node is shown.
   */
  private TreeModelEvent adjustWrappedEventForDeletedNodesWhenParentIsNowShown(TreeModelEvent e) {

    Object parent = e.getTreePath().getLastPathComponent();
    assert m_CurrentFilter.isShown(parent);

    Object[] adjustedChildren = getShownChildren(e.getChildren());

    // The event's unfiltered indices are paired with its children by array position.
    int[] adjustedChildIndices = getFilteredIndicesForDeletedShownChildren(parent, e.getChildren(), e.getChildIndices());

    return new TreeModelEvent(e.getSource(), e.getTreePath(), adjustedChildIndices, adjustedChildren);
  }

  /**
   * Determines which of the deleted children are currently shown by the filter.
   */
  private Object[] getShownChildren(Object[] children) {
    List<Object> filteredChildren = new ArrayList<>();
    for (Object child : children) {
      if (m_CurrentFilter.isShown(child)) {
        filteredChildren.add(child);
      }
    }
    return filteredChildren.toArray(new Object[filteredChildren.size()]);
  }

  /**
   * Computes the filtered indices of the shown deleted children. The passed-in indices are the unfiltered indices of
   * the passed-in children.
   */
  private int[] getFilteredIndicesForDeletedShownChildren(Object parent, Object[] children, int[] childIndices) {
    List<Integer> adjustedChildIndices = new ArrayList<>();
    for (int ii = 0; ii < children.length; ii++) {
      Object child = children[ii];
      if (m_CurrentFilter.isShown(child)) {
        // calculate the new filtered index
        int removedBefore = 0;
        int shownRemovedBefore = 0;
        for (int jj = 0; jj < children.length; jj++) {
          if (childIndices[jj] < childIndices[ii]) {
            removedBefore++;
            if (m_CurrentFilter.isShown(children[jj])) {
              shownRemovedBefore++;
            }
          }
        }
        adjustedChildIndices.add(Integer.valueOf(getFilteredIndexForDeletedShownChild(parent, childIndices[ii] - removedBefore)
                                                 + shownRemovedBefore));
      }
    }
    return Ints.toArray(adjustedChildIndices);
  }

  /**
   * Computes the filtered index of a shown node from its unfiltered index by discounting the hidden children before it.
   */
  private int getFilteredIndexForDeletedShownChild(Object parent, int unfilteredIndex) {
    // Subtracts the hidden siblings that come before the index. Example: unfiltered index 3 with
    // positions 0 and 2 hidden gives 1.
    int filteredIndex = unfilteredIndex;
    for (int ii = 0; ii < unfilteredIndex; ii++) {
      if (!m_CurrentFilter.isShown(m_WrappedModel.getChild(parent, ii))) {
        filteredIndex--;
      }
    }
    return filteredIndex;
  }

  /**
   * Transforms a TreeModelEvent from the wrapped model into a new tree model event that hides the nodes hidden by the
   * filter. In this case, the parent whose children are to be deleted is now hidden. As a result, only the top-most
   * hidden parent node needs to have a deletion event, which is a delete event of the top-most hidden parent under its
   * parent. Since it should have no effect on the displayed model, add a deletion event for whichever child of this
   * top-most hidden node that is shown.
   */
  private TreeModelEvent adjustWrappedEventForDeletedNodesWhenParentIsNowHidden(TreeModelEvent e) {

    Object parent = e.getTreePath().getLastPathComponent();
    assert !m_CurrentFilter.isShown(parent);

    // Find the top-most hidden path
    TreePath topHiddenPath = findTopHiddenPath(e.getTreePath());
    // Null only when the root itself is hidden, since the upward search then stops at the root.
    TreePath parentOfTopHiddenPath = topHiddenPath.getParentPath();
    if (parentOfTopHiddenPath == null) {
      // With the root hidden, listeners see no tree, so nothing shown is removed.
      return new TreeModelEvent(e.getSource(), topHiddenPath, new int[] {}, new Object[] {});
    }

    if (wasParentShownBeforeDeletionEvent(e)) {
      // Listeners only ever saw the top-most hidden node, so its removal is reported under its
      // shown parent, at the position it held while it was shown.
      int topHiddenGroupIndex = getOldFilteredIndexOfChildNowHidden(parentOfTopHiddenPath.getLastPathComponent(),
                                                                    topHiddenPath.getLastPathComponent());
      assert topHiddenGroupIndex >= 0;

      return new TreeModelEvent(e.getSource(), parentOfTopHiddenPath, new int[] { topHiddenGroupIndex },
                                new Object[] { topHiddenPath.getLastPathComponent() });
    } else {
      // The parent was hidden before the removal as well, so a removal with no indices and no
      // children is sent.
      return new TreeModelEvent(e.getSource(), parentOfTopHiddenPath, new int[] {}, new Object[] {});
    }
  }

  /**
   * Determines whether the original parent node whose children are being deleted was displayed before the removal of its
   * children.
   */
  private boolean wasParentShownBeforeDeletionEvent(TreeModelEvent e) {
    Object parent = e.getTreePath().getLastPathComponent();
    Object[] children = e.getChildren();
    boolean isParentNowShown = m_CurrentFilter.isShown(parent);

    if (isParentNowShown) {
      return true;
    } else {
      boolean wasParentShown = false;
      // The parent counts as previously shown if any removed child passes the filter.
      for (Object child : children) {
        if (m_CurrentFilter.isShown(child)) {
          wasParentShown = true;
          break;
        }
      }
      return wasParentShown;
    }
  }

  /**
   * Finds the top-most path in the currentPath whose last component node is hidden. If no shown node is reached, the
   * root path is returned.
   */
  private TreePath findTopHiddenPath(TreePath currentPath) {
    assert !m_CurrentFilter.isShown(currentPath.getLastPathComponent());
    TreePath topHiddenPath = currentPath;
    boolean isTopHiddenPathFound = false;

    // The loop exits on finding a shown ancestor, or at the root when the root itself is hidden,
    // where getParentPath returns null.
    while (topHiddenPath.getPathCount() > 0) {
      TreePath parentPathOfHiddenPath = topHiddenPath.getParentPath();
      if (parentPathOfHiddenPath == null) {
        isTopHiddenPathFound = true;
        break;
      }

      if (m_CurrentFilter.isShown(parentPathOfHiddenPath.getLastPathComponent())) {
        isTopHiddenPathFound = true;
        break;
      }
      topHiddenPath = parentPathOfHiddenPath;
    }
    assert isTopHiddenPathFound;
    return topHiddenPath;
  }

  /**
   * Find the index of the passed node as if it were shown (to be used as the index when indicating which index a shown
   * node was before another node beneath it was made hidden).
   */
  private int getOldFilteredIndexOfChildNowHidden(Object parent, Object child) {
    int index = 0;
    int unfilteredChildCount = m_WrappedModel.getChildCount(parent);

    for (int ii = 0; ii < unfilteredChildCount; ii++) {
      Object unfilteredChild = m_WrappedModel.getChild(parent, ii);
      // The target counts as if shown, giving its former position. Example: x (shown), t (the
      // target, hidden), y (shown) gives 1 for t.
      if (m_CurrentFilter.isShown(unfilteredChild) || unfilteredChild.equals(child)) {
        if (child.equals(unfilteredChild)) {
          return index;
        } else {
          index++;
        }
      }
    }

    return -1;
  }

  /**
   * @see javax.swing.event.TreeModelListener#treeNodesChanged(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    // Changed nodes are still in the model, so the insertion mapping gives their filtered
    // positions.
    TreeModelEvent eTrans = adjustWrappedEventForAddedNodes(e);
    fireTreeNodesChanged(eTrans.getSource(), eTrans.getPath(), eTrans.getChildIndices(), eTrans.getChildren());
  }

  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    Object[] listeners = listenerList.getListenerList();

    TreeModelEvent e = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }

        ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
      }
    }
  }

  /**
   * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesInserted(TreeModelEvent e) {

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event

    // Lazily create the event:
    TreeModelEvent eTrans = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        // The event is built once, at the first listener. If no inserted child is shown, the
        // method returns here and skips the root check below.
        if (eTrans == null && (eTrans = adjustWrappedEventForAddedNodes(e)).getChildIndices().length == 0) {
          return;
        }

        ((TreeModelListener) listeners[i + 1]).treeNodesInserted(eTrans);
      }
    }

    // if new root created, alert structure changed.
    if (e.getTreePath().getPathCount() == 1) {
      if (eTrans == null) {
        eTrans = adjustWrappedEventForAddedNodes(e);
      }

      Object parent = e.getTreePath().getLastPathComponent();
      // A path of one component means the insertion was directly under the root. A first shown
      // child there is reported as a structure change of the whole tree.
      if (getChildCount(parent) == 1) {
        // have to determine if the tree has a valid
        // root or not.
        fireTreeStructureChanged(e.getSource(), e.getPath(), null, null);
      }
    }

  }

  /**
   * @see javax.swing.event.TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    // Lazily create the event: 
    TreeModelEvent eTrans = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (eTrans == null) {
          // Unlike insertion, a removal is forwarded even when its adjusted arrays are empty.
          eTrans = adjustWrappedEventForDeletedNodes(e);
        }

        ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(eTrans);
      }
    }
  }

  /**
   * @see javax.swing.event.TreeModelListener#treeStructureChanged(javax.swing.event.TreeModelEvent)
   */
  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    TreeModelEvent eTrans = adjustWrappedEventForAddedNodes(e);
    fireTreeStructureChanged(eTrans.getSource(), eTrans.getPath(), eTrans.getChildIndices(), eTrans.getChildren());
  }

  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    
    // Process the listeners last to first, notifying
    // those that are interested in this event
    // Lazily create the event:
    TreeModelEvent e = null;
    
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }

        ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
      }
    }
  }

}

/*
 * Keeps as the raw selection only the tops of the checked subtrees, and derives everything else
 * from them by walking paths. The overridden add, remove and set methods route each path through
 * addCheckedPath or removeCheckedPath, which call the superclass methods directly to edit the raw
 * set. The queries walk up ancestors or scan the raw paths, and getDeepSelectedPaths expands the
 * result for one subtree through the tree model.
 */
package valviza.util.gui.checktree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The selection model behind the check boxes of a tree (see {@link CheckTreeManager}). Selecting
 * a path checks it with its whole subtree. The selection is kept minimal: a path whose ancestor is
 * selected is never selected itself, and a parent whose children are all selected is selected in
 * their place. A path is therefore checked when it or one of its ancestors is selected, and
 * partially checked when only some of its descendants are.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel
{
    /** The model of the tree, used to find the siblings of a node. */
    private final TreeModel m_Model;

    public CheckTreeSelectionModel(TreeModel model)
    {
        m_Model = model;
        // Any set of paths may be selected together, not only contiguous rows.
        setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
    }

    /**
     * @param path the path to test
     * @param dig if true, the path counts as selected when one of its ancestors is selected
     * @return whether the path is selected (checked)
     */
    public boolean isPathSelected(TreePath path, boolean dig)
    {
        if (!dig)
        {
            return super.isPathSelected(path);
        }
        // Walks from the path up to the root, testing the raw selection at each level, so the cost
        // grows with the depth.
        for (TreePath p = path; p != null; p = p.getParentPath())
        {
            if (super.isPathSelected(p))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the path is not checked, but some of its descendants are
     */
    public boolean isPartiallySelected(TreePath path)
    {
        if (isPathSelected(path, true))
        {
            return false;
        }
        // Any raw path strictly below counts; the raw set is scanned in full, so the test is
        // linear in its size.
        TreePath[] selectionPaths = getSelectionPaths();
        if (selectionPaths == null)
        {
            return false;
        }
        for (TreePath selected : selectionPaths)
        {
            if (isDescendant(selected, path))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the selection by the given paths, each checked with its subtree.
     */
    @Override
    public void setSelectionPaths(TreePath[] paths)
    {
        // Paths are added one at a time, so later paths are merged into the subtrees of earlier
        // ones.
        clearSelection();
        addSelectionPaths(paths);
    }

    /**
     * Checks the given paths with their subtrees.
     */
    @Override
    public void addSelectionPaths(TreePath[] paths)
    {
        if (paths == null)
        {
            return;
        }
        for (TreePath path : paths)
        {
            addCheckedPath(path);
        }
    }

    /**
     * Clears the check of the given paths and their subtrees. A path checked through an
     * ancestor is cleared by clearing the ancestor and checking the rest of its subtree.
     */
    @Override
    public void removeSelectionPaths(TreePath[] paths)
    {
        if (paths == null)
        {
            return;
        }
        for (TreePath path : paths)
        {
            removeCheckedPath(path);
        }
    }

    /**
     * All the paths from the given node down that are checked, the node's own path first and the
     * rest in preorder.
     * @param node a node of the tree
     * @return the checked paths; empty if there are none
     */
    public TreePath[] getDeepSelectedPaths(Object node)
    {
        List<TreePath> result = new ArrayList<TreePath>();
        Object root = m_Model.getRoot();
        if (root != null)
        {
            // The walk always starts from the root, since the node is given without its path.
            collectDeepSelectedPaths(new TreePath(root), node, false, result);
        }
        return result.toArray(new TreePath[result.size()]);
    }

    private void collectDeepSelectedPaths(TreePath path, Object node, boolean inside,
                                          List<TreePath> result)
    {
        // Outside the node's subtree every node is visited while searching, and each visit scans
        // the raw selection.
        boolean checked = isPathSelected(path, true);
        // Subtrees without any check are skipped, unless the node is still to be found.
        if (!checked && !isPartiallySelected(path) && inside)
        {
            return;
        }
        // Node identity is compared with ==, and the flag passes only downwards, so the node's
        // siblings stay outside. Paths checked through an ancestor are included too: with A
        // selected and children a1 and a2, the result for A is A, A/a1, A/a2.
        boolean nowInside = inside || path.getLastPathComponent() == node;
        if (nowInside && checked)
        {
            result.add(path);
        }
        Object parent = path.getLastPathComponent();
        int count = m_Model.getChildCount(parent);
        for (int i = 0; i < count; i++)
        {
            collectDeepSelectedPaths(path.pathByAddingChild(m_Model.getChild(parent, i)), node,
                                     nowInside, result);
        }
    }

    private void addCheckedPath(TreePath path)
    {
        // A path already checked, directly or through an ancestor, is left as it is.
        if (path == null || isPathSelected(path, true))
        {
            return;
        }

        // The path now covers its selected descendants.
        removeSelectedDescendants(path);

        // While all the siblings are checked, the parent is checked in their place.
        TreePath current = path;
        // Example: root R with children A and B, A with a1 and a2, and a1 selected. Checking a2
        // finds its sibling a1 selected, so a1 is removed and A becomes current; B is not
        // selected, so the loop stops and A alone is added. The loop always ends at the root.
        while (current.getParentPath() != null && areSiblingsSelected(current))
        {
            TreePath parentPath = current.getParentPath();
            Object parent = parentPath.getLastPathComponent();
            int count = m_Model.getChildCount(parent);
            List<TreePath> siblings = new ArrayList<TreePath>();
            for (int i = 0; i < count; i++)
            {
                TreePath childPath = parentPath.pathByAddingChild(m_Model.getChild(parent, i));
                // The raw test is used because only siblings are sought here; current itself is
                // not selected yet and is skipped.
                if (super.isPathSelected(childPath))
                {
                    siblings.add(childPath);
                }
            }
            super.removeSelectionPaths(siblings.toArray(new TreePath[siblings.size()]));
            current = parentPath;
        }
        super.addSelectionPaths(new TreePath[] { current });
    }

    private void removeCheckedPath(TreePath path)
    {
        if (path == null)
        {
            return;
        }
        // Because descendants of a selected path are never selected, removing the path alone
        // clears its whole subtree.
        if (super.isPathSelected(path))
        {
            super.removeSelectionPaths(new TreePath[] { path });
            return;
        }
        TreePath ancestor = path.getParentPath();
        while (ancestor != null && !super.isPathSelected(ancestor))
        {
            ancestor = ancestor.getParentPath();
        }
        if (ancestor == null)
        {
            // Not checked; only descendants may be.
            removeSelectedDescendants(path);
            return;
        }

        // Clear the ancestor, then check every node beside the way down to the path.
        List<TreePath> toAdd = new ArrayList<TreePath>();
        Object[] nodes = path.getPath();
        TreePath parentPath = ancestor;
        // Example: with R selected, unchecking a1 walks R then A, collecting R's other child B and
        // A's other child a2; then R is removed and B and a2 are added.
        for (int depth = ancestor.getPathCount(); depth < nodes.length; depth++)
        {
            Object parent = parentPath.getLastPathComponent();
            Object onTheWay = nodes[depth];
            int count = m_Model.getChildCount(parent);
            for (int i = 0; i < count; i++)
            {
                Object child = m_Model.getChild(parent, i);
                if (!child.equals(onTheWay))
                {
                    toAdd.add(parentPath.pathByAddingChild(child));
                }
            }
            parentPath = parentPath.pathByAddingChild(onTheWay);
        }
        super.removeSelectionPaths(new TreePath[] { ancestor });
        if (!toAdd.isEmpty())
        {
            super.addSelectionPaths(toAdd.toArray(new TreePath[toAdd.size()]));
        }
    }

    /**
     * @return whether every other child of the path's parent is selected
     */
    private boolean areSiblingsSelected(TreePath path)
    {
        TreePath parentPath = path.getParentPath();
        Object parent = parentPath.getLastPathComponent();
        Object node = path.getLastPathComponent();
        int count = m_Model.getChildCount(parent);
        for (int i = 0; i < count; i++)
        {
            Object child = m_Model.getChild(parent, i);
            if (!child.equals(node) && !super.isPathSelected(parentPath.pathByAddingChild(child)))
            {
                return false;
            }
        }
        // An only child has no siblings to test, so the result is true and its check climbs to its
        // parent.
        return true;
    }

    private void removeSelectedDescendants(TreePath path)
    {
        // The raw selection is scanned, and with the minimal invariant this clears every partial
        // check under the path.
        TreePath[] selectionPaths = getSelectionPaths();
        if (selectionPaths == null)
        {
            return;
        }
        List<TreePath> toRemove = new ArrayList<TreePath>();
        for (TreePath selected : selectionPaths)
        {
            if (isDescendant(selected, path))
            {
                toRemove.add(selected);
            }
        }
        if (!toRemove.isEmpty())
        {
            super.removeSelectionPaths(toRemove.toArray(new TreePath[toRemove.size()]));
        }
    }

    /**
     * @return true if the first path lies strictly below the second
     */
    private static boolean isDescendant(TreePath path, TreePath ancestor)
    {
        // TreePath.isDescendant is also true for an equal path, so the count test makes it strict:
        // [R, A] is not below [R, A].
        return path.getPathCount() > ancestor.getPathCount() && ancestor.isDescendant(path);
    }
}

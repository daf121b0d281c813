package valviza.util.gui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import valviza.util.ErrorService;
import valviza.util.StringUtils;
import valviza.util.comparators.AlphaNumericComparator;

/**
 * Utilities supporting Swing (J)Tree manipulation.
 */
public class TreeUtilities {

    /**
     * Placeholder for one-or-more dimension names.
     */
    public static final String DIMENSION_HOLDER = "...";

    /**
     * Generates a list of one-or-more dimension placeholders based on the
     * specified <i>index</i> list.
     * <p>
     * @param idxList the dimension list.
     * @param list    where the data list is returned.
     */
    public static void generateIndexHolders(
        String idxList,
        List<String> list
    ) {
        assert list != null;

        String [] indices = StringUtils.splitDimensions(idxList);
        // Capacity hint only; three times the index list length roughly covers the placeholder
        // text added per entry.
        int approx = idxList.length() * 3;
        // One entry per dimension, e.g. "R1,eg_base,min" gives "(R1,...)", "(R1,eg_base,...)" and
        // "(R1,eg_base,min)".
        for (int ii = 0; ii < indices.length; ++ii) {
            StringBuilder sb = new StringBuilder(approx);
            sb.append('(');
            // Names the first ii+1 indices.
            for (int jj = 0; jj <= ii; ++jj) {
                if (jj != 0) {
                    sb.append(',');
                }
                sb.append(indices[jj]);
            }
            // The remaining positions get placeholders, so every entry keeps the full dimension
            // count.
            for (int mm = ii + 1; mm < indices.length; ++mm) {
                sb.append(',');
                sb.append(DIMENSION_HOLDER);
            }
            sb.append(')');

            String name = sb.toString();
            list.add(name);
        }
    }

    /**
     * Parses a PSE style <i>custom</i> path to extract it's hierarchical part.
     * The <i>index list</i> is replaced with appropriate entries to preserve
     * node counts, but not the actual <i>index</i> value.
     * <p>
     * <b>DISCUSSION:</b> a simple split on the path delimiter is not possible
     * due to the dimension lists that contain the delimiter.  Valid custom
     * paths include:
     *     <ul>
     *         <li>PSE_Alloc(R1,eg_base,min)
     *             <p>forms a tree of the following entries:</p>
     *             <ul>
     *                 <li>PSE_Alloc()</li>
     *                 <li>&nbsp;&nbsp;(R1,...)</li>
     *                 <li>&nbsp;&nbsp;&nbsp;&nbsp;(R1,eg_base,...)</li>
     *                 <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(R1,eg_base,min)</li>
     *             </ul>
     *         </li>
     *         <li> PSE_GenCpltBnd(G)
     *             <p>forms a tree of the following entries:</p>
     *             <ul>
     *                 <li>PSE_GenCpltBnd()</li>
     *                 <li>&nbsp;&nbsp;(G)</li>
     *             </ul>
     *         </li>
     *         <li> PSE_Energy
     *             <p>forms a tree of the following entries:</p>
     *             <ul>
     *                 <li>PSE_Energy</li>
     *             </ul>
     *         </li>
     *     </ul>
     * </p>
     * <p>
     * @param path the path to split apart.
     * <p>
     * @return the split path elements.
     */
    public static String [] splitCustomPath(String path) {
        ArrayList<String> tokenList = new ArrayList<String>();
        String[] pathElements = StringUtils.splitPaths(path);

        for (String elem : pathElements) {
            // -1 means the element has no dimension list.
            int lp = StringUtils.getFirstIndexInPathString(elem, '(');
            if (lp != -1) {
                // The variable name before the bracket, e.g. "PSE_Alloc".
                String varName = elem.substring(0, lp);
                tokenList.add(varName);

                // previously validated path, so assume well-formed.
                int rp = elem.lastIndexOf(')');
                assert rp != 0 && rp > lp;

                // The text between the brackets, e.g. "R1,eg_base,min", which expands to one token
                // per dimension.
                String idxList = elem.substring(lp + 1, rp);
                generateIndexHolders(idxList, tokenList);
            } else {
                // just a variable with no dimensions.
                tokenList.add(elem);
            }
        }

        // The result holds one token per plain element, or one name plus one token per dimension.
        return tokenList.toArray(new String[tokenList.size()]);
    }

    /**
     * Sorts the children of the specified <i>root</i> node to make the tree
     * easier to browse.
     * <p>
     * @param node the node whose children will be sorted.
     */
    public static void sortChildrenIgnoreCase(MutableTreeNode node) {
        // recursively sorts the nodes from the bottom up.
        MutableTreeNode [] newChildren = new MutableTreeNode[node.getChildCount()];
        int count = 0;

        // note children() also gets invisible children.
        for (Enumeration<?> children = node.children(); children.hasMoreElements() ;) {

            MutableTreeNode child = (MutableTreeNode)children.nextElement();
            // Each subtree is sorted before its parent's children are reordered.
            sortChildrenIgnoreCase(child);
            newChildren[count] = child;
            count++;
        }

        // remove all children so we add them back in the correct order.
        for (int n = node.getChildCount()-1; n >= 0 ; n--) {
            node.remove(n);
        }

        // Every child must have been collected.
        ErrorService.errorIfFalse(count == newChildren.length);

        // sort and add back the children in sorted order.
        StringUtils.sortByName(newChildren, AlphaNumericComparator.CASE_MATTERS);
        // Children are inserted at ascending indices, which leaves them in the sorted order.
        for (int n = 0; n < newChildren.length; n++) {
            node.insert(newChildren[n], n);
        }
    }

    /**
     * Gets the <i>user object</i> from the specified tree path.  The path is
     * assumed to contain nodes of type {@link DefaultMutableTreeNode} anything
     * else will generate an exception.
     * <p>
     * @param path the treepath whose user object will be extracted.
     * <br>
     * @return the user object.
     */
    public static Object userObjectFromPath(
        TreePath path
    ) {
        // Throws ClassCastException if the last component is not a DefaultMutableTreeNode.
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /**
     * Gets all the expanded paths under the root node.
     * <p>
     * @param tree the tree to process.
     * <br>
     * @return the expanded paths.
     */
    public static TreePath[] getExpandedPaths(
        JTree tree
    ) {
        return TreeUtilities.getExpandedPaths(tree, new TreePath(tree.getModel().getRoot()));
    }

    /**
     * Gets all the expanded paths under by walking tree based at the specified <i>anchor</i>.
     *
     * @param tree   the tree to process.
     * @param anchor the path from which the tree is to be browsed.
     * <br>
     * @return the expanded paths.
     */
    public static TreePath[] getExpandedPaths(
        JTree tree,
        TreePath anchor
    ) {
        ArrayList<TreePath> paths = new ArrayList<TreePath>();
        // JTree returns null when the anchor is not expanded; that case yields an empty array.
        Enumeration<TreePath> e = tree.getExpandedDescendants(anchor);

        if (e != null) {
            while (e.hasMoreElements()) {
                paths.add(e.nextElement());
            }
        }
        return paths.toArray(new TreePath[paths.size()]);
    }

    /**
     * Expands the specified list of tree paths.
     * <p>
     * @param tree  the tree to branches of to be expanded
     * @param paths the paths to expand.
     */
    public static void setExpandedPaths(
        JTree tree,
        TreePath[] paths
    ) {
        for (int ii = 0; ii < paths.length; ii++) {
            // Expanding a path also makes its ancestors expanded, so the array order does not
            // matter.
            tree.expandPath(paths[ii]);
        }
    }

    /**
     * Gets the path from the root to the specified node.
     * <p>
     * @param aNode the node under consideration.
     * <p>
     * @return an array of <code>TreeNode</code>s representing the tree path.
     */
    public static TreeNode[] getPath(TreeNode aNode) {
        return getPathToRoot(aNode, 0);
    }

    /*
     * Returns an array of nodes from a TreeNode to the root
     */
    protected static TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
        TreeNode[] retNodes;

        // This method recurses, traversing towards the root in order
        // size the array. On the way back, it fills in the nodes,
        // starting from the root and working back to the original node.

        /* Check for null, in case someone passed in a null node, or
           they passed in an element that isn't rooted at root. */
        if(aNode == null) {
            // A null node at depth 0 means the caller passed null, so null is returned.
            if(depth == 0)
                return null;
            else
                retNodes = new TreeNode[depth];
        }
        else {
            // Example: for root, a, b called on b, the recursion reaches null at depth 3 and
            // allocates a 3-slot array.
            depth++;
            retNodes = getPathToRoot(aNode.getParent(), depth);
            // Filling on return puts root at 3-3=0, a at 3-2=1 and b at 3-1=2.
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

    /**
     * Allows processing for each entry in the tree.  Processes the entire tree
     * regardless of whether a given branch is expanded.
     * <p>
     * @param model  the model from which the tree is defined.
     * @param worker with the worker function required at each node.
     */
    public static void traverseDepthFirst(
        TreeModel model,
        TreeWorker worker
    ) {
        traverseDF(model, model.getRoot(), worker);
    }

    /**
     * Allows processing for each entry in the tree.  Processes the entire tree
     * regardless of whether a given branch is expanded.
     * <p>
     * @param model  the model from which the tree is defined.
     * @param worker with the worker function required at each node.
     */
    public static void traverseBreadthFirst(
        TreeModel model,
        TreeWorker worker
    ) {
        traverseBF(model, model.getRoot(), worker);
    }

    /*
     * Walks the entire tree from the deepest nodes first, allowing children
     * to respond before parents.  It is only necessary to provide a tree model,
     * walking the views is problematic because the walk may disturb the views if
     * it forces expand operations.
     */
    private static boolean traverseDF(
        TreeModel model,
        Object node,
        TreeWorker worker
    ) {
        // first iterate children looking for terminal nodes
        for( int ii = 0, children = model.getChildCount( node );
                 ii != children;
                 ++ii )
        {
            // A false result stops the entire walk, and this node's parent is never processed.
            if (!traverseDF(model, model.getChild(node, ii), worker)) {
                return false;
            }
        }

        // finally process the current node.
        return worker.process(model, node);
    }

    /*
     * Walks the entire tree processing each node before its children, allowing
     * parents to respond before children.  It is only necessary to provide a
     * tree model, walking the views is problematic because the walk may disturb
     * the views if it forces expand operations.
     */
    private static boolean traverseBF(
        TreeModel model,
        Object node,
        TreeWorker worker
    ) {
        // first process the current node.
        if (!worker.process(model, node)) {
            // Returning false here skips this node's children and every node visited after it.
            return false;
        }

        // then iterate over child nodes
        for (
            int ii = 0, children = model.getChildCount(node);
            ii != children;
            ++ii
        ) {
            // Each subtree finishes before the next sibling starts, so nodes are visited pre-order
            // rather than level by level.
            if (!traverseBF(model, model.getChild(node, ii), worker)) {
                return false;
            }
        }

        return true;
    }

    /*
     * Removes path entries that are uncessary because they represent a
     * descendant of another path entry.
     */
    public static TreePath[] removeDescendants(
        TreePath[] paths
    ) {
        // Null is rejected explicitly; null elements inside the array are not checked.
        if (paths == null) {
            throw new NullPointerException();
        }
        java.util.List<TreePath> result = new java.util.ArrayList<TreePath>();
        examine:
        for (TreePath path : paths) {
            for (TreePath other : paths) {
                // Equal paths are skipped so a path never removes itself; duplicate entries are
                // therefore both kept.
                if (!path.equals(other) && other.isDescendant(path)) {
                    continue examine;
                }
            }
            result.add(path);
        }
        return result.toArray(new TreePath[result.size()]);
    }

    public static void expandAll(JTree tree) {
        Object root = tree.getModel().getRoot();
        // Expands the whole model from the leaves up, regardless of the current view state.
        deepSetExpanded(tree, new TreePath(root), true);
    }

    public static void collapseAll(JTree tree) {
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        TreePath rootPath = new TreePath(root);
        if (tree.isRootVisible()) {
            // As with a hidden root, the root stays expanded so its children remain shown.
            deepSetExpanded(tree, rootPath, false);
            tree.expandPath(rootPath);
        } else {
            // With a hidden root, each top-level subtree is collapsed while the root stays
            // expanded so its children remain shown.
            int count = model.getChildCount(root);
            for (int i = 0; i < count; ++i) {
                TreePath childPath = rootPath.pathByAddingChild(model.getChild(root, i));
                deepSetExpanded(tree, childPath, false);
            }
        }
    }

    public static void deepSetExpanded(JTree tree, TreePath path, boolean expand) {
        TreeModel model = tree.getModel();
        Object node = path.getLastPathComponent();
        int childCount = model.getChildCount(node);
        for (int i = 0; i < childCount; ++i) {
            Object child = model.getChild(node, i);
            // Leaves are skipped because they cannot be expanded or collapsed.
            if (!model.isLeaf(child)) {
                deepSetExpanded(tree, path.pathByAddingChild(child), expand);
            }
        }
        // Children are handled first, so a collapse leaves inner paths collapsed under a collapsed
        // parent.
        if (expand) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
    }

    /**
     * Returns a List containing all the nodes iterated by <code>en</code> who
     * are leaves in the tree.
     * <p>
     * @param en the <code>Enumeration</code>, assumed valid.
     * @param <T> the type
     * @param clazz the node type to keep.
     * <br>
     * @return a List containing the leaves found in <code>en</code>
     */
    public static <T extends TreeNode> List<T> filterLeafNodes(Enumeration<?> en, Class<T> clazz) {
        List<T> result = Lists.newArrayList();
        // Collections.list consumes the enumeration; elements that are not of clazz are dropped.
        for (T node : Iterables.filter(Collections.list(en), clazz)) {
            if (node.isLeaf()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Removes <code>toDelete</code> from the tree containing <code>top</code>
     * but also deletes ancestor nodes until a parent with at least one other
     * other child is found.
     * <p>
     * @param top the root of the tree.
     * @param toDelete the node to be deleted.
     */
    public static void removeDeletingEmptyParents(TreeNode top, DefaultMutableTreeNode toDelete) {
        // isNodeAncestor also accepts toDelete == top; any other unrelated top throws
        // IllegalArgumentException.
        Preconditions.checkArgument(toDelete.isNodeAncestor(top));
        MutableTreeNode tn = toDelete;
        // Stops at top, which is never removed, or at the first node that still has children; if
        // toDelete itself has children nothing is removed.
        while (tn != top && tn.getChildCount() == 0) {
            TreeNode parent = tn.getParent();
            tn.removeFromParent();
            // The cast requires every ancestor below top to be a MutableTreeNode.
            tn = (MutableTreeNode) parent;
        }
    }

    /**
     * Returns the first ancestor node that is assignable to clazz (or the node
     * itself if it is assignable).
     * <p>
     * @param node the node from which ancestor search begins.
     * @param clazz the class to search for.
     * @param <T> the type
     * <br>
     * @return the first ancestor node assignable to class.
     */
    public static <T extends TreeNode> T findFirstAncestor(TreeNode node, Class<T> clazz) {
        // A null node, or reaching above the root, returns null.
        while (!clazz.isInstance(node)) {
            if(node == null) {
                return null;
            }
            node = node.getParent();
        }
        return clazz.cast(node);
    }

    /**
     * This defines the worker interface to tree functions that can be applied
     * to each entry in a tree.
     */
    public interface TreeWorker {

        /**
         * Processes the specified node.
         * <p>
         * @param model the model the nodes to process.
         * @param node  the node to be processed.
         * <br>
         * @return true to indicateTree walk can continue.
         */
        public boolean process(
            TreeModel model,
            Object node
        );
    }

}

package valviza.gpromskit.views.mia;

import com.google.common.collect.Lists;
import com.valviza.swing.tree.DefaultMutableTreeModel;

import java.util.Collections;
import java.util.LinkedList;

import javax.swing.tree.TreeNode;

import valviza.expression.CalculationException;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.propagation.PropagationUtils;
import valviza.path.ScalarPath;

/**
 * A tree model built from a process entity
 */
public class MiaTreeModel extends DefaultMutableTreeModel
{
    public MiaTreeModel(RootMiaNode root)
    {
        super(root);
    }

    @Override
    public RootMiaNode getRoot()
    {
        return (RootMiaNode) super.getRoot();
    }

    public PathTreeNode findNodeWithPath(String path) throws CalculationException
    {
        ProcessEntity process = getRoot()
                .getRootEntity();
        // Throws CalculationException when the string cannot be converted to a path.
        ScalarPath scalarPath = PropagationUtils.toScalarPath(process,
                                                              path);
        return findNodeWithPath(scalarPath);
    }

    /**
     * Find a node with the given path
     * 
     * @param scalarPath The scalar path to source node to find
     * @return The node or <code>null</code> if no node exists for the given MIA
     */
    public PathTreeNode findNodeWithPath(ScalarPath scalarPath)
    {
        // Depth-first: children go to the front of the queue, and only nodes whose path is a
        // prefix of the target are expanded, so unrelated branches are skipped.
        LinkedList<TreeNode> toCheck = Lists.newLinkedList();
        toCheck.add(getRoot());
        while (!toCheck.isEmpty())
        {
            PathTreeNode node = (PathTreeNode) toCheck.removeFirst();
            ScalarPath path = node.getPathFromProcess();

            if (scalarPath.equals(path))
            {
                return node;
            }
            else if (scalarPath.startsWith(path))
            {
                toCheck.addAll(0,
                               Collections.list(node.children()));
            }
        }
        return null;
    }

    /**
     * No-op here; lazily built subclasses populate the node on demand.
     */
    void ensurePopulated(PathTreeNode node)
    {
        // override in sub-classes
    }

    public boolean isEmpty()
    {
        // Empty means the root has no children, even if it carries a process.
        return getRoot().getChildCount() == 0;
    }
}

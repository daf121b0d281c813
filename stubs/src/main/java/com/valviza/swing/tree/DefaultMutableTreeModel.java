/* Stand-in for the unserved library class com.valviza.swing.tree.DefaultMutableTreeModel:
 * a DefaultTreeModel whose nodes are DefaultMutableTreeNodes. */
package com.valviza.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree model over DefaultMutableTreeNodes, so the root can be used as one without a cast.
 */
public class DefaultMutableTreeModel extends DefaultTreeModel
{
    private static final long serialVersionUID = 1L;

    /**
     * @param root the root node, or null for an empty tree
     */
    public DefaultMutableTreeModel(DefaultMutableTreeNode root)
    {
        super(root);
    }

    @Override
    public DefaultMutableTreeNode getRoot()
    {
        return (DefaultMutableTreeNode) super.getRoot();
    }
}

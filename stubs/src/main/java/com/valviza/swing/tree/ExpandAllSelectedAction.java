/* Stand-in for the unserved library class com.valviza.swing.tree.ExpandAllSelectedAction:
 * fully expands the selected nodes of a PSETree. */
package com.valviza.swing.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 * Expands every node below each selected node; with nothing selected, the whole tree.
 */
public class ExpandAllSelectedAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final PSETree m_Tree;

    public ExpandAllSelectedAction(PSETree tree)
    {
        super("Expand All Selected");
        putValue(SHORT_DESCRIPTION, "Expand all nodes below the selected nodes");
        m_Tree = tree;
    }

    public void actionPerformed(ActionEvent e)
    {
        TreePath[] paths = m_Tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
        {
            m_Tree.expandAll(true);
            return;
        }
        for (TreePath path : paths)
            m_Tree.expandPathToLevel(path, Integer.MAX_VALUE);
    }
}

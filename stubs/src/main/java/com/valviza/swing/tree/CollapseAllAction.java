/* Stand-in for the unserved library class com.valviza.swing.tree.CollapseAllAction:
 * collapses every node of a PSETree. */
package com.valviza.swing.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Collapses the whole tree.
 */
public class CollapseAllAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final PSETree m_Tree;

    public CollapseAllAction(PSETree tree)
    {
        super("Collapse All");
        putValue(SHORT_DESCRIPTION, "Collapse all nodes");
        m_Tree = tree;
    }

    public void actionPerformed(ActionEvent e)
    {
        m_Tree.expandAll(false);
    }
}

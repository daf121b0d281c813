/*
 * Each of the four callbacks ignores its event, so a subclass overrides only the changes it reacts
 * to, and an instance used as it is reacts to none.
 */
package valviza.util.gui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A tree model listener whose methods do nothing, for subclasses to override only those they need.
 */
public class TreeModelAdapter implements TreeModelListener
{
    public void treeNodesChanged(TreeModelEvent e)
    {
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
    }

    public void treeStructureChanged(TreeModelEvent e)
    {
    }
}

package valviza.util.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Implements the PSE standard for handling popup triggers on Trees.
 * <p>
 * <b>DISCUSSION:</b> This class ensures that right mouse clicks result in
 * tree node selection under look-and-feels where this does not occur by
 * default.  If you want to use the trigger for purposes other than tree
 * selection handling then overriding mousePressed is not the best option,
 * since you have little control over the order of actions.  Instead, use a
 * {@link javax.swing.event.TreeSelectionListener} on the tree to monitor
 * node selections.
 * </p>
 */
public abstract class TreeMouseListener
extends MouseAdapter
{
    private JTree m_Tree;

    public TreeMouseListener(
        JTree tree
    )
    {
        super();
        m_Tree = tree;
    }

    /**
     * Fired when a valid popup trigger occurs for context menu generation.
     * <p>
     * @param e the MouseEvent that triggered the popup.
     */
    protected abstract void onPopupTrigger(
        MouseEvent e
    );

    @Override
    public void mousePressed(
        MouseEvent e
    )
    {
        if (!e.isShiftDown() && !e.isControlDown() &&
            SwingUtilities.isRightMouseButton(e))
        // A plain right-click selects the node under the cursor, unless it is
        // already part of the selection.
        {
            // Selection is updated before the popup check, so isPopupTrigger and onPopupTrigger
            // see the node that was just clicked.
            doPathSelection(e);
        }
        if (isPopupTrigger(e))
        {
            onPopupTrigger(e);
        }
    }

    @Override
    public void mouseReleased(
        MouseEvent e
    )
    {
        // Some platforms only report the popup trigger on mouse release.
        if (isPopupTrigger(e))
        {
            onPopupTrigger(e);
        }
    }

    private void doPathSelection(
        MouseEvent e
    )
    {
        TreePath path =
            m_Tree.getPathForLocation(e.getX(), e.getY());
        if (path != null)
        {
            // Right-clicking a node that is already selected keeps the existing multi-selection
            // intact.
            if (!m_Tree.isPathSelected(path))
            {
                m_Tree.setSelectionPath(path);
            }
            // Focus only moves when the click hit a node; clicks on empty space leave focus where
            // it was.
            if (!m_Tree.isFocusOwner())
            {
                m_Tree.requestFocusInWindow();
            }
        }
    }

    private boolean isPopupTrigger(
        MouseEvent e
    )
    {
        // No popup fires while nothing is selected, for example after a right-click on empty space
        // with an empty selection.
        return e.isPopupTrigger() && (m_Tree.getSelectionCount() > 0);
    }
}

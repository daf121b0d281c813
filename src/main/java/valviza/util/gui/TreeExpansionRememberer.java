package valviza.util.gui;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * A class to help recall which tree paths were expanded, so that they can
 * be recalled after rebuilding the visible portion of the tree.
 */
@SuppressWarnings("WeakerAccess")
public class TreeExpansionRememberer
{
    /**
     * Determine which nodes were expanded and remember them, and the
     * selection. The component's data structures should be updated before
     * calling {@link #restore()}.
     * 
     * @param tree
     *            The tree for which we want to remember and reinstate the
     *            selected and expanded paths
     */
    public TreeExpansionRememberer(final JTree tree)
    {
        this(tree, false);
    }

    /**
     * Determine which nodes were expanded and remember them, and the
     * selection. The component's data structures should be updated before
     * calling {@link #restore()}.
     * 
     * @param tree
     *            The tree for which we want to remember and reinstate the
     *            selected and expanded paths
     * @param invokeLater
     *            An indicator that the selection is to be restored later
     *            on the event dispatch thread.
     */
    public TreeExpansionRememberer(final JTree tree, boolean invokeLater)
    {
        m_Tree = tree;

        // Everything is captured here at construction time, so construct this before the tree's
        // model is rebuilt and call restore() after.
        m_Selections = tree.getSelectionModel().getSelectionPaths();

        // Enumerate the expanded paths under the root.

        Enumeration<TreePath> expandedPaths =
                tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));

        m_LeadPath = tree.getLeadSelectionPath();

        m_AnchorPath = tree.getAnchorSelectionPath();

        // Keep only the paths the tree reports as expanded and visible,
        // without duplicates.

        m_ExpandedPaths = new ArrayList<>();
        if (expandedPaths != null)
        {
            while (expandedPaths.hasMoreElements())
            {
                TreePath tp = expandedPaths.nextElement();
                // Only paths that are expanded and visible, and not already recorded, are kept.
                // This means each path is expanded once on restore.
                if (m_Tree.isExpanded(tp) && m_Tree.isVisible(tp) && !m_ExpandedPaths.contains(tp))
                {
                    m_ExpandedPaths.add(tp);
                }
            }
        }

        // Both rows stay -1 when there is no anchor or the anchor is the root, and then the index
        // below is -1.
        int pRow = -1;
        int aRow = -1;

        m_AnchorParent = m_AnchorPath == null ? null : m_AnchorPath.getParentPath();

        if (m_AnchorParent != null)
        {
            aRow = tree.getRowForPath(m_AnchorPath);
            pRow = tree.getRowForPath(m_AnchorParent);

            // Selected rows between the parent and the anchor are not counted, so if those rows
            // disappear the index points at the row that follows them. For example, with the
            // parent at row 3, the anchor at row 7 and rows 5 and 6 selected, the index is 2.
            int currentAnchor = aRow;

            // Discount selected rows between the anchor's parent and the
            // anchor.

            for (int n = pRow + 1; n < currentAnchor; n++)
            {
                if (tree.isRowSelected(n))
                {
                    aRow--;
                }
            }
        }
        // This is a row offset from the parent, not a child index. Rows of expanded siblings in
        // between are counted too.
        m_AnchorIndexInParent = pRow >= 0 && aRow > pRow ? aRow - pRow : -1;

        m_InvokeLater = invokeLater;
    }

    /**
     * Reinstate the expanded tree nodes and the selection.
     */
    public void restore()
    {
        // Paths are expanded before the selection is restored, so selected paths under them have
        // rows again and survive the check below.
        for (TreePath tp : m_ExpandedPaths)
        {
            m_Tree.expandPath(tp);
        }

        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                // Keep the selections that are still present

                ArrayList<TreePath> newSelection =
                        new ArrayList<>(m_Selections == null ? 0 : m_Selections.length);

                if (m_Selections != null)
                {
                    for (TreePath selection : m_Selections)
                    {
                        // getRowForPath gives -1 for a path that is no longer shown, so such
                        // selections are dropped.
                        if (m_Tree.getRowForPath(selection) >= 0)
                            newSelection.add(selection);
                    }
                }

                // Reestablish selection.

                TreePath[] paths = newSelection.toArray(new TreePath[0]);
                m_Tree.setSelectionPaths(paths);

                // Scroll the lead and anchor paths into view.

                m_Tree.scrollPathToVisible(m_LeadPath);
                m_Tree.scrollPathToVisible(m_AnchorPath);

                if (m_AnchorParent != null && m_AnchorIndexInParent >= 0 && m_Tree.getSelectionCount() == 0)
                {
                    // Nothing remains selected: select the child now at
                    // the anchor's former position under its parent, or
                    // the one before it.

                    int pRow = m_Tree.getRowForPath(m_AnchorParent);
                    if (pRow >= 0)
                    {
                        // If that row is no longer a child of the same parent, for example because
                        // the anchor was the last child, the row before it is tried.
                        TreePath newPath = m_Tree.getPathForRow(pRow + m_AnchorIndexInParent);
                        if (newPath == null || !m_AnchorParent.equals(newPath.getParentPath()))
                        {
                            newPath = m_Tree.getPathForRow(pRow + m_AnchorIndexInParent - 1);
                        }
                        if (newPath != null && m_AnchorParent.equals(newPath.getParentPath())
                                && m_Tree.getRowForPath(newPath) >= 0)
                        {
                            m_Tree.setSelectionPath(newPath);
                            m_Tree.scrollPathToVisible(newPath);
                        }
                    }
                }

                // Last fallback: the closest ancestor of the anchor that is still shown is
                // selected, so the tree keeps a selection.
                if (m_Tree.getSelectionCount() == 0)
                {
                    // select the nearest visible ancestor of the anchor to
                    // maintain selection presence

                    for (TreePath parent = m_AnchorParent; parent != null; parent = parent.getParentPath())
                    {
                        if (m_Tree.getRowForPath(parent) >= 0)
                        {
                            m_Tree.setSelectionPath(parent);
                            m_Tree.scrollPathToVisible(parent);
                            break;
                        }
                    }
                }
            }
        };

        // With invokeLater, only the selection part waits for the event dispatch thread. The
        // expansion above always runs at once.
        if (m_InvokeLater)
            SwingUtilities.invokeLater(task);
        else
            task.run();
    }

    private final TreePath[] m_Selections;

    private final ArrayList<TreePath> m_ExpandedPaths;

    private final JTree m_Tree;

    final private TreePath m_LeadPath;

    final private TreePath m_AnchorPath;

    final private TreePath m_AnchorParent;

    final private int m_AnchorIndexInParent;

    final private boolean m_InvokeLater;
}

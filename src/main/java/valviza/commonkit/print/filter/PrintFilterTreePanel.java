/*
 * Check-tree panel whose popup menu lets the user check or clear, by view name, every leaf under
 * the selected nodes. Each popup trigger builds a fresh menu from the current selection. It merges
 * the view counts of the selected top-level nodes and makes one tristate item per view. Choosing
 * an item updates the leaves of that view in the same nodes and then calls checkSelectedNodes. The
 * data source given to the constructor is captured and reused for every popup and action.
 */
package valviza.commonkit.print.filter;

import com.valviza.swing.tree.PSETree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import valviza.commonkit.print.PrintDataSource;
import valviza.util.gui.TreeMouseListener;
import valviza.util.gui.TreeUtilities;
import valviza.util.gui.TristateMenuItem;
import valviza.util.gui.checktree.CheckTreePanel;

public class PrintFilterTreePanel extends CheckTreePanel<PrintFilterTreeNode>
{
    /**
     * The listener opens the popup at the mouse position over the tree that raised the event.
     */
    public PrintFilterTreePanel(PrintFilterTreeNode tree, TreeCellRenderer cellRenderer, final PrintDataSource dataSource)
    {
        super(new PSETree(), tree, cellRenderer);
        getTree().addMouseListener(new TreeMouseListener(getTree())
        {
            @Override
            protected void onPopupTrigger(MouseEvent e)
            {
                createPopupMenu(dataSource).show((JComponent)e.getSource(), e.getX(), e.getY());
            }
        });
    }

    /**
     * Builds the menu from a snapshot of the selection; the action listeners act on that snapshot,
     * not on the selection at click time.
     */
    private JPopupMenu createPopupMenu(final PrintDataSource dataSource)
    {
        JPopupMenu popup = new JPopupMenu();

        // removeDescendants() will remove descendants of already selected nodes,
        // as we just need to iterate over the top-level entities
        TreePath[] paths = TreeUtilities.removeDescendants(getTree().getSelectionPaths());

        final List<PrintFilterTreeNode> nodes = new ArrayList<PrintFilterTreeNode>();
        for(TreePath path : paths)
            nodes.add((PrintFilterTreeNode)path.getLastPathComponent());

        // Case-insensitive merge across nodes. Example: one node giving Top 1 of 2 and another
        // giving top 2 of 2 yields a single Top entry at 3 of 4.
        Map<String, PrintFilterTreeNode.ViewCount> combinedViewCounts =
            new TreeMap<String, PrintFilterTreeNode.ViewCount>(String.CASE_INSENSITIVE_ORDER);
        for(PrintFilterTreeNode node : nodes)
        {
            Map<String, PrintFilterTreeNode.ViewCount> viewCounts = node.getViewCounts(dataSource);
            for(String view : viewCounts.keySet())
            {
                PrintFilterTreeNode.ViewCount combinedCount = combinedViewCounts.get(view);
                if(combinedCount == null)
                    combinedCount = new PrintFilterTreeNode.ViewCount();
                // add returns a new tally, so the result has to be put back into the map.
                combinedCount = combinedCount.add(viewCounts.get(view));
                combinedViewCounts.put(view, combinedCount);
            }
        }

        for(final String view : combinedViewCounts.keySet())
        {
            PrintFilterTreeNode.ViewCount count = combinedViewCounts.get(view);
            final TristateMenuItem.State state;
            // No checked leaves gives CLEARED, all checked gives CHECKED, anything else gives
            // INDETERMINATE. For example, 3 of 4 is INDETERMINATE.
            if(count.checked() == 0)
                state = TristateMenuItem.State.CLEARED;
            else if(count.checked() == count.total())
                state = TristateMenuItem.State.CHECKED;
            else
                state = TristateMenuItem.State.INDETERMINATE;
            JMenuItem mi = new TristateMenuItem(view, state);
            mi.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    for(PrintFilterTreeNode node : nodes)
                        node.checkAllViewsOfName(view, state == TristateMenuItem.State.CLEARED, dataSource);
                    checkSelectedNodes();
                }
            });
            popup.add(mi);
        }
        return popup;
    }
}

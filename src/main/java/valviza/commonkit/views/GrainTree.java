/*
 * A tree over a filtered view of a GrainTreeModel. It renames grains in place, shows a tooltip for
 * each grain and expands its root when nodes are first inserted. Only renameable grains can be
 * edited, and the cell editor is built around the same renderer instance the tree paints with.
 */
package valviza.commonkit.views;

import com.valviza.swing.tree.PSETree;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTreeModel;
import valviza.commonkit.models.GrainUtilities;
import valviza.util.ErrorService;
import valviza.util.gui.FilteredTreeModel;

public class GrainTree extends PSETree
{
    public GrainTree(FilteredTreeModel model)
    {
        super(model);
        // Later methods cast the unfiltered data model to GrainTreeModel or DefaultTreeModel, so
        // its type is checked up front.
        ErrorService.errorIfFalse(model.getDataModel() instanceof GrainTreeModel);
        // helps tooltips
        ToolTipManager.sharedInstance().registerComponent(this);

        // Editing cut short by selection or model changes is committed through stopCellEditing
        // instead of being cancelled.
        setInvokesStopCellEditing(true);
        GrainTreeCellRenderer renderer = new GrainTreeCellRenderer();
        setCellRenderer(renderer);
        GrainTreeCellEditor theCellEditor = new GrainTreeCellEditor(this, renderer);
        setCellEditor(theCellEditor);
    }

    @Override
    public boolean isPathEditable(TreePath path)
    {
        Grain g = (Grain) path.getLastPathComponent();
        return g.isRenameable();
    }

    public TreePath[] getExpandedPaths(TreeNode node)
    {
        FilteredTreeModel filter = (FilteredTreeModel) getModel();
        DefaultTreeModel dtm = (DefaultTreeModel) filter.getDataModel();
        // The path is built in the unfiltered data model, from its root down to node.
        TreePath path = new TreePath(dtm.getPathToRoot(node));

        ArrayList<TreePath> expandedPaths = new ArrayList<TreePath>();
        // The loop body is empty: the update clause collects each path. A null enumeration, which
        // getExpandedDescendants returns when the path is not expanded, yields an empty array.
        for (Enumeration<TreePath> e = getExpandedDescendants(path);
             e != null && e.hasMoreElements();
             expandedPaths.add(e.nextElement())) ;

        return expandedPaths.toArray(new TreePath[expandedPaths.size()]);
    }

    @Override
    public String getToolTipText(MouseEvent evt)
    {
        TreePath path = getPathForLocation(evt.getX(), evt.getY());
        GrainTreeModel tm = (GrainTreeModel) ((FilteredTreeModel) getModel()).getDataModel();
        Grain g = tm.getGrainFromPath(path);
        return GrainUtilities.getGrainTooltip(g);
    }

    /**
     * Expands the root the first time nodes are inserted into the model.
     */
    protected class GrainTreeModelHandler extends JTree.TreeModelHandler
    {
        /**
         * Set by the first insertion event this handler receives, so later insertions leave
         * expansion alone.
         */
        private boolean m_FirstNodeInserted = false;

        protected GrainTreeModelHandler()
        {

        }

        @Override
        public void treeNodesInserted(TreeModelEvent e)
        {
            // Default handling runs first, so the tree has processed the inserted nodes before the
            // root is expanded.
            super.treeNodesInserted(e);
            if (m_FirstNodeInserted)
                return;
            m_FirstNodeInserted = true;
            expandPath(new TreePath(getModel().getRoot()));
        }
    }

    @Override
    protected TreeModelListener createTreeModelListener()
    {
        // JTree attaches the listener returned here to its model, which gives this tree its
        // root-expanding behaviour.
        return new GrainTreeModelHandler();
    }
}

/*
 * A check-box tree panel for picking variables to export. After the superclass builds the tree, it
 * swaps the tree's look-and-feel UI so that clicks on a check box leave the tree selection alone,
 * and it adds a right-click menu. The menu's single item replaces the current selection with the
 * leaves under the selected nodes that the check selection model reports as selected. This turns
 * check state into an ordinary tree selection. getCheckedVariables exposes the checked user
 * objects as variables.
 */
package valviza.casekit.exporttocsv;

import com.valviza.swing.tree.PSETree;
import com.sun.java.swing.plaf.motif.MotifTreeUI;
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import valviza.casekit.models.VariableResultsEntity;
import valviza.util.gui.TreeMouseListener;
import valviza.util.gui.TreeUtilities;
import valviza.util.gui.checktree.CheckTreeNode;
import valviza.util.gui.checktree.CheckTreePanel;
import valviza.util.gui.checktree.CheckTreeSelectionModel;

/**
 * Extends CheckTree... so we can add a right click menu to select
 * the checked items.
 *
 */
public class ExportToCSVTreePanel extends CheckTreePanel<CheckTreeNode> {
    /**
     * Assigned in buildTree and shown by the tree's mouse listener on a popup-trigger event.
     */
    private JPopupMenu m_Popup;

    public ExportToCSVTreePanel(CheckTreeNode tree, TreeCellRenderer cellRenderer) {
        // The superclass receives a fresh PSETree as the tree component, together with the node
        // model and the renderer.
        super(new PSETree(), tree, cellRenderer);
    }

    @Override
    protected void buildTree(CheckTreeNode tree, TreeCellRenderer cellRenderer) {
        super.buildTree(tree, cellRenderer);

        // Modify the UI so that clicks on a check box do not change the tree selection.
        TreeUI treeUI = getTree().getUI();

        // treeUI holds the UI captured before any replacement, so each later check still tests the
        // original UI. A UI of none of these three classes keeps its default selection behavior.
        if (treeUI instanceof MetalTreeUI) {
            getTree().setUI(new MetalTreeUI() {
                @Override
                protected void selectPathForEvent(TreePath path, MouseEvent event) {
                    // selectPathForEvent is the hook through which a mouse click changes the
                    // selection. Skipping super while over the check box leaves the selection
                    // untouched, and only the check state changes.
                    if (!getCheckTreeManager().isMouseOverCheckBox(event)) {
                        super.selectPathForEvent(path, event);
                    }
                }
            });
        }
        if (treeUI instanceof MotifTreeUI) {
            getTree().setUI(new MotifTreeUI() {
                @Override
                protected void selectPathForEvent(TreePath path, MouseEvent event) {
                    if (!getCheckTreeManager().isMouseOverCheckBox(event)) {
                        super.selectPathForEvent(path, event);
                    }
                }
            });
        }
        if (treeUI instanceof WindowsTreeUI) {
            getTree().setUI(new WindowsTreeUI() {
                @Override
                protected void selectPathForEvent(TreePath path, MouseEvent event) {
                    if (!getCheckTreeManager().isMouseOverCheckBox(event)) {
                        super.selectPathForEvent(path, event);
                    }
                }
            });
        }

        m_Popup = new JPopupMenu();

        // TODO: i18n.
        JMenuItem mi = new JMenuItem("Select checked items");
        // The single menu action converts checked leaves under the current selection into the new
        // selection.
        mi.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectCheckedLeafNodes();
            }
        });
        m_Popup.add(mi);

        getTree().addMouseListener(new TreeMouseListener(getTree()) {
            // The menu is shown at the click point, in the coordinates of the component that fired
            // the event.
            protected void onPopupTrigger(MouseEvent e) {
                m_Popup.show((JComponent) e.getSource(), e.getX(), e.getY());
            }
        });
    }

    private void selectCheckedLeafNodes() {
        TreePath[] selectionPaths = getTree().getSelectionPaths();
        // With nothing selected, there are no roots to search, so the action does nothing and the
        // selection is kept.
        if (selectionPaths == null) return;

        // Remove descendants because they are covered when their ancestor is processed.
        TreePath[] paths = TreeUtilities.removeDescendants(selectionPaths);

        // The selection is cleared before adding leaves, so the originally selected parent nodes
        // do not remain selected alongside the leaves.
        getTree().clearSelection();

        for (TreePath path : paths) {
            selectCheckedLeafNodes(path);
        }
    }

    private void selectCheckedLeafNodes(TreePath rootPath) {
        CheckTreeSelectionModel selectionModel = getCheckTreeManager().getSelectionModel();
        CheckTreeNode rootNode = (CheckTreeNode) rootPath.getLastPathComponent();
        // The preorder enumeration includes rootNode itself, so a selected node that is a checked
        // leaf reselects itself.
        Enumeration<CheckTreeNode> en = rootNode.preorderEnumeration();

        List<TreePath> paths = new ArrayList<TreePath>();

        while (en.hasMoreElements()) {
            CheckTreeNode node = en.nextElement();
            TreePath path = new TreePath(node.getPath());

            // Only childless nodes are added. A checked branch contributes through its own checked
            // leaves, which the enumeration also visits.
            if (node.getChildCount() == 0 && selectionModel.isPathSelected(path, true)) {
                paths.add(path);
            }
        }

        // The paths are added rather than set, so leaves collected for earlier root paths in the
        // loop stay selected.
        getTree().addSelectionPaths(paths.toArray(new TreePath[paths.size()]));
    }


    /**
     * The result comes from the superclass's lookup of checked user objects, filtered to
     * VariableResultsEntity.
     */
    public List<VariableResultsEntity> getCheckedVariables() {
        return getCheckedUserObjects(VariableResultsEntity.class);
    }
}

/*
 * Shows a tree of MIA entries under a toolbar with "Collapse all" and "Expand selected" buttons,
 * inside a scroll pane. Callers can swap the tree model, select and reveal paths, or replace the
 * tree with an error message. Subclasses decide which paths count as selected through
 * getSelectedPaths, and getSelectedMias narrows those to leaf PathTreeNodes. An optional
 * acceptance control is attached once and is disabled along with the toolbar when displayError
 * runs.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.valviza.swing.tree.CollapseAllAction;
import com.valviza.swing.tree.DefaultMutableTreeModel;
import com.valviza.swing.tree.ExpandAllSelectedAction;
import com.valviza.swing.tree.PSETree;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PlaceHolderPanel;

/**
 * Provides the base functionality for showing a panel with a tree of MIA entries.
 */
public abstract class AbstractMiaPanel extends JPanel {

	private static final Dimension CONTENT_DIMENSIONS = new Dimension(550, 400);

	protected final PSETree m_Tree;
	private JScrollPane m_Scroll;
	private JToolBar m_Toolbar;
	private JComponent m_AcceptanceControl;

	protected AbstractMiaPanel() {
		m_Tree = createTree();
		m_Toolbar = createToolbar(m_Tree);
		m_Scroll = new JScrollPane(m_Tree);
		m_Scroll.setPreferredSize(CONTENT_DIMENSIONS);
		
		// One filling column; the rows are the toolbar at its preferred height, a 6-pixel gap, and
		// the scroll pane taking the rest, matching the "0,0" and "0,2" cell constraints below.
		setLayout(new TableLayout(new double[][] {
				{ TableLayout.FILL },
				{ TableLayout.PREFERRED, 6, TableLayout.FILL } }));
		add(m_Toolbar, "0,0");
		add(m_Scroll, "0,2");
		
		DialogUtilities.focusWhenFirstShown(m_Tree);
	}
	
	public void setModel(DefaultMutableTreeModel model) {
		m_Tree.setModel(model);
	}

	private static PSETree createTree() {
		// The tree starts with a null root, so getSelectedMias returns null until setModel
		// supplies a model that has a root.
		PSETree tree = new PSETree(new DefaultMutableTreeModel(null));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new MiaTreeCellRenderer());
		setRowHeight(tree);

		// Swing only shows tooltips from a tree's cell renderer once the tree is registered with
		// the tooltip manager.
		ToolTipManager.sharedInstance().registerComponent(tree);

		return tree;
	}

	private static void setRowHeight(PSETree tree) {
		final int iconHeight = AbstractMiaTreeModel.ICON_SIZE.height;
		// Rows are never shorter than the look-and-feel default and are at least one pixel taller
		// than the icons; with the 17-pixel icon size, that is at least 18.
		tree.setRowHeight(Math.max(tree.getRowHeight(), iconHeight + 1));
	}

	private static JToolBar createToolbar(PSETree tree) {
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.add(createToolbarButton(new CollapseAllAction(tree), "Collapse all"));
		bar.add(Box.createHorizontalStrut(6));
		bar.add(createToolbarButton(new ExpandAllSelectedAction(tree), "Expand selected"));
		bar.setFloatable(false);

		return bar;
	}

	private static JButton createToolbarButton(Action action, String text) {
		JButton b = new JButton(action);
		b.setText(text);
		// Clicking the button then leaves keyboard focus on the tree.
		b.setRequestFocusEnabled(false);
		return b;
	}

	public void selectPaths(TreePath... checkedPaths) {
		for (TreePath treePath : checkedPaths) {
			// Expanding each parent makes every given path viewable, but only the first path is
			// selected and scrolled to.
			m_Tree.expandPath(treePath.getParentPath());
		}
		if (checkedPaths.length > 0) {
			TreePath path = checkedPaths[0];
			m_Tree.setSelectionPath(path);

			// scroll vertically only, keeping the horizontal position
			scrollPathToVisibleVertically(path);
		}
	}

	public void displayError(String... errorMessage) {
		// The viewport gets a placeholder in place of the tree, and no method of this class puts
		// the tree back. A control attached after this call stays enabled.
		for (Component c : m_Toolbar.getComponents()) {
			c.setEnabled(false);
		}
		if(m_AcceptanceControl != null) {
			m_AcceptanceControl.setEnabled(false);
		}
		PlaceHolderPanel pane = new PlaceHolderPanel(errorMessage);
		m_Scroll.getViewport().setView(pane);
	}

	private void scrollPathToVisibleVertically(TreePath path) {
		Rectangle bounds = m_Tree.getPathBounds(path);
		bounds.x = 0;
		m_Tree.scrollRectToVisible(bounds);
	}

	@Nullable
	public List<PathTreeNode> getSelectedMias() {
		if (!treeHasContent())
			return null;

		List<PathTreeNode> result = Lists.newArrayList();
		for (TreePath treePath : getSelectedPaths()) {
			Object obj = treePath.getLastPathComponent();
			// for parameters only (= leaf nodes)
			if (obj instanceof PathTreeNode) {
				PathTreeNode treeNode = (PathTreeNode) obj;
				if (treeNode.isLeaf()) {
					result.add(treeNode);
				}
			}
		}

		return result;
	}

	private boolean treeHasContent() {
		return m_Tree.getModel().getRoot() != null;
	}

	protected abstract TreePath[] getSelectedPaths();

	/**
	 * Attaches a control to this panel that controls acceptance of the selected
	 * items. This control will be disabled when an error is displayed.
	 * 
	 * @param acceptanceControl the control
	 */
	public void attachAcceptanceControl(JComponent acceptanceControl) {
		// A second attach throws IllegalStateException, and a null control throws
		// NullPointerException.
		Preconditions.checkState(m_AcceptanceControl == null);
		
		m_AcceptanceControl = Preconditions.checkNotNull(acceptanceControl);
	}
	
}

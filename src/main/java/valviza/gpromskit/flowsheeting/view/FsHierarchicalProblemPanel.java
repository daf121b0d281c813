package valviza.gpromskit.flowsheeting.view;

import com.valviza.swing.tree.PSETree;
import com.sun.swing.treetable.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.commonkit.views.PSETreeTable;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblem;
import valviza.gpromskit.models.UnitProblemHandler;
import valviza.util.HtmlProblem;
import valviza.util.gui.DynamicSplitPanel;
import valviza.util.gui.RowHeaderRenderer;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.TreeModelAdapter;

/**
 * A tree table based panel for displaying problems in a hierarchical structure.
 */
public class FsHierarchicalProblemPanel extends JPanel {

	/**
	 * The default portion of the treetable that the tree column will occupy.
	 */
	private static final double TREE_COLUMN_RATIO = 0.75;

	/**
	 * The default variable to set the treetable expansion level.
	 */
	private static final int DEFAULT_TREE_EXPAND_LEVEL = 1;

	/**
	 * The tree table view containing the problems.
	 */
	private PSETreeTable m_TreeTable;

	/**
	 * The scrollable pane containing the problem tree table.
	 */
	private JScrollPane m_TreeScrollPane;

	/**
	 * The instance of {@link UnitProblemHandler} used to deal with actions performed on a table row.
	 */
	private UnitProblemHandler m_ProblemHandler;

	/**
	 * Returns the split panel containing the problem table.
	 * 
	 * @param container
	 *            the container to which the panel will be attached.
	 * @param problemPanel
	 *            the problem panel to display in the split panel.
	 * @return the split panel containing the problem table
	 */
	public static DynamicSplitPanel getSplitProblemPanel(Container container,
			final FsHierarchicalProblemPanel problemPanel) {
		final DynamicSplitPanel splitPanel = new DynamicSplitPanel(container, problemPanel);
		problemPanel.getTreeTable().getTree().getModel()
				.addTreeModelListener(new TreeModelAdapter() {
					@Override
					public void treeStructureChanged(TreeModelEvent evt) {
						// Expects the tree model events to come from an FsProblemTreeTableModel;
						// any other source fails this cast.
						FsProblemTreeTableModel model = (FsProblemTreeTableModel) evt.getSource();
						// The problem content is shown only while the model has at least one row.
						splitPanel.showDynamicContent(!model.isEmpty());
					}
				});
		return splitPanel;
	}

	/**
	 * Constructs a FsHierarchicalProblemPanel with the specified {@link TreeTableModel} for
	 * displaying errors.
	 * 
	 * @param model
	 *            the TreeTableModel to use with this component
	 */
	public FsHierarchicalProblemPanel(PSEAbstractTreeTableModel model) {
		super(new BorderLayout());
		m_TreeTable = createTreeTable(model);
		m_TreeScrollPane = createScrollPane(m_TreeTable);
		add(m_TreeScrollPane, BorderLayout.CENTER);
	}

	private PSETreeTable createTreeTable(PSEAbstractTreeTableModel treeTableModel) {
		PSETreeTable treeTable = new PSETreeTable(treeTableModel) {
			@Override
			public TreeTableCellRenderer constructTreeTableCellRenderer(TreeTableModel model) {
				TreeTableCellRenderer treeTableRenderer =
						new PSETreeTable.DefaultTreeTableCellRenderer(model);
				treeTableRenderer.setCellRenderer(new FsProblemTreeCellRenderer(this));
				return treeTableRenderer;
			}

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component comp = super.prepareRenderer(renderer, row, column);
				// HtmlProblem cells use their HTML message as the tooltip; any other value uses
				// toString().
				Object value = getValueAt(row, column);
				String tooltipText = value instanceof HtmlProblem ? ((HtmlProblem) value)
						.getHtmlMessage() : value.toString();
				((JComponent) comp).setToolTipText(tooltipText);
				return comp;
			}
		};
		PSETree tree = treeTable.getTree();
		// The root is hidden, so its children become the top rows. Root handles give those rows
		// their own expand toggles.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setExpandsSelectedPaths(true);
		// A toggle click count of 0 stops double-clicks from expanding or collapsing. A
		// double-click is then left to open the problem.
		tree.setToggleClickCount(0);
		treeTable.acceptExpandCollapseKeys(true);
		treeTable.acceptExpandAllKey(true);
		treeTable.setShowGrid(true);
		TableUtilities.applyPseCustomisations(treeTable);
		treeTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		treeTable.getTableHeader().setDefaultRenderer(
				new RowHeaderRenderer(treeTable, SwingConstants.LEFT));
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				if (shouldHandleProblemRowAction(evt)) {
					handleProblemRowAction();
				}
			}
		});
		// Enter triggers the same row action as a double-click on a label.
		treeTable.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "openRow");
		treeTable.getActionMap().put("openRow", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleProblemRowAction();
			}
		});
		treeTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				// Delete is consumed so the table does not act on it. Other keys are passed to the
				// tree's expansion key handling.
				if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
					evt.consume();
				} else {
					treeTable.getTree().testForExpansionKeys(evt);
				}
			}
		});
		// With several columns the tree column is sized to TREE_COLUMN_RATIO of the width. With
		// only the tree column, header resizing is turned off.
		if (treeTable.getColumnCount() > 1) {
			TableUtilities.sizeFirstColumn(treeTable, TREE_COLUMN_RATIO);
		} else {
			treeTable.getTableHeader().setResizingAllowed(false);
		}
		return treeTable;
	}

	private void handleProblemRowAction() {
		int selRow = m_TreeTable.getSelectedRow();
		// Nothing happens without a handler or with no selected row (-1).
		if ((m_ProblemHandler != null) && (selRow != -1)) {
			Object userObject = m_TreeTable.getValueAt(selRow, 0);

			// Only unit problem rows are handled; type nodes, flowsheet nodes and other problem
			// objects are ignored.
			if (userObject instanceof UnitProblemObject) {
				UnitProblemObject unitProblemObject = (UnitProblemObject) userObject;
				UnitElement unit = unitProblemObject.getUnit();
				UnitProblem problem = (UnitProblem) unitProblemObject.getProblem();
				m_ProblemHandler.handleProblem(unit, problem);
			}

		}
	}

	/**
	 * Sets the {@link UnitProblemHandler} used to deal with actions performed on a table row.
	 * 
	 * @param handler
	 *            the diagnostic handler
	 */
	public void setProblemHandler(UnitProblemHandler handler) {
		m_ProblemHandler = handler;
	}

	private JScrollPane createScrollPane(PSETreeTable treeTable) {
		JScrollPane scrollPane = new JScrollPane(treeTable);
		scrollPane.getViewport().setBackground(treeTable.getBackground());
		scrollPane.setColumnHeaderView(treeTable.getTableHeader());
		return scrollPane;
	}

	/**
	 * Returns true if the left mouse button double-clicked at or to the right of the start of a
	 * node label in the tree while a problem row is selected.
	 * 
	 * @param evt
	 *            the mouse event
	 * @return whether the event should trigger the problem row action
	 */
	public boolean shouldHandleProblemRowAction(MouseEvent evt) {
		return SwingUtilities.isLeftMouseButton(evt) && isDoubleClickOverProblemLabel(evt)
				&& isProblemSelected();
	}

	private boolean isDoubleClickOverProblemLabel(MouseEvent evt) {
		assert m_TreeTable.getTree() != null;
		JTree tree = m_TreeTable.getTree();
		int mouseX = evt.getX();
		int mouseY = evt.getY();
		// getClosestPathForLocation returns a row even for points below the last one, so the
		// bounds check below is still needed.
		TreePath path = tree.getClosestPathForLocation(mouseX, mouseY);
		if (path != null) {
			// Without a BasicTreeUI the label bounds are unknown, so the click is never treated as
			// being on a label.
			if (tree.getUI() instanceof BasicTreeUI) {
				BasicTreeUI treeUi = (BasicTreeUI) tree.getUI();
				Rectangle bounds = treeUi.getPathBounds(tree, path);
				// Needs exactly two clicks, x at or right of the label start, and y inside the
				// row. contains(bounds.x, mouseY) tests only the vertical range. Example: bounds.x
				// = 40 rejects a click at x = 35 in the indent or handle area.
				return (evt.getClickCount() == 2) && (mouseX >= bounds.x)
						&& bounds.contains(bounds.x, mouseY);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns whether a problem row is selected on the tree table or not.
	 * 
	 * @return whether a problem row is selected on the tree table or not
	 */
	public boolean isProblemSelected() {
		int selRow = m_TreeTable.getSelectedRow();
		if (selRow != -1) {
			Object userObject = m_TreeTable.getValueAt(selRow, 0);
			// Any ProblemObject counts here, while the row action itself acts only on
			// UnitProblemObject rows.
			return userObject instanceof ProblemObject;
		}
		return false;
	}

	/**
	 * Expands the given paths to the default level.
	 * 
	 * @param paths
	 *            the paths to expand
	 */
	public synchronized void expandPaths(List<TreePath> paths) {
		for (TreePath path : paths) {
			m_TreeTable.getTree().scrollPathToVisible(path);
			// Each path is scrolled into view before being expanded to DEFAULT_TREE_EXPAND_LEVEL
			// (1).
			m_TreeTable.getTree().expandPathToLevel(path, DEFAULT_TREE_EXPAND_LEVEL);
		}
	}

	/**
	 * @return the treeTable
	 */
	public PSETreeTable getTreeTable() {
		return m_TreeTable;
	}

	/**
	 * Sets the given {@link ListSelectionListener} on the embedded {@link PSETreeTable}.
	 * 
	 * @param listener
	 *            the listener to add to the table's selection model
	 */
	public void setTableSelectionListener(ListSelectionListener listener) {
		m_TreeTable.getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Invalidates and repaints the underlying table, triggering an update.
	 */
	public void refresh() {
		m_TreeTable.invalidate();
		m_TreeTable.repaint();
	}

	@Override
	public JPopupMenu getComponentPopupMenu() {
		return new JPopupMenu();
	}

}

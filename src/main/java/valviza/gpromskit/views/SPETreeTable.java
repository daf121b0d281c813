/*
 * Shows a tree of solver parameters as a two-column NetBeans Outline: column 0 is the tree of
 * group and parameter names, and column 1 is each node's value. SPERowModel supplies and stores
 * the values, and SPERenderData picks the names, colours, icons and tooltips for the tree column.
 * getCellEditor and HighlightedRenderer style and edit the value column, choosing an editor by the
 * exact class of the node's SolverParameter. Expansion and selection can be saved and restored as
 * TreePath strings through getExpandedItems/expandItems and getSelectedItem/selectAndScrollTo.
 */
package valviza.gpromskit.views;

import com.google.common.collect.ImmutableSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.netbeans.swing.outline.RowModel;
import org.netbeans.swing.outline.TreePathSupport;

import valviza.gpromskit.models.solutionparameters.SPETree;
import valviza.gpromskit.models.solutionparameters.SolverParameter;
import valviza.gpromskit.models.solutionparameters.SolverParameterBoolean;
import valviza.gpromskit.models.solutionparameters.SolverParameterEnumerated;
import valviza.gpromskit.models.solutionparameters.SolverParameterEnumeratedUnquoted;
import valviza.gpromskit.models.solutionparameters.SolverParameterInteger;
import valviza.gpromskit.models.solutionparameters.SolverParameterOnOffOrSpecified;
import valviza.gpromskit.models.solutionparameters.SolverParameterReal;
import valviza.gpromskit.models.solutionparameters.SolverParameterSolver;
import valviza.gpromskit.models.solutionparameters.SolverParameterString;
import valviza.util.Problem;
import valviza.util.gui.AdornedIcon;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.QuickEditKeyListener;

public class SPETreeTable extends Outline {
	/**
	 * One entry per value column; the row model indexes both arrays with its own column number, so
	 * they must stay the same length.
	 */
	private static final Class<?>[] COLUMN_CLASS = { String.class };
	private static final String[] COLUMN_TITLE = { "Value" };

	private final SPETree m_Tree;

	private static final Icon LEAF_ICON;
	private static final Icon GROUP_CLOSED_ICON;
	private static final Icon OVERRIDE_CLOSED_ICON;
	private static final Icon INHERITED_CLOSED_ICON;
	private static final Icon GROUP_OPEN_ICON;
	private static final Icon OVERRIDE_OPEN_ICON;
	private static final Icon INHERITED_OPEN_ICON;

	private final HighlightedRenderer m_HighlightedRenderer = new HighlightedRenderer();

	/**
	 * Keyed by exact runtime class, because getCellEditor looks up param.getClass() with no walk
	 * up the class hierarchy.
	 */
	private final HashMap<Class<? extends SolverParameter>, TableCellEditor> m_CellEditors = new HashMap<Class<? extends SolverParameter>, TableCellEditor>();

	/**
	 * Checked by both isCellEditable and setValueFor, so turning it off blocks new edits and also
	 * ignores a value committed by an editor that was already open.
	 */
	private boolean m_Editable = true;

	/**
	 * Shared by the integer, real and string parameters, and also the fallback for any parameter
	 * class with no entry in m_CellEditors.
	 */
	private DefaultCellEditor m_DefaultCellEditor;

	static {
		// The look and feel may supply no tree icons, so each one falls back to an ImageCache key;
		// the override and inherited variants are the chosen folder icons with an adornment added.
		Icon closedIcon = UIManager.getIcon("Tree.closedIcon");
		Icon openIcon = UIManager.getIcon("Tree.openIcon");
		Icon leafIcon = UIManager.getIcon("Tree.leafIcon");

		if (null == closedIcon)
			closedIcon = ImageCache.getIcon("defaultClosedFolderIcon");

		if (null == openIcon)
			openIcon = ImageCache.getIcon("defaultOpenFolderIcon");

		if (null == leafIcon)
			leafIcon = ImageCache.getIcon("solparamIcon");

		GROUP_CLOSED_ICON = closedIcon;
		OVERRIDE_CLOSED_ICON = AdornedIcon.buildAdornedIconUsingKeys(GROUP_CLOSED_ICON, Collections.singletonList("overrideIcon"));
		INHERITED_CLOSED_ICON = AdornedIcon.buildAdornedIconUsingKeys(GROUP_CLOSED_ICON, Collections.singletonList("inheritIcon"));
		GROUP_OPEN_ICON = openIcon;
		OVERRIDE_OPEN_ICON = AdornedIcon.buildAdornedIconUsingKeys(GROUP_OPEN_ICON, Collections.singletonList("overrideIcon"));
		INHERITED_OPEN_ICON = AdornedIcon.buildAdornedIconUsingKeys(GROUP_OPEN_ICON, Collections.singletonList("inheritIcon"));

		LEAF_ICON = leafIcon;
	}

	private class SPERowModel implements RowModel {
		public Class<?> getColumnClass(final int column) {
			return SPETreeTable.COLUMN_CLASS[column];
		}

		public int getColumnCount() {
			return SPETreeTable.COLUMN_TITLE.length;
		}

		public String getColumnName(final int column) {
			return SPETreeTable.COLUMN_TITLE[column];
		}

		/**
		 * There is only one value column, so the column index is ignored and the node's own value
		 * is returned.
		 */
		public Object getValueFor(final Object obj, final int column) {
			final SPETree.SPENode node = (SPETree.SPENode) obj;
			return node.getValue();
		}

		public boolean isCellEditable(final Object obj, final int column) {
			return SPETreeTable.this.m_Editable && obj instanceof SPETree.SPEValueNode;
		}

		/**
		 * The editor hands back a String, and only value nodes reach here because isCellEditable
		 * allows no other node type; any validation problems are reported in a dialog showing just
		 * the first one.
		 */
		public void setValueFor(final Object obj, final int column, final Object newValue) {
			if (SPETreeTable.this.m_Editable) {
				final List<Problem> validationProblems = ((SPETree.SPEValueNode) obj).setValue((String) newValue);

				if (!validationProblems.isEmpty())
					displayFirstProblem(validationProblems);
			}
		}
	}

	private void displayFirstProblem(final List<Problem> validationProblems) {
		if (!validationProblems.isEmpty())
			PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null), validationProblems.get(0).getMessage(), "Failed to set value");
	}

	private class SPERenderData implements RenderDataProvider {
		/**
		 * Rows never get a custom background colour
		 */
		public Color getBackground(final Object obj) {
			return null;
		}

		/**
		 * Nodes that differ from their default get bold HTML markup; isHtmlDisplayName uses the
		 * same isDefault test, so the Outline renders the markup rather than showing the tags.
		 */
		public String getDisplayName(final Object obj) {
			final SPETree.SPENode node = (SPETree.SPENode) obj;
			final String name = node.getName();
			if (node.isDefault()) {
				return name;
			}
			return "<html><b>" + name + "</b></html>";
		}

		public Color getForeground(final Object obj) {
			final SPETree.SPENode node = (SPETree.SPENode) obj;
			if (!node.isValid()) {
				return Color.RED;
			}
			return null;
		}

		/**
		 * Every non-group node gets the leaf icon. A group's open or closed icon follows its
		 * current expansion state, and for solver nodes the inherited check comes before the
		 * override check, so a node that is both gets the inherited icon.
		 */
		public Icon getIcon(final Object obj) {
			if (!(obj instanceof SPETree.SPEGroup)) {
				return LEAF_ICON;
			}
			final SPETree.SPENode node = (SPETree.SPENode) obj;
			final boolean isOpen = getOutlineModel().getTreePathSupport().isExpanded(new TreePath(node.getPath()));

			if (node instanceof SPETree.SPESolverNode) {
				final SPETree.SPESolverNode solver = (SPETree.SPESolverNode) node;
				if (solver.isInherited()) {
					return isOpen ? INHERITED_OPEN_ICON : INHERITED_CLOSED_ICON;
				}
				if (solver.isOverride()) {
					return isOpen ? OVERRIDE_OPEN_ICON : OVERRIDE_CLOSED_ICON;
				}
			}
			return isOpen ? GROUP_OPEN_ICON : GROUP_CLOSED_ICON;
		}

		/**
		 * Non-leaf solver nodes report inheritance and override before the default and valid
		 * checks, so an inherited node whose settings are invalid still gets the inheritance text.
		 * Other nodes get no tooltip when default; otherwise the text is picked by leaf-ness and
		 * validity, e.g. an invalid group gives "One of the sub-settings in this group is
		 * invalid".
		 */
		public String getTooltipText(final Object obj) {
			final SPETree.SPENode node = (SPETree.SPENode) obj;
			if (node instanceof SPETree.SPESolverNode && !node.isLeaf()) {
				final SPETree.SPESolverNode solverNode = (SPETree.SPESolverNode) node;
				if (solverNode.isInherited()) {
					return "This sub-solver inherits its specification from the top-level specification of " + solverNode.getInheritedSolverName();
				}
				if (solverNode.isOverride()) {
					return "The specification of this sub-solver overrides a top-level specification";
				}
				if (solverNode.isDefault()) {
					return null;
				}
				if (!solverNode.isValid()) {
					return "This setting or one of its sub-settings is invalid";
				}
				return "This setting or one of its sub-settings is different from its default";
			}

			if (node.isDefault())
				return null;
			final String prefix = node.isLeaf() ? "This setting " : "One of the sub-settings in this group ";
			final String status = node.isValid() ? "is different from its default" : "is invalid";
			return prefix + status;
		}

		public boolean isHtmlDisplayName(final Object obj) {
			final SPETree.SPENode node = (SPETree.SPENode) obj;
			return !node.isDefault();
		}
	}

	public SPETreeTable(final SPETree tree) {

		m_Tree = tree;

		// The row model adds the single "Value" column after the tree column labelled "Parameter",
		// which puts values at column 1. The root is expanded straight away because it is hidden,
		// and its children would otherwise not appear.
		final OutlineModel model = DefaultOutlineModel.createOutlineModel(m_Tree, new SPERowModel(), true, "Parameter");
		model.getTreePathSupport().expandPath(new TreePath(m_Tree.getRoot()));

		setRootVisible(false);
		setRowHeight(30);
		setModel(model);
		setRenderDataProvider(new SPERenderData());
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setColumnHidingAllowed(false);
		setShowGrid(false);

		getTableHeader().setReorderingAllowed(false);

		// The keypad keys act on the selected row: * expands the whole subtree, + expands the node
		// alone and - collapses it.
		addKeyListener(new QuickEditKeyListener());
		registerKeyAction(KeyEvent.VK_MULTIPLY, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				final Object obj = getOutlineModel().getValueAt(getSelectedRow(), 0);
				if (obj instanceof SPETree.SPENode) {
					expandAll((SPETree.SPENode) obj);
				}
			}
		});
		registerKeyAction(KeyEvent.VK_ADD, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				final Object obj = getOutlineModel().getValueAt(getSelectedRow(), 0);
				if (obj instanceof SPETree.SPENode) {
					getOutlineModel().getTreePathSupport().expandPath(new TreePath(((SPETree.SPENode) obj).getPath()));
				}
			}
		});
		registerKeyAction(KeyEvent.VK_SUBTRACT, new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				final Object obj = getOutlineModel().getValueAt(getSelectedRow(), 0);
				if (obj instanceof SPETree.SPENode) {
					getOutlineModel().getTreePathSupport().collapsePath(new TreePath(((SPETree.SPENode) obj).getPath()));
				}
			}
		});

		registerSolverEditors();
	}

	private void registerSolverEditors() {
		// Boolean and on/off parameters get combo boxes with fixed choices, enumerated and solver
		// parameters get their own editors, and numbers and strings share one text-field editor.
		final TableCellEditor boolEditor = createBooleanCellEditor();
		m_CellEditors.put(SolverParameterBoolean.class, boolEditor);

		final TableCellEditor onOffEditor = createOnOffCellEditor();
		m_CellEditors.put(SolverParameterOnOffOrSpecified.class, onOffEditor);

		m_DefaultCellEditor = createDefaultCellEditor();
		m_CellEditors.put(SolverParameterInteger.class, m_DefaultCellEditor);
		m_CellEditors.put(SolverParameterReal.class, m_DefaultCellEditor);
		m_CellEditors.put(SolverParameterString.class, m_DefaultCellEditor);
		final SolverParameterSolverCellEditor slvEditor = new SolverParameterSolverCellEditor();
		m_CellEditors.put(SolverParameterSolver.class, slvEditor);
		final SolverParameterEnumeratedCellEditor enumEditor = new SolverParameterEnumeratedCellEditor();
		m_CellEditors.put(SolverParameterEnumerated.class, enumEditor);
		m_CellEditors.put(SolverParameterEnumeratedUnquoted.class, enumEditor);
	}

	private TableCellEditor createBooleanCellEditor() {
		return new AbstractSolverParameterComboBoxCellEditor() {
			@Override
			protected Set<String> getPossibleValuesFor(final SPETreeTable table, final int row) {
				// The set lists the only choices the combo box offers.
				return ImmutableSet.copyOf(new String[] { "TRUE", "FALSE" });
			}
		};
	}

	private TableCellEditor createOnOffCellEditor() {
		return new AbstractSolverParameterComboBoxCellEditor(true) {
			@Override
			protected Set<String> getPossibleValuesFor(final SPETreeTable table, final int row) {
				return ImmutableSet.copyOf(new String[] { "ON", "OFF" });
			}
		};
	}

	private DefaultCellEditor createDefaultCellEditor() {
		final JTextField textField = new JTextField();
		textField.setBorder(new LineBorder(Color.black));

		final DefaultCellEditor defaultCellEditor = new DefaultCellEditor(textField);
		// A single click starts editing instead of JTable's usual double click.
		defaultCellEditor.setClickCountToStart(1);
		return defaultCellEditor;
	}

	@Override
	public void setModel(final TableModel tablemodel) {
		// Sorting is switched off after every model change.
		super.setModel(tablemodel);
		disableETableSorting();
	}

	/*
	 * Removes the ETable header mouse listener from the table header.
	 */
	private void disableETableSorting() {
		// Outline inherits header-click sorting from ETable, and the listener is found by its
		// class name. The header can be null, for example when setModel runs before a header is
		// attached.
		final JTableHeader header = getTableHeader();
		if (header != null) {
			for (final MouseListener listener : header.getMouseListeners()) {
				if (listener.getClass().getName().equals("org.netbeans.swing.etable.ETable$HeaderMouseListener")) {
					header.removeMouseListener(listener);
				}
			}
		}
	}

	public void setEditable(final boolean editable) {
		m_Editable = editable;
	}

	private void registerKeyAction(final int keyCode, final Action action) {
		// A fresh Object as the action key cannot clash with any existing binding.
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT keeps the keys working while focus is inside a child
		// of the table, such as an open editor.
		final Object actionKey = new Object();
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyCode, 0), actionKey);
		getActionMap().put(actionKey, action);
	}

	private void expandAll(final SPETree.SPENode node) {
		// Preorder visits the node itself and then each descendant, so the whole subtree is
		// expanded, including leaves.
		final Enumeration<?> en = node.preorderEnumeration();
		final TreePathSupport treePathSupport = getOutlineModel().getTreePathSupport();
		while (en.hasMoreElements()) {
			final SPETree.SPENode thisNode = (SPETree.SPENode) en.nextElement();
			treePathSupport.expandPath(new TreePath(thisNode.getPath()));
		}
	}

	/**
	 * Returns an empty string when the selected row does not hold a tree node.
	 */
	String getSelectedDescription() {
		final int rowIndex = getSelectedRow();
		final Object obj = getOutlineModel().getValueAt(rowIndex, 0);

		if (!(obj instanceof SPETree.SPENode)) {
			return "";
		}

		return ((SPETree.SPENode) obj).getDesc();
	}

	/**
	 * Draws the value column. It is one renderer shared by every row, so each call must set the
	 * foreground again instead of relying on what the previous cell left behind.
	 */
	class HighlightedRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected, final boolean focused, final int row, final int column) {
			final SPETree.SPENode node = (SPETree.SPENode) getOutlineModel().getValueAt(row, 0);

			/*
			 * For a selected value row, show the editor component instead of
			 * the renderer when the editor is a combo box.
			 */
			if (selected && node instanceof SPETree.SPEValueNode) {
				final TableCellEditor editor = getCellEditor(row, column);
				final Component edComponent = editor.getTableCellEditorComponent(SPETreeTable.this, value, selected, row, column);
				if (edComponent instanceof JComboBox) {
					return edComponent;
				}
			}

			// The superclass call also restores the table's font, so a bold font from an earlier
			// cell does not leak into this one.
			final Component renderer = super.getTableCellRendererComponent(table, value, selected, focused, row, column);

			// Default foreground
			renderer.setForeground(Color.BLACK);

			if (!node.isDefault()) {
				renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
				if (!node.isValid()) {
					renderer.setForeground(Color.RED);
				}
			}
			// The white selection colour is applied last, so it overrides the red used for invalid
			// values.
			if (selected) {
				renderer.setForeground(Color.WHITE);
			}

			return renderer;
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		// Only the value column at index 1 gets custom rendering; the tree column keeps the
		// Outline renderer.
		if (column != 1) {
			return super.getCellRenderer(row, column);
		}

		return m_HighlightedRenderer;
	}

	@Override
	public TableCellEditor getCellEditor(final int row, final int column) {
		if (column != 1) {
			return super.getCellEditor(row, column);
		}

		// Column 1 is editable only for value nodes, per isCellEditable, so the cast holds for any
		// cell the table actually edits. An unregistered parameter subclass falls back to the
		// text-field editor, which is why the unquoted enumerated class is registered on its own.
		final Object obj = getOutlineModel().getValueAt(row, 0);
		final SPETree.SPEValueNode node = (SPETree.SPEValueNode) obj;

		final SolverParameter param = node.getUserObject();

		if (m_CellEditors.containsKey(param.getClass())) {
			return m_CellEditors.get(param.getClass());
		}

		return m_DefaultCellEditor;
	}

	/**
	 * Only value nodes can be reset; a selected group, or no selection, leaves the tree unchanged.
	 */
	public void resetSelectedToDefault() {
		final int rowIndex = getSelectedRow();
		final Object obj = getOutlineModel().getValueAt(rowIndex, 0);
		if (!(obj instanceof SPETree.SPEValueNode)) {
			return;
		}

		((SPETree.SPEValueNode) obj).resetToDefault();
	}

	public void resetAllToDefault() {
		m_Tree.resetAllToDefault();
	}

	/**
	 * Each expanded path is stored as TreePath.toString(), the node strings in brackets joined by
	 * commas. The TreeSet sorts the strings and drops duplicates, and expandItems later matches
	 * against the same form.
	 */
	public Set<String> getExpandedItems() {
		final Set<String> result = new TreeSet<String>();
		final TreePath[] expanded = getOutlineModel().getTreePathSupport().getExpandedDescendants(new TreePath(m_Tree.getRoot()));
		for (final TreePath path : expanded) {
			result.add(path.toString());
		}

		return result;
	}

	public void expandItems(final Set<String> toExpand) {
		final TreePathSupport treePathSupport = getOutlineModel().getTreePathSupport();
		// Every node in the tree is visited in preorder, whether or not it is visible, and any
		// whose path string is in the saved set is expanded. Saved paths with no matching node are
		// ignored.
		for (final Enumeration<?> en = m_Tree.getRoot().preorderEnumeration(); en.hasMoreElements();) {
			final SPETree.SPENode node = (SPETree.SPENode) en.nextElement();
			final TreePath path = new TreePath(node.getPath());
			if (toExpand.contains(path.toString())) {
				treePathSupport.expandPath(path);
			}
		}
	}

	public String getSelectedItem() {
		final SPETree.SPENode selectedNode = (SPETree.SPENode) getOutlineModel().getValueAt(getSelectedRow(), 0);
		// Gives the same path-string form used by getExpandedItems, so selectAndScrollTo can find
		// the row again.
		return selectedNode == null ? null : new TreePath(selectedNode.getPath()).toString();
	}

	public void selectAndScrollTo(final String selectedItem) {
		if (selectedItem == null)
			return;

		// Only the rows currently shown are searched, so a saved item under a collapsed group is
		// not found and nothing is selected. Restoring expansion with expandItems first avoids
		// that.
		for (int row = 0; row < getRowCount(); row++) {
			final SPETree.SPENode node = (SPETree.SPENode) getOutlineModel().getValueAt(row, 0);
			if (selectedItem.equals(new TreePath(node.getPath()).toString())) {
				getSelectionModel().setSelectionInterval(row, row);
				scrollRectToVisible(getCellRect(row, 0, true));
				return;
			}
		}
	}
}

/*
 * Builds and runs a modal dialog that chooses one variance model for a set of sensors that are
 * about to be grouped. The sensor cache is read into a tree: experiment nodes hold leaves whose
 * user object is a {variable, group-or-sensor, variance} string array. The tree is shown in a
 * three-column tree table. Two radio buttons switch between picking a row, which copies that row's
 * variance into the variance pane, and typing a model in the pane, which disables and clears the
 * table. OK is enabled only while the pane holds a non-empty, error-free model; pressing it stores
 * that text in m_Result, which the caller reads through getResult or wasCancelled.
 */
package valviza.gpromskit.views.mv;

import com.sun.swing.treetable.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.commonkit.views.PSETreeTable;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.mv.SensorGroupCache;
import valviza.gpromskit.models.mv.UniqueSensor;
import valviza.gpromskit.models.mv.VarianceModel;
import valviza.gpromskit.views.MeasurementVariancePane;
import valviza.util.PSEResource;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DisposeWindowAction;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSEMutableTreeNode;
import valviza.util.gui.TitledBorderBuilder;
import valviza.util.gui.TreeUtilities;

/**
 * Presents the user with an interface that allows them to create a measurement
 * group. The interface is presented as a modal dialog.
 * 
 */
class MeasurementGroupRowsDialog extends JDialog {

	/**
	 * Used both to build the column 1 label of grouped sensors and to detect those rows for bold
	 * rendering, so both uses depend on this exact prefix.
	 */
	private static final String SENSOR_GROUP_TEXT = "Sensor group ";

	/**
	 * Shows experiment nodes and variable leaves with their own icons.
	 */
	public static class ExperimentGroupTreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * Children of the root (level 1) are experiment nodes and get the experiment icon;
		 * string-array leaves show only element 0, the variable name, with the variable icon; the
		 * root keeps the default look.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {

			JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;
				Object userObj = tn.getUserObject();
				if (userObj instanceof UniqueSensor)
					lbl.setText(((UniqueSensor) userObj).getSensorName());

				if (tn.getLevel() == 1) {
					lbl.setIcon(EXPERIMENT_ICON);
					lbl.setDisabledIcon(EXPERIMENT_ICON);
				} else if (leaf && userObj instanceof String[]) {
					lbl.setText(((String[]) userObj)[0]);
					lbl.setIcon(VARIABLE_ICON);
					lbl.setDisabledIcon(VARIABLE_ICON);
				}
			}
			return lbl;
		}
	}

	/**
	 * The column order matches the leaf arrays, so column index n reads element n; the
	 * TreeTableModel class marks column 0 as the tree column.
	 */
	public static final String[] VARIABLE_TREE_TABLE_COLUMN_NAMES = { "Variable", "Group / Sensor", "Variance model" };

	public static final Class<?>[] VARIABLE_TREE_TABLE_COLUMN_CLASSES = { TreeTableModel.class, String.class,
			String.class };

	public static class VariableTreeTableModel extends PSEAbstractTreeTableModel {

		public VariableTreeTableModel(PSEMutableTreeNode root) {

			super(root);
		}

		@Override
		public int getColumnCount() {

			return VARIABLE_TREE_TABLE_COLUMN_NAMES.length;
		}

		@Override
		public String getColumnName(int column) {

			return VARIABLE_TREE_TABLE_COLUMN_NAMES[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {

			return VARIABLE_TREE_TABLE_COLUMN_CLASSES[column];
		}

		/**
		 * Column 0 returns the raw user object, which the tree renderer formats. Columns 1 and 2
		 * index the leaf array directly. A null or empty variance shows as "<unspecified>",
		 * otherwise an abbreviated form; experiment and root rows show "" in both columns.
		 */
		@Override
		public Object getValueAt(Object node, int column) {

			PSEMutableTreeNode pseNode = (PSEMutableTreeNode) node;

			switch (column) {
			case 0:
				return pseNode.getUserObject();

			case 1:
			case 2:
				if (pseNode.isLeaf() && pseNode.getUserObject() instanceof String[]) {

					String str = ((String[]) pseNode.getUserObject())[column];
					if (column == 2) {

						if (str == null || str.length() == 0)
							return "<unspecified>";
						else
							str = MeasurementGroupingHelper.abbreviateVariance(str);
					}

					return str;
				} else
					return "";

			// Not reachable while getColumnCount reports three columns.
			default:
				assert false;
				return pseNode.getUserObject();
			}
		}

		/**
		 * The cast relies on every node being a PSEMutableTreeNode, which buildTreeWithVariables
		 * ensures.
		 */
		@Override
		public Object getChild(Object parent, int index) {

			PSEMutableTreeNode pseNode = (PSEMutableTreeNode) parent;
			return pseNode.getChildAt(index);
		}

		@Override
		public int getChildCount(Object parent) {

			PSEMutableTreeNode pseNode = (PSEMutableTreeNode) parent;
			return pseNode.getChildCount();
		}
	}

	/**
	 * The icon name is the resource key of the performed-experiment entity class with ".Icon"
	 * appended.
	 */
	private static final Icon EXPERIMENT_ICON = ImageCache.getIcon(PSEResource.getInstance().getKeyFor(
			ExperimentPerformedEntity.class)
			+ ".Icon");

	private static final Icon VARIABLE_ICON = ImageCache.getIcon("completionVariableIcon");

	/**
	 * Result of the last operation - variance model text if okay was hit and null
	 * if cancelled.
	 */
	private String m_Result = null;

	/**
	 * Creates a new measurement group dialog. All parameters must be non-null.
	 * 
	 * @param owner
	 *            The owner component.
	 * 
	 * @param uniqueSensors
	 *            The sensors to be grouped.
	 * 
	 * @param entity
	 *            The model validation entity the sensors belong to.
	 * 
	 * @param sensorCache
	 *            The cache providing variables, groups and variances per sensor.
	 * 
	 * @param canPick
	 *            Whether picking an existing measured variable is allowed.
	 * 
	 * @return The requested dialog.
	 */
	public static MeasurementGroupRowsDialog createDialog(Component owner, Set<UniqueSensor> uniqueSensors,
			AbstractModelValidationEntity entity, final SensorGroupCache sensorCache, boolean canPick) {

		// The dialog is only constructed here, not shown; the caller must make it visible, and
		// that call blocks because the dialog is modal.
		MeasurementGroupRowsDialog dlg;

		// A JDialog owner goes to the Window constructor. Any owner that is neither a JDialog nor
		// a JFrame falls back to the window DialogUtilities returns for a null component.
		if (owner instanceof JDialog)
			dlg = new MeasurementGroupRowsDialog((JDialog) owner, uniqueSensors, entity, sensorCache, canPick);
		else
			if (owner instanceof JFrame)
			dlg = new MeasurementGroupRowsDialog((JFrame) owner, uniqueSensors, entity, sensorCache, canPick);
		else
			dlg = new MeasurementGroupRowsDialog(DialogUtilities.getWindowForComponent(null), uniqueSensors,
					entity, sensorCache, canPick);

		return dlg;
	}

	private MeasurementGroupRowsDialog(Window window, Set<UniqueSensor> uniqueSensors,
			AbstractModelValidationEntity entity, final SensorGroupCache sensorCache, boolean canPick) {

		super(window);
		initDialog(uniqueSensors, entity, sensorCache, canPick);
	}

	private MeasurementGroupRowsDialog(JFrame parent, Set<UniqueSensor> uniqueSensors,
			AbstractModelValidationEntity entity, final SensorGroupCache sensorCache, boolean canPick) {

		super(parent);
		initDialog(uniqueSensors, entity, sensorCache, canPick);
	}

	/**
	 * Initialise the dialog. This is a shared routine for the Window and JFrame
	 * parent components.
	 */
	private void initDialog(Set<UniqueSensor> uniqueSensors, AbstractModelValidationEntity entity,
			final SensorGroupCache sensorCache, boolean canPick) {

		setTitle("Create measurement group");

		// The tree is built first because the tree table model created below wraps this root.
		PSEMutableTreeNode root = buildTreeWithVariables(uniqueSensors, entity, sensorCache);

		/* Find # of experiments involved */

		HashSet<String> experiments = new HashSet<String>();
		// A set counts each experiment name once; for example, 5 sensors in experiments A, A, B,
		// B, C give "5 sensors (across 3 experiments)".
		for (UniqueSensor uniqueSensor : uniqueSensors)
			experiments.add(uniqueSensor.getExperimentName());

		/*
		 * Create info field and option buttons
		 */
		String text = "Grouping the selected rows will force " + uniqueSensors.size() + " sensors (across "
				+ experiments.size() + " experiments) to share the same variance model.";
		JTextArea infoField = DialogUtilities.createMultiLineLabel(text);

		final JRadioButton option1 = new JRadioButton("Pick from an existing measured variable:");
		final JRadioButton option2 = new JRadioButton("Enter my own variance model:");

		DialogUtilities.insetBorder(option1, 0, 8, 0, 8);
		DialogUtilities.insetBorder(option2, 0, 8, 0, 8);

		/*
		 * Create center component
		 */
		final PSETreeTable tt = new PSETreeTable(new VariableTreeTableModel(root)) {

			private Font m_BoldFont;

			@Override
			public void updateUI() {

				// The bold font is derived from a fresh JLabel, so it follows the current look and
				// feel and is re-derived whenever the UI is updated.
				m_BoldFont = new JLabel().getFont().deriveFont(Font.BOLD);
				super.updateUI();
			}

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

				Component comp = super.prepareRenderer(renderer, row, column);
				// Comparing the model index keeps the check correct if the user reorders columns.
				// The String[] test skips experiment and root rows, whose user objects are plain
				// strings.
				if (convertColumnIndexToModel(column) >= 1) {
					Object node = getTree().getPathForRow(row).getLastPathComponent();
					PSEMutableTreeNode pseNode = (PSEMutableTreeNode) node;
					if (pseNode.getUserObject() instanceof String[]) {
						String[] s = (String[]) pseNode.getUserObject();
						if (s[1].startsWith(SENSOR_GROUP_TEXT) && comp instanceof JComponent) {
							JComponent jComp = (JComponent) comp;
							jComp.setFont(m_BoldFont);
						}
					}
				}

				return comp;
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {

				return super.getCellRenderer(row, column);
			}
		};

		/*
		 * Set up table properties
		 */
		tt.acceptExpandCollapseKeys(true);
		tt.acceptExpandAllKey(true);
		tt.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Single selection means the tree selection listener's first path is the only selected
		// row.
		tt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tt.getColumnModel().getColumn(0).setPreferredWidth(180);

		PSEBox northNorthBox = new PSEBox(BoxLayout.Y_AXIS, 0.0f);
		northNorthBox.add(Box.createVerticalStrut(8));
		northNorthBox.add(infoField);
		northNorthBox.add(Box.createVerticalStrut(8));

		PSEBox northBox = new PSEBox(BoxLayout.Y_AXIS, 0.0f);
		northBox.add(option1);
		northBox.add(Box.createVerticalStrut(8));

		JScrollPane scroll = new JScrollPane(tt);
		scroll.getViewport().setBackground(tt.getBackground());
		scroll.setPreferredSize(new Dimension(580, 220));
		DialogUtilities.insetBorder(scroll, 0, 32, 0, 8);

		// The pane starts empty and disabled; it is enabled only while option2 is selected.
		final MeasurementVariancePane variancePane = new MeasurementVariancePane("", VarianceModel.valueOf(""));
		variancePane.setDefaultModelAllowed(true);
		variancePane.setEnabled(false);
		variancePane.displaySensorName(false);
		if (entity instanceof ExperimentDesignEntity)
			variancePane.setBoundsEditingAllowed(false);
		DialogUtilities.insetBorder(variancePane, 0, 32, 0, 8);

		/*
		 * Create page end button
		 */
		final JButton okButton = new JButton(new AbstractAction("OK") {

			// An invalid model keeps the dialog open. A valid one closes it and records the model
			// text, which makes wasCancelled false.
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!variancePane.checkValidity())
					return;

				dispose();
				setResult(variancePane.getVarianceModel().toString());
			}
		});
		// Stays disabled until the variance pane listener below finds a usable model.
		okButton.setEnabled(false);

		DialogUtilities.registerEscapeAction(this);

		PSEBox btnBox = new PSEBox(BoxLayout.X_AXIS, 1.0f);
		btnBox.continuouslySizeContentsEvenly(true);
		btnBox.add(Box.createHorizontalGlue());
		btnBox.add(okButton);
		btnBox.add(Box.createHorizontalStrut(8));
		// Cancel does not touch m_Result, so a dialog closed this way reports cancelled unless a
		// result was set earlier.
		btnBox.add(new JButton(new DisposeWindowAction("Cancel")));

		PSEBox southBox = new PSEBox(BoxLayout.Y_AXIS, 0.0f);
		southBox.add(Box.createVerticalStrut(8));
		southBox.add(option2);
		southBox.add(variancePane);

		PSEBox southSouthBox = new PSEBox(BoxLayout.Y_AXIS, 0.0f);
		southSouthBox.add(Box.createVerticalStrut(16));
		southSouthBox.add(btnBox);

		JPanel innerPanel = new JPanel(new BorderLayout());
		innerPanel.setBorder(new TitledBorderBuilder(" Please select a variance model ").fontStyle(Font.BOLD).build());
		innerPanel.add(northBox, BorderLayout.NORTH);
		innerPanel.add(scroll, BorderLayout.CENTER);
		innerPanel.add(southBox, BorderLayout.SOUTH);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		mainPanel.add(northNorthBox, BorderLayout.NORTH);
		mainPanel.add(innerPanel, BorderLayout.CENTER);
		mainPanel.add(southSouthBox, BorderLayout.SOUTH);

		/*
		 * Add radio behaviour
		 */
		ButtonGroup group = new ButtonGroup();
		group.add(option1);
		group.add(option2);

		option2.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				variancePane.setEnabled(option2.isSelected());

				tt.setEnabled(!option2.isSelected());
				// The selection is cleared so the disabled table shows no chosen row; the pane
				// keeps whatever model was last copied into it.
				if (!tt.isEnabled())
					tt.clearSelection();
			}
		});

		/*
		 * Set tree properties
		 */
		tt.getTree().expandAll(true);
		tt.getTree().setCellRenderer(new ExperimentGroupTreeCellRenderer());

		/*
		 * Show the variance model of the selected variable in the variance pane
		 */
		tt.getTree().addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {

				// The path is null after the selection is cleared, and returning early then leaves
				// the pane's current model in place.
				TreePath firstSelected = tt.getTree().getSelectionPath();
				if (firstSelected == null)
					return;

				Object obj = ((DefaultMutableTreeNode) firstSelected.getLastPathComponent()).getUserObject();
				// Only variable leaves carry a variance; selecting an experiment or the root loads
				// an empty model.
				if (obj instanceof String[]) {
					String[] cells = (String[]) obj;
					variancePane.setVarianceModel(VarianceModel.valueOf((cells[2])));
				} else
					variancePane.setVarianceModel(VarianceModel.valueOf(""));
			}
		});

		/*
		 * Add listener to validate the variance model when it changes.
		 */
		variancePane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				/*
				 * Grab variance model
				 */
				VarianceModel vm = variancePane.getVarianceModel();
				// For example, a null model or an empty string disables OK, as does a model whose
				// error string is set.
				String varianceModel = (vm == null ? "" : vm.toString());
				okButton.setEnabled(vm != null && vm.getErrorString() == null && varianceModel.length() > 0);
			}
		});

		// The listeners are registered before this point, so selecting option2 here runs its
		// listener, which enables the pane and disables the table; with canPick the table stays
		// enabled and the pane stays disabled from its set-up.
		if (canPick)
			option1.setSelected(true);
		else {
			option1.setEnabled(false);
			option2.setSelected(true);
		}

		/*
		 * Finish
		 */
		getContentPane().add(mainPanel);
		// Enter triggers OK, but only while OK is enabled.
		getRootPane().setDefaultButton(okButton);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		pack();
	}

	/**
	 * Sensors are grouped under one child per experiment name, found through the map. Each
	 * variable of each sensor adds a leaf. The label is "Sensor group N" when the cache gives N >
	 * 0, otherwise the sensor name. For example, a sensor with group id 2 and variables [a, b]
	 * adds {a, "Sensor group 2", v} and {b, "Sensor group 2", v}. A sensor with no variables still
	 * creates its experiment node, which then has no leaves.
	 */
	private static PSEMutableTreeNode buildTreeWithVariables(Set<UniqueSensor> uniqueSensors,
			AbstractModelValidationEntity entity, final SensorGroupCache sensorCache) {

		String rootName = null;

		if (entity instanceof ExperimentDesignEntity)
			rootName = "Experiments";
		else
			rootName = "Performed experiments";

		PSEMutableTreeNode root = new PSEMutableTreeNode(rootName);
		HashMap<String, PSEMutableTreeNode> map = new HashMap<String, PSEMutableTreeNode>();

		for (UniqueSensor us : uniqueSensors) {

			String x = us.getExperimentName();
			PSEMutableTreeNode node = map.get(x);
			if (node == null) {
				node = new PSEMutableTreeNode(x);
				root.add(node);
				map.put(x, node);
			}

			List<String> vars = sensorCache.variablesForSensor(us);
			int groupID = sensorCache.getGroupId(us);
			for (String var : vars) {

				String group;
				if (groupID > 0)
					group = SENSOR_GROUP_TEXT + groupID;
				else
					group = us.getSensorName();

				String variance = sensorCache.varianceForSensor(us);
				node.add(new PSEMutableTreeNode(new String[] { var, group, variance }));
			}
		}

		// Sorting after all nodes are added means the experiment order shown does not depend on
		// the set's iteration order.
		TreeUtilities.sortChildrenIgnoreCase(root);
		return root;
	}

	/**
	 * Indicates if the last modal dialog operation was cancelled or not.
	 * 
	 * @return {@code true} if cancelled, {@code false} otherwise.
	 */
	public boolean wasCancelled() {

		// A result stays null until OK succeeds, because the OK action always stores a non-null
		// string.
		return m_Result == null;
	}

	/**
	 * Sets the result of the last modal dialog operation.
	 * 
	 * @param value
	 *            The value, or {@code null} to indicate the operation was
	 *            cancelled.
	 */
	public void setResult(String value) {

		m_Result = value;
	}

	/**
	 * Returns the result of the last modal dialog operation.
	 * 
	 * @return The value, or {@code null} to indicate the operation was cancelled.
	 */
	public String getResult() {

		return m_Result;
	}
}

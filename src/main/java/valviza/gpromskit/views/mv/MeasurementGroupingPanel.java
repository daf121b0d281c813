/*
 * Shows the sensors of a model validation entity in a tree table and lets the user arrange them
 * into measurement groups, each with a variance model. Three selection-driven actions group,
 * ungroup, or set a variance model. Each changes data through m_CrappyHelper and then calls
 * updateView, which rebuilds m_SensorGroupCache and the tree model while keeping the current
 * expansion. A sort combo switches between experiment-major and sensor-major layouts, and a
 * spinner sets how deep the tree opens. While the owning dockable is visible a session listener
 * stays registered, and an optional validator reports unassigned sensors as a warning or parameter
 * counts as info.
 */
package valviza.gpromskit.views.mv;

import com.google.common.base.Strings;
import com.valviza.swing.tree.PSETree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import valviza.commonkit.models.Session;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.FocusAwareTreeCellRenderer;
import valviza.commonkit.views.PSETreeTable;
import valviza.commonkit.views.PSETreeTableModel;
import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.EstimateVariable;
import valviza.gpromskit.models.mv.SensorGroup;
import valviza.gpromskit.models.mv.SensorGroupCache;
import valviza.gpromskit.models.mv.UniqueSensor;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.grain.event.SessionListener;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSEMutableTreeNode;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.TreeExpansionRememberer;
import valviza.util.gui.Validator;

public class MeasurementGroupingPanel extends JPanel
{
  /**
   * Pixel spacing used between header controls, between buttons, in border insets and as extra
   * combo width.
   */
  private static final int GAP = 8;

  private static final String EXPERIMENT_MAJOR_SORT_OPTION = "experiment then sensor";
  private static final String SENSOR_MAJOR_SORT_OPTION = "sensor then experiment";
  /**
   * The combo shows these strings in this order, and sortingBySensor maps the selected index back
   * through this array, so order and content must stay in step with that lookup.
   */
  private static final String[] SORTING_OPTIONS =
  {
    EXPERIMENT_MAJOR_SORT_OPTION,
    SENSOR_MAJOR_SORT_OPTION
  };

  /**
   * Text shown in red in a value column for a top-level sensor row whose cell is empty;
   * package-visible so other classes in this package can reuse it.
   */
  static final String UNSPECIFIED_STRING = "<unspecified>";

  /**
   * Dark green foreground used for unselected string nodes in the tree column.
   */
  private static final Color VARIABLE_LABEL_COLOR = new Color(0x004000);

  private static final Icon SENSOR_GROUP_ICON = ImageCache.getIcon("sensorGroupIcon");
  private static final Icon SENSOR_ICON = ImageCache.getIcon("sensorIcon");
  private static final Icon VARIABLE_ICON = ImageCache.getIcon("completionVariableIcon");

  /**
   * Builds a new group from the sensors under the selected rows, choosing the group's variance
   * model automatically when the selection agrees on one, and otherwise asking the user.
   */
  private final class AddGroupTreeAction extends AbstractAction implements ListSelectionListener
  {
    private AddGroupTreeAction()
    {
      super("Group selected");
    }

    // ------
    // p u b l i c   m e t h o d s
    // ------

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e)
    {
      // Get the sensors...
      HashSet<UniqueSensor> uniqueSensors = m_TreeTable.collectSelectedUniqueSensors();

      // Check variance model...
      String varianceToUse = null;

      // canPick tells the dialog whether any selected sensor already has a variance model to
      // offer; foundVariance records whether one was seen at all.
      boolean canPick = true;
      boolean foundVariance = false;
      // Ends with varianceToUse set only if at least one sensor has a model and no other non-null
      // model differs, ignoring case. For example, "Constant" and null gives "Constant" with no
      // dialog, while "Constant" and "Linear" gives null and opens the dialog with canPick true.
      for (UniqueSensor us : uniqueSensors)
      {
        final String selectedVariance = m_SensorGroupCache.varianceForSensor(us);
        if (varianceToUse == null)
        {
          if (selectedVariance != null)
          {
            varianceToUse = selectedVariance;
            foundVariance = true;
          }
        }
        else
        {
          if (selectedVariance != null && !varianceToUse.equalsIgnoreCase(selectedVariance))
          {
            varianceToUse = null;
            break;
          }
        }
      }
      if (!foundVariance)
      {
          canPick = false;
      }

      // A null here means either a conflict or no model at all; a cancelled dialog leaves it null,
      // so nothing is grouped.
      if (varianceToUse == null)
      {
        // Ask the user for the variance model of the new group...
        final Container parent = getTopLevelAncestor();
        MeasurementGroupRowsDialog dlg = MeasurementGroupRowsDialog.createDialog(parent, uniqueSensors, m_Entity, m_SensorGroupCache, canPick);
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);
        if (!dlg.wasCancelled())
        {
          varianceToUse = dlg.getResult();
        }
        dlg.dispose();
      }

      if (varianceToUse != null)
      {
        // addNewGrouping returns the ID of the new group, which is then used to find, open and
        // select its rows in the rebuilt tree.
        final int newGroup = m_CrappyHelper.addNewGrouping(uniqueSensors.toArray(new UniqueSensor[uniqueSensors.size()]), varianceToUse);
        updateView();
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
        {
          public void run()
          {
            // findTreeRowsWithGroupID is called a second time so the rows it returns match the
            // tree after the expansion above.
            expandTreeTableRows(findTreeRowsWithGroupID(newGroup));
            m_TreeTable.setSelectionRows(findTreeRowsWithGroupID(newGroup));
          }
        });
      }
    }

    public void valueChanged(ListSelectionEvent e)
    {
      setEnabled(shouldEnable());
    }

    // ------
    // p r i v a t e   m e t h o d s
    // ------

    private boolean shouldEnable()
    {
      // Enabled when the selection spans at least two ungrouped sensors, sensors from different
      // groups, or part (but not all) of a single group.
      boolean rval;

      if (!isWritable())
      {
        return false;
      }

      final int[] selectedRows = m_TreeTable.getSelectedRows();
      final HashSet<UniqueSensor> uniqueSensors = m_TreeTable.collectUniqueSensors(selectedRows);
      if (!uniqueSensors.isEmpty() && selectedRows.length >= 1)
      {
        boolean unspecifiedSeen = false;
        int prevGroupID = Integer.MIN_VALUE;
        for (UniqueSensor us : uniqueSensors)
        {
          // A group ID of zero or less marks a sensor that is not in any group.
          final int groupID = m_SensorGroupCache.getGroupId(us);
          if (groupID <= 0)
          {
            // A second ungrouped sensor is enough to form a new group, so the answer is known at
            // once.
            if (unspecifiedSeen)
            {
              return true;
            }
            else
            {
              unspecifiedSeen = true;
            }
          }
          // Any change of group ID between sensors, including from ungrouped to grouped, means the
          // selection mixes groups and grouping is allowed.
          if (prevGroupID != Integer.MIN_VALUE)
          {
            if (groupID != prevGroupID)
            {
              return true;
            }
          }
          prevGroupID = groupID;
        }
        // If prevGroupID is zero or less here, the selection held just one ungrouped sensor and
        // nothing else, which is not enough to group.
        if (prevGroupID > 0)
        {
          // All selected sensors share one group: only enable if part of that group is left unselected.
          final List<UniqueSensor> nonSelectedSensorsInGroup =
              m_SensorGroupCache.findSensorsInGroup(prevGroupID);

          // Example: group 2 holds A, B and C and rows A and B are selected; removing them leaves
          // C, so the action is enabled. Selecting the group's parent row clears the list and
          // disables it, since the whole group would simply be regrouped.
          for (int selectedRow : selectedRows)
          {
            List<UniqueSensor> sensorsInRow = m_TreeTable.getUniqueSensorsForRow(selectedRow);
            // A selected row with no sensors returns true immediately.
            if (sensorsInRow.isEmpty())
            {
              return true;
            }
            else if (sensorsInRow.size() > 1)
            {
              // Parent row selected...
              nonSelectedSensorsInGroup.clear();
              break;
            }
            else
            {
              final UniqueSensor us = sensorsInRow.iterator().next();
              nonSelectedSensorsInGroup.remove(us);
            }
          }

          if (nonSelectedSensorsInGroup.size() > 0)
          {
            rval = true;
          }
          else
          {
            rval = false;
          }

        }
        else
        {
          rval = false;
        }
      }
      else
      {
        rval = false;
      }
      return rval;
    }
  }

  /**
   * Removes the sensors under the selected rows from their measurement groups, then selects the
   * rows of the sensors it reports as ungrouped.
   */
  private final class UngroupRowsTreeAction extends AbstractAction implements ListSelectionListener
  {
    private UngroupRowsTreeAction()
    {
      super("Ungroup selected");
    }

    // ------
    // p u b l i c   m e t h o d s
    // ------

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e)
    {
      HashSet<UniqueSensor> uniqueSensors = m_TreeTable.collectSelectedUniqueSensors();
      UniqueSensor[] usArray = uniqueSensors.toArray(new UniqueSensor[0]);
      // A TreeSet keeps the selected group indices unique and in ascending order.
      Set<Integer> selectedMeasureGroups = new TreeSet<Integer>();
      int[] rows = m_TreeTable.getSelectedRows();
      for (int row : rows)
      {
        // Column 0 holds the tree node value, so a SensorGroup here means the user picked a whole
        // group row.
        final Object val = m_TreeTable.getValueAt(row, 0);
        if (val instanceof SensorGroup)
        {
          final int groupID = ((SensorGroup) val).getGroupId();
          if (groupID > 0)
          {
            // Group IDs start at 1, and the index passed on is one less, so group 1 is sent as 0.
            selectedMeasureGroups.add(groupID - 1);
          }
          else
          {
            Debug.warn("I was told that this was a Measurement Group node!");
          }
        }
      }
      // The returned set lists the sensors taken out of groups; it drives the expansion and
      // selection after the rebuild below.
      final Set<UniqueSensor> ungrouped = m_CrappyHelper.removeExperimentsFromGroups(usArray, selectedMeasureGroups);
      updateView();
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          expandTreeTableRows(findTreeRowsWithSensors(ungrouped));
          m_TreeTable.setSelectionRows(findTreeRowsWithSensors(ungrouped));
        }
      }
      );
    }

    public void valueChanged(ListSelectionEvent e)
    {
      // Enabled while writable and any selected row belongs to a group with ID greater than zero,
      // whether that row is the group or one of its sensors.
      boolean aGroupSelected = false;

      final int[] rows = m_TreeTable.getSelectedRows();
      for (int row : rows)
      {
        final int groupID = m_TreeTable.getGroupIDForRow(row);
        if (groupID > 0)
        {
          aGroupSelected = true;
          break;
        }
      }
      setEnabled(aGroupSelected && isWritable());
    }
  }

  /**
   * Opens the variance model dialog for the selection; the work is shared with the double-click
   * handler through doSetVarianceTreeAction.
   */
  private final class SetVarianceTreeAction extends AbstractAction implements ListSelectionListener
  {
    private SetVarianceTreeAction()
    {
      super("Set variance model...");
    }

    // ------
    // p u b l i c   m e t h o d s
    // ------

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e)
    {
      doSetVarianceTreeAction();
    }

    public void valueChanged(ListSelectionEvent e)
    {
      setEnabled(shouldEnable());
    }

    // ------
    // p r i v a t e   m e t h o d s
    // ------

    private boolean shouldEnable()
    {
      // Enabled only if at least one selected row is ungrouped or is a group row, the cases
      // canSetVarianceForRow accepts.
      if (m_TreeTable.getSelectedRowCount() < 1 || !isWritable())
      {
        return false;
      }
      else
      {
        int[] selectedRows = m_TreeTable.getSelectedRows();
        for (int selectedRow : selectedRows)
        {
          if (m_TreeTable.canSetVarianceForRow(selectedRow))
          {
            return true;
          }
        }
        return false;
      }
    }
  }

  /**
   * Reached from the button and from a double-click in the table. The double-click path does not
   * check writability first, so the check here is what blocks edits on a read-only entity.
   */
  void doSetVarianceTreeAction()
  {
    if (!isWritable())
    {
      return;
    }

    HashSet<UniqueSensor> uniqueSensors =
        m_TreeTable.collectSelectedUniqueSensors();

    final Container parent = getTopLevelAncestor();
    MeasurementSetVarianceDialog dlg =
        MeasurementSetVarianceDialog.createDialog(parent, uniqueSensors, m_Entity, m_SensorGroupCache);
    dlg.setLocationRelativeTo(parent);
    dlg.setVisible(true);
    if (!dlg.wasCancelled())
    {
      String result = dlg.getResult();
      // A null or empty result leaves the model unchanged and skips the rebuild.
      if (result != null && result.length() > 0)
      {
        m_CrappyHelper.assignVarianceModel(uniqueSensors, result);
        updateView();
      }
    }
    dlg.dispose();
  }

  /**
   * Keeps the session listener registered only while the owning dockable is visible. The listener
   * is recreated on show and set to null on hide, so a later show registers a fresh handler
   * instead of adding the same one twice.
   */
  private final class VisibilityListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      final boolean visible = Boolean.TRUE.equals(evt.getNewValue());
      if (visible)
      {
        if (m_RecreateGroupsHack == null)
        {
          m_RecreateGroupsHack = new MeasurementGroupingPanelSessionHandler(MeasurementGroupingPanel.this);
        }
        ServiceLocator.get(Session.class).addSessionListener(m_RecreateGroupsHack);
      }
      else
      {
        if (m_RecreateGroupsHack != null)
        {
          ServiceLocator.get(Session.class).removeSessionListener(m_RecreateGroupsHack);
          m_RecreateGroupsHack = null;
        }
      }
    }
  }

  /**
   * Gives group nodes a bold label with the group icon, sensor nodes a label ordered by the sort
   * choice, and string nodes a green label with the variable icon, all translated through
   * m_LabelProvider.
   */
  final class GroupingTreeCellRenderer extends FocusAwareTreeCellRenderer
  {

    /**
     * Creates a focus-aware tree cell renderer.
     *
     * @param focusComponent the focus component to observe
     */
    public GroupingTreeCellRenderer(JComponent focusComponent)
    {
      super(focusComponent);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof DefaultMutableTreeNode)
      {
        DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;
        if (tn.getUserObject() instanceof SensorGroup)
        {
          lbl.setIcon(SENSOR_GROUP_ICON);
          lbl.setDisabledIcon(SENSOR_GROUP_ICON);
        }
        else if (tn.getUserObject() instanceof UniqueSensor)
        {
          UniqueSensor sensor = (UniqueSensor) tn.getUserObject();
          if (SENSOR_ICON != null)
          {
            String sensorName = m_LabelProvider.getLabelFor(sensor.getSensorName());
            // Sensor-major sorting shows "sensor (experiment)" and experiment-major shows
            // "experiment : sensor". For example, sensor T1 in Exp1 reads "T1 (Exp1)" or "Exp1 :
            // T1".
            String text = sortingBySensor() ?
                sensorName + " (" + sensor.getExperimentName() + ")" :
                sensor.getExperimentName() + " : " + sensorName;
            lbl.setText(text);
            lbl.setIcon(SENSOR_ICON);
            lbl.setDisabledIcon(SENSOR_ICON);
          }
          lbl.setIcon(SENSOR_ICON);
          lbl.setDisabledIcon(SENSOR_ICON);
        }
        else if (tn.getUserObject() instanceof String)
        {
          lbl.setText(m_LabelProvider.getLabelFor(lbl.getText()));
          lbl.setIcon(VARIABLE_ICON);
          lbl.setDisabledIcon(VARIABLE_ICON);
        }

        // Foreground is set only for unselected rows, so selected rows keep the colours the
        // superclass chose for selection.
        if (!sel)
        {
          if (tn.getUserObject() instanceof String)
          {
            lbl.setForeground(VARIABLE_LABEL_COLOR);
          }
          else
          {
            lbl.setForeground(Color.BLACK);
          }
        }

        // The font is reset for every node because renderer labels are reused across rows, so a
        // bold group font would otherwise carry over to sensor rows.
        if (tn.getUserObject() instanceof SensorGroup)
        {
          lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
        }
        else
        {
          lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
        }
      }
      return lbl;
    }
  }

  /**
   * A tree table that styles value columns by node type and maps table rows to tree nodes, group
   * IDs and sensors for the actions above.
   */
  private static final class GroupingTreeTable extends PSETreeTable
  {
    private Font m_PlainFont;
    private Font m_BoldFont;

    private GroupingTreeTable(PSETreeTableModel model)
    {
      super(model);
    }

    /**
     * Both fonts come from a fresh JLabel so they follow the current look and feel. They are set
     * before super.updateUI, which lets any rendering it triggers find them already set.
     */
    public void updateUI()
    {
      // Refresh the cached fonts whenever the look and feel changes...
      m_BoldFont = new JLabel().getFont().deriveFont(Font.BOLD);
      m_PlainFont = new JLabel().getFont().deriveFont(Font.PLAIN);
      super.updateUI();
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
      Component comp = super.prepareRenderer(renderer, row, column);
      // The column index is converted to the model index so styling still targets value columns
      // after the user reorders columns.
      final int modColumn = convertColumnIndexToModel(column);

      if (!(comp instanceof JLabel))
      {
        return comp;
      }
      JLabel lbl = (JLabel) comp;

      if (modColumn >= 1)
      {
        Object node = getTree().getPathForRow(row).getLastPathComponent();
        PSEMutableTreeNode pseNode = (PSEMutableTreeNode) node;
        if (pseNode.getUserObject() instanceof SensorGroup)
        {
          lbl.setFont(m_BoldFont);
        }
        else
        {
          lbl.setFont(m_PlainFont);
        }
        // Only a sensor directly under the root with an empty cell gets the red marker; sensors
        // inside a group sit at level 2 and are left blank.
        if ((pseNode.getUserObject() instanceof UniqueSensor) &&
            (lbl.getText() == null || lbl.getText().length() == 0) &&
            pseNode.getLevel() == 1) // Level 0 is root node...
        {
          lbl.setText(UNSPECIFIED_STRING);
          lbl.setForeground(Color.RED);
        }
      }


      return comp;
    }

    /**
     * The row must be a visible row of the tree, since getPathForRow is used to reach the node.
     */
    public int getGroupIDForRow(int row)
    {
      Object node = getTree().getPathForRow(row).getLastPathComponent();
      return getTreeTableModel().getGroupIdForNode(node);
    }

    public List<UniqueSensor> getUniqueSensorsForRow(int row)
    {
      Object node = getTree().getPathForRow(row).getLastPathComponent();
      return getTreeTableModel().getUniqueSensorsForNode((PSEMutableTreeNode) node);
    }

    public HashSet<UniqueSensor> collectSelectedUniqueSensors()
    {
      return collectUniqueSensors(getSelectedRows());
    }

    /**
     * The HashSet removes duplicates, so selecting a group and one of its sensors counts that
     * sensor once.
     */
    public HashSet<UniqueSensor> collectUniqueSensors(int[] rows)
    {
      HashSet<UniqueSensor> sensors = new HashSet<UniqueSensor>();
      for (int row : rows)
      {
        sensors.addAll(getUniqueSensorsForRow(row));
      }
      return sensors;
    }

    /**
     * A variance model can be set on an ungrouped row or on a group row as a whole, but not on a
     * single sensor inside a group.
     */
    public boolean canSetVarianceForRow(int row)
    {
      if (getGroupIDForRow(row) <= 0)
      {
        return true;
      }
      Object node = getTree().getPathForRow(row).getLastPathComponent();
      if (getTreeTableModel().nodeIsSensorGroup(node))
      {
        return true;
      }
      return false;
    }

    public GroupingTreeTableModel getTreeTableModel()
    {
      return (GroupingTreeTableModel) super.getTreeTableModel();
    }

  }

  // ------
  // p r i v a t e   i n s t a n c e   v a r i a b l e s 
  // ------

  private SessionListener m_RecreateGroupsHack = new MeasurementGroupingPanelSessionHandler(this);
  private final AbstractModelValidationEntity m_Entity;
  private SensorGroupCache m_SensorGroupCache;
  private MeasurementGroupingHelper m_CrappyHelper;
  private GroupingTreeTable m_TreeTable;
  private GroupingTreeTableModel m_TreeTableModel;
  private JScrollPane m_TreeScrollPane;
  /**
   * Counts updateViewDeferred calls not yet handled; reset to zero after the one rebuild that
   * serves them all.
   */
  private int m_RefreshRowsDeferredCount;
  private JLabel m_TreeExpansionLabel;
  /**
   * Holds the depth the tree opens to, from 1 to 3; also used as the target depth when
   * expandTreeTableRows opens rows after grouping or ungrouping.
   */
  private SpinnerModel m_TreeExpansionLevel;
  private JSpinner m_TreeExpansionSpinner;
  private JLabel m_SortLabel;
  private JComboBox m_SortingCombo;
  private MiaLabelProvider m_LabelProvider;

  // ------
  // c o n s t r u c t o r
  // ------
  public MeasurementGroupingPanel(ComponentView<?> owner, ModelValidationProcessProvider pp)
  {
    super(new BorderLayout());
    m_Entity = pp.getScope();
    m_LabelProvider = new MiaLabelProvider(pp);
    create(owner);
  }

  // ------
  // private methods
  // ------

  private AbstractModelValidation getModelValidation()
  {
    return m_Entity.getModelValidation();
  }

  private boolean isWritable()
  {
    return m_Entity.isWritable();
  }

  /**
   * Internal creation method...
   */
  private void create(ComponentView<?> owner)
  {
    setLayout(new BorderLayout());
    m_SensorGroupCache = new SensorGroupCache(m_Entity);
    m_CrappyHelper = new MeasurementGroupingHelper(m_Entity, m_SensorGroupCache);

    final JPanel treeTablePanel = createTreeView();

    m_SortingCombo = new JComboBox(SORTING_OPTIONS);
    final Dimension comboSize =
        new Dimension(m_SortingCombo.getPreferredSize());
    comboSize.width += GAP;
    m_SortingCombo.setPreferredSize(comboSize);
    m_SortingCombo.setMaximumSize(comboSize);
    m_SortingCombo.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(ItemEvent e)
          {
            // Switching sort order renames column 0 in the model and copies that name to the
            // header column, then rebuilds the tree in the new order.
            m_TreeTableModel.setColumn0Name(sortingBySensor());
            m_TreeTable.getColumnModel().getColumn(0).setHeaderValue(m_TreeTable.getColumnName(0));
            updateView();
          }
        });

    m_TreeExpansionLabel = new JLabel("Expand to level: ");

    m_SortLabel = new JLabel("Sort by: ");

    // The model starts at 3 and is moved to 1 later on the event thread. That change fires the
    // listener below and collapses the tree to level 1 once the panel is built.
    m_TreeExpansionLevel = new SpinnerNumberModel(3, 1, 3, 1);
    m_TreeExpansionLevel.addChangeListener(
        new ChangeListener()
        {
          public void stateChanged(ChangeEvent e)
          {
            int level = (Integer) m_TreeExpansionLevel.getValue();
            m_TreeTable.getTree().expandToLevel(level);
          }
        }
    );

    m_TreeExpansionSpinner = new JSpinner(m_TreeExpansionLevel);
    m_TreeExpansionSpinner.setPreferredSize(new Dimension(40, 0));
    m_TreeExpansionSpinner.setMaximumSize(new Dimension(40, 200));

    SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            m_TreeExpansionLevel.setValue(1);
          }
        }
    );

    Box northBox = Box.createHorizontalBox();
    northBox.add(new JLabel("Measurements"));
    northBox.add(Box.createHorizontalGlue());
    northBox.add(m_SortLabel);
    northBox.add(m_SortingCombo);
    northBox.add(Box.createHorizontalStrut(GAP));
    northBox.add(m_TreeExpansionLabel);
    northBox.add(m_TreeExpansionSpinner);
    DialogUtilities.insetBorder(northBox, GAP, 0, GAP, 0);

    add(northBox, BorderLayout.NORTH);
    add(treeTablePanel, BorderLayout.CENTER);

    setPreferredSize(new Dimension(720, 540));

    // Fills the tree once now; this returns at once if the entity has no project yet.
    updateView();

    // The panel reacts to the owner's "dockableVisibility" property to add or remove its session
    // listener.
    owner.getDockable().addPropertyChangeListener(
        "dockableVisibility",
        new VisibilityListener());
  }

  private JPanel createTreeView()
  {
    m_TreeTableModel =
        new GroupingTreeTableModel(m_SensorGroupCache, m_Entity);

    m_TreeTable = new GroupingTreeTable(m_TreeTableModel);
    // Lets the table handle the keys for expand, collapse and expand all.
    m_TreeTable.acceptExpandCollapseKeys(true);
    m_TreeTable.acceptExpandAllKey(true);
    m_TreeTable.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    m_TreeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    m_TreeTable.getColumnModel().getColumn(0).setPreferredWidth(180);

    m_TreeTable.addMouseListener(
        new MouseAdapter()
        {
          public void mouseClicked(MouseEvent e)
          {
            JTable tbl = (JTable) e.getComponent();
            if (tbl != null)
            {
              final int row = tbl.rowAtPoint(e.getPoint());
              // Only an unmodified left double-click on view column 1, over a real row that
              // accepts a variance model, opens the dialog; rowAtPoint gives -1 below the last
              // row.
              if (e.getClickCount() == 2 && e.getModifiersEx() == 0 &&
                  SwingUtilities.isLeftMouseButton(e) &&
                  row >= 0 && tbl.columnAtPoint(e.getPoint()) == 1 &&
                  m_TreeTable.canSetVarianceForRow(row))
              {
                doSetVarianceTreeAction();
              }
            }
          }
        }
    );

    PSETree tree = m_TreeTable.getTree();
    tree.setCellRenderer(new GroupingTreeCellRenderer(m_TreeTable));
    // Collapses everything, then opens the hidden root's path so its children show as top-level
    // rows once the root is hidden.
    tree.expandAll(false);
    tree.expandPath(tree.getPathForRow(0));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);

    m_TreeScrollPane = new JScrollPane(m_TreeTable);
    m_TreeScrollPane.getViewport().setBackground(m_TreeTable.getBackground());
    m_TreeScrollPane.setRowHeaderView(new JTableHeader());

    PSEBox btnBox = new PSEBox(0, 0.5f);
    DialogUtilities.insetBorder(btnBox, GAP, 0, 0, 0);
    createTreeActions(btnBox);

    final JPanel treeTablePanel = new JPanel(new BorderLayout());
    treeTablePanel.add(m_TreeScrollPane, BorderLayout.CENTER);
    treeTablePanel.add(btnBox, BorderLayout.SOUTH);
    return treeTablePanel;
  }

  /**
   * Each action listens to the table's selection model and starts disabled until the first
   * selection event updates it.
   */
  private void createTreeActions(Box btnBox)
  {
    AddGroupTreeAction groupRowsAction = new AddGroupTreeAction();
    UngroupRowsTreeAction ungroupRowsAction = new UngroupRowsTreeAction();
    SetVarianceTreeAction setVarianceAction = new SetVarianceTreeAction();

    groupRowsAction.setEnabled(false);
    ungroupRowsAction.setEnabled(false);
    setVarianceAction.setEnabled(false);

    final ListSelectionModel lsm = m_TreeTable.getSelectionModel();
    lsm.addListSelectionListener(groupRowsAction);
    lsm.addListSelectionListener(ungroupRowsAction);
    lsm.addListSelectionListener(setVarianceAction);

    JButton groupButton = new JButton(groupRowsAction);
    final JButton ungroupButton = new JButton(ungroupRowsAction);
    final JButton setVarianceButton = new JButton(setVarianceAction);
    // All three buttons are sized to the widest preferred width plus 4 pixels so they line up
    // evenly.
    final int width = Math.max(groupButton.getPreferredSize().width, Math.max(ungroupButton.getPreferredSize().width, setVarianceButton.getPreferredSize().width)) + 4;
    groupButton.setPreferredSize(new Dimension(width, DialogUtilities.DEFAULT_BUTTON_HEIGHT));
    ungroupButton.setPreferredSize(new Dimension(width, DialogUtilities.DEFAULT_BUTTON_HEIGHT));
    setVarianceButton.setPreferredSize(new Dimension(width, DialogUtilities.DEFAULT_BUTTON_HEIGHT));
    btnBox.add(Box.createHorizontalGlue());
    btnBox.add(groupButton);
    btnBox.add(Box.createHorizontalStrut(GAP));
    btnBox.add(ungroupButton);
    btnBox.add(Box.createHorizontalStrut(GAP));
    btnBox.add(setVarianceButton);
    btnBox.add(Box.createHorizontalGlue());
  }

  /**
   * getStats is given a throwaway set here; only its return value, used as the variance parameter
   * count, is kept.
   */
  public String getInfoText()
  {
    int varianceCount = m_SensorGroupCache.getStats(new HashSet<UniqueSensor>());
    return buildInfoText(varianceCount);
  }

  /**
   * getStats fills the set with the sensors lacking a variance model. For example, three such
   * sensors give "3 sensor(s) have yet to be assigned a variance model."; none gives an empty
   * string.
   */
  public String getErrorText()
  {
    HashSet<UniqueSensor> unassigned = new HashSet<UniqueSensor>();
    m_SensorGroupCache.getStats(unassigned);
    return unassigned.isEmpty() ? "" : String.valueOf(unassigned.size()) + " sensor(s) have yet to be assigned a variance model.";
  }

  /**
   * Experiment design entities get no info text. Otherwise, 1 estimated parameter and 2 variance
   * parameters give "To estimate: 1 physical model parameter, and 2 variance model parameters".
   */
  private String buildInfoText(int varianceCount)
  {
    if (m_Entity instanceof ExperimentDesignEntity)
    {
      return "";
    }
    StringBuilder sb = new StringBuilder(256);
    sb.append("To estimate: ").append(countEstimatedParameters())
        .append(" physical model parameter");
    if (countEstimatedParameters() != 1)
    {
      sb.append('s');
    }
    sb.append(", and ").append(varianceCount).append(" variance model parameter");
    if (varianceCount != 1)
    {
      sb.append('s');
    }
    return sb.toString();
  }

  /**
   * Counts only estimate variables whose value is optimisable, so fixed ones are left out of the
   * physical parameter total.
   */
  private int countEstimatedParameters()
  {
    int estimatedParameterCount = 0;
    final List<EstimateVariable> estimatedVariables = getModelValidation().getEstimateVariables();
    for (EstimateVariable ev : estimatedVariables)
    {
      if (ev.isValueOptimisable())
      {
        estimatedParameterCount += 1;
      }
    }
    return estimatedParameterCount;
  }

  public void removeExperimentsFromGroups(String[] expts)
  {
    m_CrappyHelper.removeExperimentsFromMeasureGroups(expts);
  }

  /**
   * Coalesces bursts of requests into one rebuild. Three calls before the queue runs each queue a
   * task, but the first task rebuilds and resets the count to zero, so the other two see zero and
   * do nothing.
   */
  public void updateViewDeferred()
  {
    m_RefreshRowsDeferredCount++;
    SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            if (m_RefreshRowsDeferredCount > 0)
            {
              updateView();
              m_RefreshRowsDeferredCount = 0;
            }
          }
        });
  }

  public void updateView()
  {
    if (m_Entity.getProject() == null)
    {
      return;
    }

    // The cache must be rebuilt before the model, since the model reads group and variance data
    // from it.
    m_SensorGroupCache.rebuildCache();

    // Expansion is recorded, the tree collapsed, the model rebuilt, and the recorded expansion
    // restored, so the user's open nodes survive the rebuild.
    TreeExpansionRememberer rem = new TreeExpansionRememberer(m_TreeTable.getTree());
    m_TreeTable.getTree().expandAll(false);

    m_TreeTableModel.rebuild(sortingBySensor());

    rem.restore();
    SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            // Done later on the event thread to copy the tree's selection into the table's
            // selection model after the rebuild.
            m_TreeTable.setSelectionRows(m_TreeTable.getTree().getSelectionRows());
            m_TreeTable.invalidate();
            m_TreeTable.repaint();
          }
        });
  }

  private boolean sortingBySensor()
  {
    // Maps the combo's selected index back through SORTING_OPTIONS, so true means sensor-major
    // order.
    return (SENSOR_MAJOR_SORT_OPTION.equals(SORTING_OPTIONS[m_SortingCombo.getSelectedIndex()]));
  }

  /**
   * Besides returning the rows of the given group, this clears the current selection, expands the
   * first matching row (the group row) and selects every match. An ID of zero or less returns an
   * empty array and leaves the selection as it was.
   */
  int[] findTreeRowsWithGroupID(int groupID)
  {
    if (groupID <= 0)
    {
      return new int[0];
    }
    m_TreeTable.clearSelection();
    ArrayList<Integer> toSelect = new ArrayList<Integer>(m_TreeTable.getRowCount());
    boolean foundFirst = false;
    for (int r = 0; r < m_TreeTable.getRowCount(); r++)
    {
      if (m_TreeTable.getGroupIDForRow(r) == groupID)
      {
        toSelect.add(r);
        if (!foundFirst)
        {
          m_TreeTable.getTree().expandRow(r);
          foundFirst = true;
        }
      }
    }
    int[] newSel = new int[toSelect.size()];
    for (int i = 0; i < newSel.length; i++)
    {
      newSel[i] = toSelect.get(i);
    }
    m_TreeTable.setSelectionRows(newSel);
    return newSel;
  }

  /**
   * Returns each row whose sensors include any of the given ones, listed once per row; a group row
   * matches if any member matches. Unlike findTreeRowsWithGroupID it clears the selection but does
   * not set a new one.
   */
  int[] findTreeRowsWithSensors(Set<UniqueSensor> uniqueSensors)
  {
    if (uniqueSensors == null || uniqueSensors.isEmpty())
    {
      return new int[0];
    }
    m_TreeTable.clearSelection();
    // Sized to the row count as an upper bound, then trimmed to the rows actually found.
    int[] toSelect = new int[m_TreeTable.getRowCount()];
    int count = 0;
    for (int r = 0; r < m_TreeTable.getRowCount(); r++)
    {
      List<UniqueSensor> rowSensors = m_TreeTable.getUniqueSensorsForRow(r);
      for (UniqueSensor us : rowSensors)
      {
        if (uniqueSensors.contains(us))
        {
          toSelect[count++] = r;
          break;
        }
      }
    }

    int[] newSel = new int[count];
    System.arraycopy(toSelect, 0, newSel, 0, count);
    return newSel;
  }

  /**
   * Rows are expanded from the highest index down. Opening a row only adds rows below it, so the
   * indices of rows still waiting, which are all lower, stay valid.
   */
  private void expandTreeTableRows(int[] toExpand)
  {
    final int[] sorted = new int[toExpand.length];
    System.arraycopy(toExpand, 0, sorted, 0, sorted.length);
    Arrays.sort(sorted);
    int i = sorted.length;
    while (--i >= 0)
    {
      m_TreeTable.getTree()
          .expandPathToLevel(
              m_TreeTable.getTree().getPathForRow(sorted[i]), ((Integer) m_TreeExpansionLevel.getValue()).intValue());
    }
  }

  /**
   * Registers a validator for the table that reports only when the entity has experiments. A
   * missing variance model is a warning and takes precedence over the parameter-count info.
   */
  public void attachValidatorToManager(final DialogValidationManager dvm)
  {
    final Validator v = new Validator()
    {
      public Collection<Problem> getProblems()
      {
        if (getModelValidation().getExperimentCount() > 0)
        {
          final String error = getErrorText();
          if (!Strings.isNullOrEmpty(error))
          {
            return Problems.singleWarning(error);
          }
          final String info = getInfoText();
          if (!Strings.isNullOrEmpty(info))
          {
            return Problems.singleInfo(info);
          }
        }
        return Problems.none();
      }
    };
    // Validation reruns when nodes are inserted or removed or the structure changes, as happens on
    // each rebuild; plain node changes are ignored.
    m_TreeTableModel.addTreeModelListener(
        new TreeModelListener()
        {
          public void treeNodesChanged(TreeModelEvent e)
          {
          }

          public void treeNodesInserted(TreeModelEvent e)
          {
            dvm.validate(true);
          }

          public void treeNodesRemoved(TreeModelEvent e)
          {
            dvm.validate(true);
          }

          public void treeStructureChanged(TreeModelEvent e)
          {
            dvm.validate(true);
          }
        });
    dvm.attachValidator(m_TreeTable, v, m_TreeScrollPane);
  }
}

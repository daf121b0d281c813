/*
 * Builds the editing view for an experiment design entity as tabs: experiments and measurements, a
 * general tab with the design criterion selector and the estimated parameters table, and the
 * language editor inherited from the parent view. One DialogValidationManager collects the
 * validators of every panel, so the problems in all tabs are gathered in one place. The table
 * models keep no rows of their own: each read and edit goes through getExperimentDesign() to the
 * entity's current design, so changes land straight on the model. updateTabView refreshes only the
 * tab that is currently selected.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSESortableTable;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainViewFactory;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.models.mv.EstimateGroup;
import valviza.gpromskit.models.mv.ExperimentDesign;
import valviza.gpromskit.models.mv.IgnorableName;
import valviza.gpromskit.models.mv.ScopedSimpleSlicedPathList;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.views.mia.MiaTableCellRenderer;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mv.AbstractParameterTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.gpromskit.views.mv.ModelValidationProcessProvider;
import valviza.gpromskit.views.mv.TablePopupProviderPanel;
import valviza.util.Problem;
import valviza.util.gui.ColourUtilities;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEBox;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.SingleProblemTableValidator;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingTableModel;
import valviza.util.gui.ValidationPane;

/**
 * {@link ExperimentDesignView} provides a model view for the {@link ExperimentDesignEntity}
 * class.
 * Note: the assigment of improper values are to be ignored.
 *
 * @see ExperimentDesignEntity
 */
public class ExperimentDesignView extends AbstractModelValidationView<ExperimentDesignEntity> {

  /** The {@link MixedExperimentTableModel} type name when the experiment has been performed. */
  public static final String PERFORMED_TYPE = "Performed";

  /** The {@link MixedExperimentTableModel} type name when the experiment has not been performed. */
  public static final String TO_BE_DESIGNED_TYPE = "To be designed";

  /** The {@link DesignParametersTableModel} table name. */
  public static final String PARAM_TABLE_NAME = "Estimated parameters";

  /** The {@link MixedExperimentTableModel} header for the flag value. */
  private static final String DES_INCLUDE_HEADER = "Include in experiment design";

  //----------------------------------------------------------------------------------------------
  // Helper Attributes
  //----------------------------------------------------------------------------------------------

  public static final GrainViewFactory<ExperimentDesignEntity> FACTORY =
      new AbstractGrainViewFactory<ExperimentDesignEntity>() {
    // Each call builds a separate view for the given entity, so no state is shared between views.
    @Override
    public ExperimentDesignView createView(ExperimentDesignEntity ed) {
      return new ExperimentDesignView(ed);
    }
  };

  //----------------------------------------------------------------------------------------------
  // Widget Attributes
  //----------------------------------------------------------------------------------------------

  private MixedExperimentTableModel m_MixedExperimentTableModel = null;

  /** The dialog validation manager shared by the view's panels. */
  private final DialogValidationManager m_DVM = new DialogValidationManager();

  /** The parameters panel. */
  private final GeneralDesignPanel m_ParametersPanel = new GeneralDesignPanel(m_DVM);


  //----------------------------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------------------------

  /** Constructs a new experiment design view for the specified model.
   *
   * @param desEntity the {@link ExperimentDesignEntity} to support
   */
  public ExperimentDesignView(ExperimentDesignEntity desEntity) {
    // The field initializers run after super returns and before the next line, with m_DVM first
    // and m_ParametersPanel second because of their declaration order; this lets the parameters
    // panel call getModel() and get its error pane from an m_DVM that already exists.
    super(desEntity);

    // Setup views.
    m_MixedExperimentTableModel = new MixedExperimentTableModel();
    // The experiment panel and the parameters panel share m_DVM, so their validation problems are
    // reported through the same manager.
    m_ExperimentPanel = new ExperimentPanel(m_MixedExperimentTableModel, m_DVM);
    m_ExperimentPanel.attachValidatorToManager(m_DVM);
    m_MeasurementGroupsPanel.attachValidatorToManager(m_DVM);
    // The parameters table also reports to m_DVM, which created its error pane.
    m_ParametersPanel.attachValidatorToManager(m_DVM);
    // Tabs are placed by their GrainTab key, and the inherited editor panel is added last as the
    // language tab.
    insertTab(GrainTab.EXPERIMENTS_AND_MEASUREMENTS, m_ExperimentPanel);
    insertTab(GrainTab.GENERAL, m_ParametersPanel);
    insertTab(GrainTab.LANGUAGE, m_EditorPanel); // comes from parent

    // Update from original panels.
    getViewPanel().revalidate();
    // The tab listener is installed only once all tabs exist, so a change of tab always finds its
    // panel.
    initTabListener();

    // Pass state from model.
    setEditable(desEntity.isWritable());
  }


  //----------------------------------------------------------------------------------------------
  // State Management
  //----------------------------------------------------------------------------------------------

  /** Returns the experiment design being viewed.
   *
   * @return {@link ExperimentDesign}
   */
  ExperimentDesign getExperimentDesign() {
    // The design is fetched from the model on every call and never cached, so the table models
    // always see the current object.
    return getModel().getExperimentDesign();
  }

  @Override
  protected void updateTabView() {
    // Only the general and experiments tabs have a refresh here; selecting any other tab, such as
    // the language tab, does nothing in this method.
    switch (getTabbedPane().getSelectedGrainTab()) {
      case GENERAL:               m_ParametersPanel.updateView(); break;
      case EXPERIMENTS_AND_MEASUREMENTS:  m_ExperimentPanel.updateView();  break;
    }
  }

  //----------------------------------------------------------------------------------------------
  // Model
  //----------------------------------------------------------------------------------------------

  /** Table model which lists experiments together with their type, performed or to be
   * designed.
   */
  private class MixedExperimentTableModel extends AbstractExperimentListTableModel {

    /**
     * As an inner class it reaches the enclosing view's entity and its getExperimentDesign().
     */
    public MixedExperimentTableModel() {
      super(ExperimentDesignView.this.getModel());
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public Class<? extends AbstractExperimentEntity> getAllowedExperiments() {
      return AbstractExperimentEntity.class;
    }

    @Override
    public Object getValueAt(int rowIdx, int columnIdx) {
      IgnorableName ign = getExperiment(rowIdx);

      switch (columnIdx) {
        // A flag of 0 means the experiment was performed; any other flag value, e.g. 1, shows as
        // "To be designed". The other columns are left to the base class getValue.
        case 1: return (ign.getFlag() == 0) ? PERFORMED_TYPE : TO_BE_DESIGNED_TYPE;
        default: return getValue(ign, columnIdx);
      }
    }

    @Override
    protected String getOtherHeader(int columnIdx) {
      switch (columnIdx) {
        // Column 1 is headed "Type", and any other column passed here gets the include-in-design
        // header.
        case 1: return "Type";
        default: return DES_INCLUDE_HEADER;
      }
    }

    @Override
    protected int getExperimentCount() {
      // This and the following methods pass each count, lookup, insert and removal straight to the
      // design and return its result unchanged, so the rows always mirror the design's experiment
      // list.
      return getExperimentDesign().getExperimentCount();
    }

    @Override
    protected IgnorableName getExperiment(int idx) {
      return getExperimentDesign().getExperiment(idx);
    }

    @Override
    protected boolean addExperiment(IgnorableName ign) {
      return getExperimentDesign().addExperiment(ign);
    }

    @Override
    protected boolean addExperiment(int idx, IgnorableName ign) {
      return getExperimentDesign().addExperiment(idx, ign);
    }

    @Override
    protected IgnorableName removeExperiment(int idx) {
      return getExperimentDesign().removeExperiment(idx);
    }
  }

  /** A table model which exposes the estimate groups with their default value
   * and scaling factor. */
  private class DesignParametersTableModel extends AbstractParameterTableModel {
    /**
     * The column headers of the parameters table, in column order 0, 1, 2.
     */
    public static final String PARAMETER_STRING = "Estimated parameter";
    public static final String VALUE_STRING = "Value";
    public static final String SCALING_STRING = "Scaling factor";

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    public DesignParametersTableModel() {
      super(ExperimentDesignView.this.getModel());
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public Class<?> getColumnClass(int columnIdx) {
      // Column 0 keeps the class given by the base model, which the renderers set up in
      // createParametersTable rely on, while the value and scaling columns report Double so they
      // are edited as numbers.
      return (columnIdx == 0) ? super.getColumnClass(columnIdx) : Double.class;
    }

    @Override
    public String getColumnName(int columnIdx) {
      switch (columnIdx) {
        case 0: return PARAMETER_STRING;
        case 1: return VALUE_STRING;
        default: return SCALING_STRING;
      }
    }

    @Override
    protected Object getValue(EstimateGroup eg, int columnIdx) {
      switch (columnIdx) {
        case 1: return eg.getDefault();
        case 2: return eg.getScalingFactor();
        default: return super.getValue(eg, columnIdx);
      }
    }

    @Override
    protected void updateEstimateGroup(EstimateGroup eg, Object value, int rowIdx, int columnIdx) {
      // If a cell value cannot be parsed, e.g. "abc" typed into the Value column, the
      // NumberFormatException ends the method early, so the group is left unchanged and the base
      // update is never reached.
      try {
        switch (columnIdx) {
          case 1: eg.setDefault(TableUtilities.doubleValue(value)); break;
          case 2: eg.setScalingFactor(TableUtilities.doubleValue(value)); break;
        }
      } catch (NumberFormatException ex) {
        return;
      }

      // Column 0 edits and successful numeric edits both go on to the base class update.
      super.updateEstimateGroup(eg, value, rowIdx, columnIdx);
    }

    @Override
    public Problem getProblemForCell(Object value, int row, int column) {
      // Only the parameter-list cell of an existing row is checked; the new-row placeholder and
      // both numeric columns never report a problem.
      if (column != 0 || isNewRowIndex(row)) return null;
      return validateParameterList((ScopedSimpleSlicedPathList) value);
    }
  }

  //----------------------------------------------------------------------------------------------
  // View
  //----------------------------------------------------------------------------------------------

  /** The general tab displays a design criterion selector, and the list of estimated parameters
   * with their values and scaling factors. */
  private class GeneralDesignPanel extends TablePopupProviderPanel {

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    public GeneralDesignPanel(DialogValidationManager dvm) {
      // In TableLayout -1 means fill and -2 means preferred size: a single filling column, then
      // rows for the criterion box at its preferred height, the table taking the spare height, and
      // the problems pane at its preferred height.
      super(new TableLayout(new double[][] { { -1 }, { -2, -1, -2 }, }));
      setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      // The table must exist before createTablePanel runs, because that method takes the panel's
      // border title from the table's name.
      m_ParametersTable = createParametersTable();
      m_ProblemsPanel = dvm.createErrorPane();
      // Only one problem is shown at a time in the pane below the table.
      m_ProblemsPanel.setDisplayLimit(1);
      add(createGeneralBox(), "0,0");
      add(createTablePanel(m_ParametersTable), "0,1");
      add(m_ProblemsPanel, "0,2");
    }

    /** Create controls for browsing and manipulating the contents of a table.
     *
     * @param table the table to display the contents of
     * @return a {@code JPanel} which should be added to the view
     */
    private JPanel createTablePanel(PSESortableTable table) {
      // The table fills column 0 and the button column takes only its preferred width.
      double[][] layout = {
          {-1, -2},
          {-1},
      };

      JPanel panel = new JPanel(DialogUtilities.newTableLayout(layout));
      panel.add(new JScrollPane(table), "0,0");
      panel.add(createButtonPanel(table), "1,0");
      panel.setBorder(BorderFactory.createTitledBorder(panel.getBorder(), table.getName()));
      return panel;
    }


    private void attachValidatorToManager(DialogValidationManager dvm) {
      // The sortable table wraps the DesignParametersTableModel, so the validator is given the
      // unsorted model; the cast throws ClassCastException if that model does not implement
      // ValidatingTableModel.
      TableModel tm = m_ParametersTable.getUnsortedModel();
      dvm.attachValidator(m_ParametersTable, new SingleProblemTableValidator((ValidatingTableModel) tm));
    }


    /** Creates a panel of user interface buttons which pertain to each peer table.
     *
     * @param table the table to create the button controls for
     * @return a button panel for the specified table
     */
    private JPanel createButtonPanel(PSESortableTable table) {
      Action selectEstimateMiaAction = createSelectEstimateMiaActionAndAddEnablerSupport
            ("&Select...", "Select estimated parameters");

      // Removal uses the table's own delete action, so it acts on the rows selected in that table.
      Action removeAction = table.getDeleteAction();
      return DialogUtilities.createVerticalButtonPanel(new JButton[] {
          new JButton(selectEstimateMiaAction),
          DialogUtilities.createTextOnlyNonFocusingButton(removeAction)
      });
    }

    private PSESortableTable createParametersTable() {
      // The sorter's label provider and the cell renderer are both built from this single process
      // provider, so the table sorts and displays parameters from the same source.
      ProcessProvider processProvider = new ModelValidationProcessProvider(getModel());
      DesignParametersTableModel tableModel = new DesignParametersTableModel();
      PSESortableTable table = MVTables.newSortableTable(tableModel, m_CompletionQuery);

      table.setTableSorterComparator(new MiaTableSorterComparator(tableModel,
              new MiaLabelProvider(processProvider)));
      table.setName(PARAM_TABLE_NAME);
      table.enableCutAction();
      TableCellRenderer miaRenderer = new MiaTableCellRenderer(processProvider);
      // The same renderer is registered for String and for ScopedSimpleSlicedPathList cells, which
      // covers the parameter column whichever class the base model reports for it.
      table.setDefaultRenderer(String.class, miaRenderer);
      table.setDefaultRenderer(ScopedSimpleSlicedPathList.class, miaRenderer);
      // The parameter column is given 0.6 of the table width and the two numeric columns share
      // what remains.
      TableUtilities.sizeFirstColumn(table, 0.6);
      table.setMinimumRowsToShow(2);
      return table;
    }

    //--------------------------------------------------------------------------------------------
    // State Management
    //--------------------------------------------------------------------------------------------

    private JComponent createGeneralBox() {
      JLabel dcLabel = new JLabel("Design criterion");
      m_CriterionDescription = DialogUtilities.createMultiLineLabel(
          getExperimentDesign().getDesignCriterionDescription());
      // The description text is painted in a colour midway between the foreground and background,
      // which sets it apart from the editable controls.
      m_CriterionDescription.setForeground(
          ColourUtilities.midColor(
                  m_CriterionDescription.getForeground(),
                  m_CriterionDescription.getBackground()));
      JScrollPane scroll = new JScrollPane(m_CriterionDescription);
      scroll.setBorder(BorderFactory.createEmptyBorder());

      m_CriterionEditor = createCriterionEditor();

      dcLabel.setDisplayedMnemonic(KeyEvent.VK_D);
      dcLabel.setLabelFor(m_CriterionEditor);

      PSEBox dcBox = new PSEBox(BoxLayout.X_AXIS, 0);
      dcBox.add(dcLabel);
      dcBox.add(Box.createHorizontalStrut(16));
      dcBox.add(m_CriterionEditor);
      dcBox.add(Box.createHorizontalStrut(24));
      dcBox.add(scroll);
      // The whole criterion box is enabled only when the view is writable.
      dcBox.setEnabled(isWritable());

      dcBox.setAlignmentX(Component.LEFT_ALIGNMENT);

      // The label and description are pushed down by half the height difference so they line up
      // with the combo box; e.g. a 24 px combo and a 16 px label give space 8 and a 4 px top
      // inset, and a taller label is clamped to 0.
      int space = Math.max(0, m_CriterionEditor.getPreferredSize().height -
                              dcLabel.getPreferredSize().height);
      DialogUtilities.insetBorder(m_CriterionDescription, space / 2, 0, 0, 0);
      DialogUtilities.insetBorder(dcLabel, space / 2, 0, 0, 0);

      // A preferred width of Short.MAX_VALUE lets the description take all the width left in the
      // box, while its height is limited to two label lines.
      scroll.setPreferredSize(new Dimension(
          Short.MAX_VALUE, dcLabel.getPreferredSize().height * 2));
      DialogUtilities.insetBorder(dcBox, 0, 0, 12, 0);

      return dcBox;
    }

    private JComboBox m_CriterionEditor = null;
    private JTextArea m_CriterionDescription;

    private JComboBox createCriterionEditor() {
      DefaultComboBoxModel cbModel = new DefaultComboBoxModel(ExperimentDesign.DESIGN_CRITERION_STRINGS);
      JComboBox cb = new JComboBox(cbModel);
      cb.setEditable(false);

      // Use at least a quarter of the view panel's width.
      int width = Math.max(cb.getPreferredSize().width, getViewPanel().getPreferredSize().width / 4);

      Dimension size = new Dimension(width, cb.getPreferredSize().height);

      // Setting the preferred, minimum and maximum sizes to the same value stops the box layout
      // from stretching or squeezing the combo.
      cb.setPreferredSize(size);
      cb.setMinimumSize(size);
      cb.setMaximumSize(size);

      String dcName = getExperimentDesign().getDesignCriterionString();
      // The current criterion is selected by its display string, which must be one of
      // DESIGN_CRITERION_STRINGS for anything to be selected.
      cb.getModel().setSelectedItem(dcName);

      cb.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          JComboBox source = (JComboBox) evt.getSource();
          // The selected index is stored as the criterion itself, so the order of
          // DESIGN_CRITERION_STRINGS must match the criterion values used by ExperimentDesign.
          int dc = source.getSelectedIndex();
          int old = getExperimentDesign().getDesignCriterion();
          // An index of -1, meaning no selection, is ignored, and so is a selection equal to the
          // stored criterion, so re-applying the model's own value records no edit.
          if (dc >= 0 && dc != old) {
            getExperimentDesign().setDesignCriterion(dc);
            // The edit is recorded on the entity after the change, and only then is the
            // description text replaced to match the new criterion.
            getModel().addEdit();
            m_CriterionDescription.setText(
                getExperimentDesign().getDesignCriterionDescription());
          }
        }
      });

      return cb;
    }

    public void updateView() {
      // The combo is refreshed from the model with the current writability, and the table is
      // redrawn whether or not the combo exists.
      if (m_CriterionEditor != null) {
        String dc = getExperimentDesign().getDesignCriterionString();
        PSEComboBox.updateComboEditor(m_CriterionEditor, dc, isWritable());
      }

      refreshTable();
    }

    /**
     * Firing data-changed on the unsorted model makes the whole table read its rows again from the
     * design.
     */
    private void refreshTable() {
      ((AbstractTableModel) m_ParametersTable.getUnsortedModel()).fireTableDataChanged();
    }

    private final PSESortableTable m_ParametersTable;

    private final ValidationPane m_ProblemsPanel;
  }
}

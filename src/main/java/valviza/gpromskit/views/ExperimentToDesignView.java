/*
 * Provides the editing view for an experiment to be designed, where the duration, initial
 * conditions and controls each hold a guess, a fixed flag and lower and upper bounds. The
 * constructor builds each table model, wraps it in a table that uses one shared validating
 * renderer, assembles the panels and inserts the tabs. Every model reads and writes
 * BoundedQuantity objects taken from getExperiment(); after a successful edit it fires a row
 * update and calls updateEdit(). Validation goes through isCellValid, which returns a Problem; an
 * empty error marks a cell invalid without giving a message. Switching tabs refreshes only the
 * selected panel.
 */
package valviza.gpromskit.views;

import com.valviza.swing.table.PSESortableTable;
import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.mv.ControlVariable;
import valviza.gpromskit.models.mv.ExperimentToBeDesigned;
import valviza.gpromskit.models.mv.InitialVariable;
import valviza.gpromskit.models.mv.PiecewiseConstantControl;
import valviza.gpromskit.models.mv.PiecewiseLinearControl;
import valviza.gpromskit.models.mv.TimeInvariantControl;
import valviza.gpromskit.unitspec.MiaLabelProvider;
import valviza.gpromskit.views.mia.MiaTableSorterComparator;
import valviza.gpromskit.views.mv.AbstractExperimentTableModel;
import valviza.gpromskit.views.mv.MVTables;
import valviza.util.BoundedQuantity;
import valviza.util.PSENumericFormat;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.TableUtilities;
import valviza.util.gui.ValidatingDoubleRenderer;

/**
 * View for an ExperimentToDesignEntity. It adds bounds, fixed flags and a duration row to the
 * tables of the shared experiment view, plus a constraints tab and a measurements tab.
 */
public class ExperimentToDesignView extends AbstractExperimentView<ExperimentToDesignEntity> {
   
   // Table column widths for bound on fixable variable specs. See TableUtilities.setColumnPreferredWidths().
   private static final int[] FIXABLE_BOUNDS_TABLE_COLUMN_WIDTHS = new int[] {3000, 600, 300, 600, 600};
   
   /**
    * Used for three things: the duration table's component name, the title of its bordered panel,
    * and the label passed into the duration validation messages.
    */
   private static final String DURATION_TABLE_NAME = "Experiment duration";
   
   // Column names for bounded piecewise-constant and -linear control tables.
   
   private static String[] BPWC_COLUMN_NAMES = {
      "Interval guess", "Fixed interval?", "Interval lower bound", "Interval upper bound",
      "Start time", "End time",
      "Initial guess", "Fixed value?", "Lower bound", "Upper bound"
   };
      
   /**
    * Reuses the six interval columns of BPWC_COLUMN_NAMES so both piecewise tables show indices 0
    * to 5 the same way. It then adds a four-column block for the start value (6 to 9) and one for
    * the end value (10 to 13), giving 14 columns. The models' index switches depend on this
    * layout.
    */
   private static String[] BPWL_COLUMN_NAMES = {
      BPWC_COLUMN_NAMES[0], BPWC_COLUMN_NAMES[1], BPWC_COLUMN_NAMES[2], BPWC_COLUMN_NAMES[3],
      BPWC_COLUMN_NAMES[4], BPWC_COLUMN_NAMES[5],
      "Start guess", "Fixed start?", "Start lower bound", "Start upper bound", "End guess",
      "Fixed end?", "End lower bound", "End upper bound"
   };

   /**
    * Shared factory that builds one view for each entity passed to createView.
    */
   public static final GrainViewFactory<ExperimentToDesignEntity> FACTORY =
      new AbstractGrainViewFactory<ExperimentToDesignEntity>() {
         
         // Each call builds a new, fully assembled view for the given entity.
         public GrainView<ExperimentToDesignEntity> createView(ExperimentToDesignEntity exp) {
            return new ExperimentToDesignView(exp);
         }
      };

   /**
    * Constraints tab, built from this view in the constructor.
    */
   private final ConstraintPanel m_ConstraintPanel;
   /**
    * Measurements and sensors tab, built from this view in the constructor.
    */
   private final MeasurementAndSamplingPanel m_MeasurementPanel;
   /**
    * Kept as a field so BoundedGeneralPanel.updateView can fire a data change on it.
    */
   private final AbstractTableModel m_DurationTableModel;
   /**
    * Single-row table showing the experiment duration together with its bounds.
    */
   private final PSETable m_DurationTable;
   // Renderer that validates double values shown in the tables.
   private final ValidatingDoubleRenderer m_ValidatingDoubleRenderer;

   /**
    * The order of steps matters. The renderer is assigned first because every create*Table method
    * installs it. The tables are created before the panels because BoundedGeneralPanel reads
    * m_DurationTable and the IC table while it is built. Edit state is set only after all tabs are
    * inserted, because setEditable forwards to the duration table and to both extra panels.
    * completeConstruction runs last.
    */
   public ExperimentToDesignView(ExperimentToDesignEntity etbdEntity) {
      super(etbdEntity);
      // The renderer's number format comes from the ServiceLocator.
      m_ValidatingDoubleRenderer = new ValidatingDoubleRenderer(ServiceLocator.get(PSENumericFormat.class));
      m_DurationTableModel = new ExperimentDurationTableModel();
      m_DurationTable = createDurationTable(m_DurationTableModel);
      // These model and table fields belong to the superclass. Here they are filled with the
      // bounded subclasses defined below.
      m_IcTableModel = new BoundedInitialConditionTableModel();
      m_IcTable = createIcTable(m_IcTableModel);
      m_GeneralPanel = new BoundedGeneralPanel();
      m_ControlTypeTableModel = new BoundedControlTypeTableModel();
      m_ControlTypeTable = createControlTypeTable(m_ControlTypeTableModel);
      m_TiTableModel = new BoundedTimeInvariantControlTableModel();
      m_TimeInvariantControlTable = createTiTable(m_TiTableModel);
      m_PwcTableModel = new BoundedPiecewiseConstantControlTableModel();
      m_PiecewiseConstantControlTable = createPiecewiseTable("Piecewise-constant control", m_PwcTableModel);
      m_PwlTableModel = new BoundedPiecewiseLinearControlTableModel();
      m_PiecewiseLinearControlTable = createPiecewiseTable("Piecewise-linear control", m_PwlTableModel);
      m_ControlPanel = new ControlPanel();
      // Column resizing on both piecewise tables is started only after the control panel that
      // holds them has been built.
      m_PiecewiseConstantControlTable.initColumnResizing();
      m_PiecewiseLinearControlTable.initColumnResizing();
      m_ConstraintPanel = new ConstraintPanel(this);
      m_MeasurementPanel = new MeasurementAndSamplingPanel(this);
      insertTab(GrainTab.GENERAL, m_GeneralPanel);
      insertTab(GrainTab.CONTROLS, m_ControlPanel);
      insertTab(GrainTab.CONSTRAINTS, m_ConstraintPanel);
      insertTab(GrainTab.MEASUREMENTS_AND_SENSORS, m_MeasurementPanel);
      insertTab(GrainTab.LANGUAGE, m_EditorPanel);
      getViewPanel().revalidate();
      initTabListener();
      // The initial edit state follows whether the entity is writable.
      setEditable(etbdEntity.isWritable());
      completeConstruction(etbdEntity);
   }
   
   /**
    * The duration model has four columns, and index 1 is the Boolean "Fixed?" column, so it gets a
    * narrow preferred width. The table is sized for one row because the model never returns more
    * than one.
    */
   private PSETable createDurationTable(AbstractTableModel tableModel) {
      PSETable table = MVTables.newTable(tableModel);
      table.setName(DURATION_TABLE_NAME);
      // This tooltip states the positive-value rule that isCellValid enforces through
      // getPositiveBoundedQuantityText.
      table.getTableHeader().setToolTipText("Experiment duration and its bounds must be greater than zero if specified");
      table.setColumnSelectionAllowed(true);
      table.getColumnModel().getColumn(1).setPreferredWidth(50); // Fixed column.
      table.resizeColumns();
      table.setPreferredRowsToShow(1);
      table.setDefaultRenderer(Double.class, m_ValidatingDoubleRenderer);
      return table;
   }

   /**
    * Adds label-aware sorting, validated double rendering and the five fixed column widths for
    * name, guess, fixed, lower bound and upper bound. The widths must be set before resizeColumns
    * so they are taken into account.
    */
   @Override
   protected PSESortableTable createIcTable(AbstractTableModel tableModel) {
      PSESortableTable table = super.createIcTable(tableModel);
      // The comparator takes its labels from a MiaLabelProvider built from the model's process
      // provider.
      table.setTableSorterComparator(new MiaTableSorterComparator(tableModel, new MiaLabelProvider(getModel().getProcessProvider())));
      table.setDefaultRenderer(Double.class, m_ValidatingDoubleRenderer);
      TableUtilities.setColumnPreferredWidths(table, FIXABLE_BOUNDS_TABLE_COLUMN_WIDTHS);
      table.resizeColumns();
      return table;
   }
      
   /**
    * Works the same way as createIcTable, but for the time-invariant control table, which also has
    * five columns in the same order.
    */
   @Override
   protected PSESortableTable createTiTable(final AbstractTableModel tableModel) {
      PSESortableTable table = super.createTiTable(tableModel);
      table.setTableSorterComparator(new MiaTableSorterComparator(tableModel, new MiaLabelProvider(getModel().getProcessProvider())));
      table.setDefaultRenderer(Double.class, m_ValidatingDoubleRenderer);
      TableUtilities.setColumnPreferredWidths(table, FIXABLE_BOUNDS_TABLE_COLUMN_WIDTHS);
      table.resizeColumns();
      return table;
   }

   /**
    * Auto-resize is switched off so that the 10 or 14 columns keep their own widths instead of
    * being squeezed into the viewport width.
    */
   @Override
   protected PSETable createPiecewiseTable(String tableName, AbstractTableModel tableModel) {
      PSETable table = super.createPiecewiseTable(tableName, tableModel);
      // The tooltip states the rule checked through getControlIntervalsError, which compares the
      // summed intervals against the duration bounds.
      table.getTableHeader().setToolTipText(
         "<html>Control interval and bounds must be greater than zero and<br>satisfy the bounds specified for the experiment duration</html>");
      table.setDefaultRenderer(Double.class, m_ValidatingDoubleRenderer);
      // Don't automatically resize columns.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.resizeColumns();
      return table;
   }

   /**
    * Narrows the return type to ExperimentToBeDesigned, so the models below can reach the bounded
    * accessors without a cast.
    */
   @Override
   protected ExperimentToBeDesigned getExperiment() {
      return getModel().getExperiment();
   }

   /**
    * Refreshes only the panel of the selected tab. The language tab and any other tab fall to the
    * default branch and are not refreshed here.
    */
   @Override
   protected void updateTabView() {
      switch (getTabbedPane().getSelectedGrainTab()) {
         
         case GENERAL:
            m_GeneralPanel.updateView();
            break;
            
         case CONTROLS:
            m_ControlPanel.updateView();
            break;
            
         case CONSTRAINTS:
            m_ConstraintPanel.updateView();
            break;
            
         case MEASUREMENTS_AND_SENSORS:
            m_MeasurementPanel.updateView();
            break;
         
         default:
            break;
      }
   }

   /**
    * Only the controls tab has buttons that depend on the focused component; every other tab
    * leaves its buttons alone.
    */
   @Override
   protected void updateTabButtons(JComponent focusOwner) {
      switch (getTabbedPane().getSelectedGrainTab()) {
         
         case CONTROLS:
            m_ControlPanel.updateButtons(focusOwner);
            break;
         
         default:
            break;
      }
   }

   /**
    * Adds the constraints and measurements panels to the base class's sortable-table refresh.
    */
   @Override
   protected void updateSortableTables() {
      super.updateSortableTables();
      m_ConstraintPanel.updateSortableTables();
      m_MeasurementPanel.updateSortableTables();
   }
   
   /**
    * After the base arrangement for the experiment type, the constraints and measurements panels
    * rearrange themselves as well.
    */
   @Override
   protected void updateExpTypeComponents() {
      super.updateExpTypeComponents();
      m_ConstraintPanel.arrangeConstraints();
      m_MeasurementPanel.arrangeComponents();
   }
   
   /**
    * Passes the edit flag on to the components that belong only to this view. The flag matters
    * because the duration model checks isEditAllowed() before allowing an edit.
    */
   @Override
   public void setEditable(boolean flag) {
      super.setEditable(flag);
      m_DurationTable.setEditable(flag);
      m_ConstraintPanel.setEditable(flag);
      m_MeasurementPanel.setEditable(flag);
   }

   /**
    * After the base class updates the view for the given control, the matching piecewise table is
    * resized to fit its enclosing view. This is skipped while that table field is still null.
    */
   @Override
   protected void updateControlView(ControlVariable ctrl) {
      super.updateControlView(ctrl);
      if (ctrl instanceof PiecewiseConstantControl) {
         if (m_PiecewiseConstantControlTable != null)
            m_PiecewiseConstantControlTable.resizeToFitEnclosingView();
      }
      else if (ctrl instanceof PiecewiseLinearControl) {
         if (m_PiecewiseLinearControlTable != null)
            m_PiecewiseLinearControlTable.resizeToFitEnclosingView();
      }
   }
   
   /**
    * Maps a piecewise table column to the part of the intervals it checks. Column 0 (interval
    * guess) maps to VALUE, 2 (interval lower bound) to LB and 3 (interval upper bound) to UB. For
    * example, an edit in column 2 calls areIntervalsValid(LB) and returns an error if that check
    * fails. Every other index, including 1 and all value columns, returns null.
    */
   private Problem getControlIntervalsError(int columnOffset) {
      switch (columnOffset) {
      
         case 0:
            if (!getExperiment().areIntervalsValid(BoundedQuantity.Kind.VALUE)) {
               return Problems.newError("Total interval values are outside the bounds of experiment duration");
            }
            break;
         
         case 2:
            if (!getExperiment().areIntervalsValid(BoundedQuantity.Kind.LB)) {
               return Problems.newError("Total interval lower bounds are greater than the upper bound of experiment duration");
            }
            break;
         
         case 3:
            if (!getExperiment().areIntervalsValid(BoundedQuantity.Kind.UB)) {
               return Problems.newError("Total interval upper bounds are less than the lower bound of experiment duration");
            }
            break;
         
         default:
            break;
      }
      return null;
   }

   /*
    * Table models
    */

   private class ExperimentDurationTableModel extends AbstractExperimentTableModel {
      
      /**
       * Passes the enclosing view's model to the base experiment table model.
       */
      public ExperimentDurationTableModel() {
         super(ExperimentToDesignView.this.getModel());
      }
      
      @Override
      public Class<?> getColumnClass(int columnIdx) {
         // Column 1 holds the fixed flag; columns 0, 2 and 3 hold numbers.
         return (columnIdx == 1) ? Boolean.class : Double.class;
      }

      @Override
      public int getColumnCount() {
         // Four columns: guess, fixed, lower bound and upper bound.
         return 4;
      }

      @Override
      public String getColumnName(int columnIdx) {
         switch (columnIdx) {
            
            case 0:
               return "Initial guess";
               
            case 1:
               return "Fixed?";
                  
            case 2:
               return "Lower bound";
               
            default:
               return "Upper bound";
         }
      }

      @Override
      public int getRowCount() {
         // A steady-state experiment shows no duration row at all; any other experiment shows
         // exactly one.
         return getExperiment().isSteadyStateExperiment() ? 0 : 1;
      }

      /**
       * rowIdx is ignored because the only row is the duration. Every column returns null while no
       * duration has been set.
       */
      @Override
      public Object getValueAt(int rowIdx, int columnIdx) {
         // Row 0 is experiment duration.
         BoundedQuantity bq = getExperiment().getDuration();
         if (bq != null) {
            switch (columnIdx) {
            
               case 0:
                  return bq.getValue();
                  
               case 1:
                  return bq.isFixed();
                     
               case 2:
                  return bq.getLowerBound();
                  
               default:
                  return bq.getUpperBound();
            }
         }
         return null;
      }

      /**
       * Columns 0 and 1 are always editable when editing is allowed. Columns 2 and 3 are editable
       * only while the duration is not fixed, or when there is no duration yet. For example, with
       * a fixed duration, column 2 returns false.
       */
      @Override
      public boolean isCellEditable(int rowIdx, int columnIdx) {
         if (isEditAllowed()) {
            // Row 0 is experiment duration.
            BoundedQuantity bq = getExperiment().getDuration();
            // Bounds of a specified duration are editable only when it is not fixed.
            return ((bq == null) || (columnIdx < 2)) ? true : !bq.isFixed();
         }
         return false;
      }

      /**
       * The bounds columns need an existing duration. Column 0 can create the duration or remove
       * it.
       */
      @Override
      public void setValueAt(Object value, int rowIdx, int columnIdx) {
         // Repeats the editability check so that a direct call cannot change a bound while the
         // duration is fixed.
         if (!isCellEditable(rowIdx, columnIdx))
            return;
         // Row 0 is experiment duration.
         BoundedQuantity bq = getExperiment().getDuration();
         try {
            // Initial guess may be deleted.
            if (columnIdx == 0) {
               // A null or blank guess removes the duration completely, bounds included.
               if ((value == null) || (value.toString().trim().length() == 0))
                  getExperiment().setDuration(null);
               else {
                  // A parse failure throws NumberFormatException, which leaves the model unchanged
                  // and skips the update events.
                  double duration = TableUtilities.doubleValue(value);
                  if (bq != null)
                     bq.setValue(duration);
                  else {
                     // Default bounds are set around the new duration.
                     bq = new BoundedQuantity(duration, Math.max(0.0, duration * 0.8), Math.max(0.0, duration * 1.2));
                     getExperiment().setDuration(bq);
                  }
               }
            }
            else {
               // Edits to the fixed flag or the bounds are dropped when there is no duration to
               // hold them or the value is null.
               if ((value == null) || (bq == null))
                  return;
               switch (columnIdx) {
               
                  case 1:
                     bq.setFixed(TableUtilities.booleanValue(value));
                     break;
                  
                  case 2:
                     bq.setLowerBound(TableUtilities.doubleValue(value));
                     break;
                  
                  case 3:
                     bq.setUpperBound(TableUtilities.doubleValue(value));
                     break;
                  
                  default:
                     break;
               }
            }
         }
         catch (NumberFormatException ex) {
            return;
         }
         // This runs only after a successful change, so the row repaints and the edit state is
         // updated.
         fireTableRowsUpdated(rowIdx, rowIdx);
         updateEdit();
      }

      @Override
      public boolean getIgnoreLastModelRow() {
         // Returns false, so the last row is not flagged to be ignored. This model's only row is
         // the duration itself.
         return false;
      }

      @Override
      public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
         // The fixed flag column is never validated. The other columns are checked against the
         // positivity rule first, which yields a message, and then against the quantity's own
         // consistency, which yields an empty error.
         if (columnIdx != 1) {
            BoundedQuantity bq = getExperiment().getDuration();
            if (bq != null) {
               // The table name and the column index are passed in so the helper can build a
               // message for that cell.
               String message = AbstractExperimentView.getPositiveBoundedQuantityText(
                  DURATION_TABLE_NAME, bq, columnIdx);
               if (message != null)
                  return Problems.newError(message);
               if (!bq.isValid())
                  return Problems.emptyError();
            }
         }
         return null;
      }
   }
   
   private class BoundedInitialConditionTableModel extends InitialConditionTableModel {
      
      /**
       * Five-column variant of the initial condition model that shows the fixed flag and the
       * bounds of each variable's bounded value.
       */
      private BoundedInitialConditionTableModel() {
         super();
      }
      
      public Class<?> getColumnClass(int columnIdx) {
         // Column 0 is the name, 2 is the fixed flag, and 1, 3 and 4 are numbers.
         switch (columnIdx) {
         
            case 0:
               return String.class;
               
            case 2:
               return Boolean.class;
               
            default:
               return Double.class;
         }
      }
      
      @Override
      public int getColumnCount() {
         return 5;
      }

      @Override
      public String getColumnName(int columnIdx) {
         switch (columnIdx) {
         
            case 0:
               return "Variable name";
                  
            case 1:
               return "Initial guess";
                  
            case 2:
               return "Fixed?";
               
            case 3:
               return "Lower bound";
               
            default:
               return "Upper bound";
         }
      }

      /**
       * The whole OR expression is the condition of the ternary. Non-bound columns and the
       * new-entry row go to the base rule. A bound column on an existing row is locked when the
       * value is fixed. isNewRowIndex is checked before getInitialVariable, so the variable is
       * never looked up for the new-entry row index.
       */
      @Override
      public boolean isCellEditable(int rowIdx, int columnIdx) {
         // Fixed initial value precludes editing of bounds.
         return !((columnIdx == 3) || (columnIdx == 4)) || isNewRowIndex(rowIdx) ||
            !getExperiment().getInitialVariable(rowIdx).getBoundedValue().isFixed() ? super.isCellEditable(rowIdx, columnIdx) : false;
      }

      @Override
      protected Object getValue(InitialVariable iv, int columnIdx) {
         // Columns 2 to 4 come from the bounded value; columns 0 and 1 come from the base class.
         BoundedQuantity bq = iv.getBoundedValue();
         switch (columnIdx) {
         
            case 2:
               return bq.isFixed();
               
            case 3:
               return bq.getLowerBound();
               
            case 4:
               return bq.getUpperBound();
               
            default:
               return super.getValue(iv, columnIdx);
         }
      }

      @Override
      protected InitialVariable addInitialVariable(String name) {
         // New variables are added through the experiment with a second argument of false.
         return getExperiment().addInitialVariable(name, false);
      }
      
      @Override
      protected void updateInitialVariable(InitialVariable iv, Object value, int rowIdx, int columnIdx) {
         // Changes the bounded value for columns 2 to 4 and then passes the edit to the base
         // implementation for every column. A parse failure returns before the base call runs.
         BoundedQuantity bq = iv.getBoundedValue();
         try {
            switch (columnIdx) {
            
               case 2:
                  bq.setFixed(TableUtilities.booleanValue(value));
                  break;
                  
               case 3:
                  bq.setLowerBound(TableUtilities.doubleValue(value));
                  break;
                  
               case 4:
                  bq.setUpperBound(TableUtilities.doubleValue(value));
                  break;
                  
               default:
                  break;
            }
         }
         catch (NumberFormatException ex) {
            return;
         }
         super.updateInitialVariable(iv, value, rowIdx, columnIdx);
      }
      
      /**
       * Any row outside the existing variables, including the new-entry row and negative indices,
       * returns an empty error so the dialog cannot be confirmed.
       */
      @Override
      public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
         // This case includes rowIdx < 0.
         if ((rowIdx < 0) || (rowIdx >= getExperiment().getInitialVariableCount())) {
            // Don't enable OK button.
            return Problems.emptyError();
         }
         switch (columnIdx) {
         
            // Validation of the variable name is done by the base class.
            case 0:
               return super.isCellValid(value, rowIdx, columnIdx);
                  
            case 1:
            case 3:
            case 4:
               // For the guess and bound columns, a quantity that fails isValid() gives an empty
               // error without a message.
               BoundedQuantity bq = getExperiment().getInitialVariable(rowIdx).getBoundedValue();
               if (bq != null) {
                  if (!bq.isValid())
                     return Problems.emptyError();
               }
               break;
               
            // Column 2 is always valid.
            default:
               break;
         }
         return null;
      }
   }

   protected class BoundedControlTypeTableModel extends ControlTypeTableModel {
      
      /**
       * Subclass whose only change is how new controls are created.
       */
      protected BoundedControlTypeTableModel() {
         super();
      }

      @Override
      protected ControlVariable addControlVariable(String name) {
         // The new control is added through the experiment, together with the name of the control
         // currently selected in the base view.
         return getExperiment().addControl(name, m_CurrentControlName);
      }
   }
   
   protected class BoundedTimeInvariantControlTableModel extends TimeInvariantControlTableModel {
      
      /**
       * Five-column variant of the time-invariant control model that shows the fixed flag and the
       * bounds of each control's bounded value.
       */
      protected BoundedTimeInvariantControlTableModel() {
         super();
      }

      public Class<?> getColumnClass(int columnIdx) {
         // Column 0 is the control name, 2 is the fixed flag, and 1, 3 and 4 are numbers.
         switch (columnIdx) {
         
            case 0:
               return String.class;
               
            case 2:
               return Boolean.class;
               
            default:
               return Double.class;
         }
      }
      
      @Override
      public int getColumnCount() {
         return 5;
      }

      @Override
      public String getColumnName(int columnIdx) {
         switch (columnIdx) {
         
            case 0:
               return "Control variable";
                  
            case 1:
               return "Initial value";
                  
            case 2:
               return "Fixed?";
               
            case 3:
               return "Lower bound";
               
            default:
               return "Upper bound";
         }
      }

      /**
       * Nothing is editable when editing is not allowed. Columns 3 and 4 of an existing control
       * are locked while its value is fixed. Every other cell, including the row beyond the
       * control count, returns true without asking the base class. For example, with two controls,
       * row 2 column 3 returns true.
       */
      @Override
      public boolean isCellEditable(int rowIdx, int columnIdx) {
         // Fixed initial value precludes editing of bounds.
         return !isEditAllowed() ? false : ((columnIdx == 3) || (columnIdx == 4)) &&
            (rowIdx < getExperiment().getTimeInvariantControlCount()) ?
            !getExperiment().getTimeInvariantControl(rowIdx).getBoundedValue().isFixed() : true;
      }

      @Override
      protected Object getValue(TimeInvariantControl tic, int columnIdx) {
         // Columns 2 to 4 come from the bounded value; the name and the initial value come from
         // the base class.
         BoundedQuantity bq = tic.getBoundedValue();
         switch (columnIdx) {
         
            case 2:
               return bq.isFixed();
               
            case 3:
               return bq.getLowerBound();
               
            case 4:
               return bq.getUpperBound();
               
            default:
               return super.getValue(tic, columnIdx);
         }
      }

      @Override
      protected TimeInvariantControl addTimeInvariantControl(String name) {
         // New time-invariant controls are added through the experiment with a second argument of
         // false.
         return getExperiment().addTimeInvariantControl(name, false);
      }
      
      @Override
      protected void updateTimeInvariantControl(TimeInvariantControl tic, Object value, int rowIdx, int columnIdx) {
         // Changes the bounded value for columns 2 to 4 and then passes the edit to the base
         // implementation. A parse failure skips the base call.
         BoundedQuantity bq = tic.getBoundedValue();
         try {
            switch (columnIdx) {
            
               case 2:
                  bq.setFixed(TableUtilities.booleanValue(value));
                  break;
                  
               case 3:
                  bq.setLowerBound(TableUtilities.doubleValue(value));
                  break;
                  
               case 4:
                  bq.setUpperBound(TableUtilities.doubleValue(value));
                  break;
                  
               default:
                  break;
            }
         }
         catch (NumberFormatException ex) {
            return;
         }
         super.updateTimeInvariantControl(tic, value, rowIdx, columnIdx);
      }
      
      /**
       * Rows outside the existing controls return an empty error. Otherwise the name and
       * fixed-flag columns pass, and every other column is checked with isValid() on the control's
       * bounded value.
       */
      @Override
      public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
         // This case includes rowIdx < 0.
         if ((rowIdx < 0) || (rowIdx >= getExperiment().getTimeInvariantControlCount())) {
            // Don't enable OK button.
            return Problems.emptyError();
         }
         switch (columnIdx) {
         
            // Columns 0 and 2 are always valid.
            case 0:
            case 2:
               break;
                  
            default:
               BoundedQuantity bq = getExperiment().getTimeInvariantControl(rowIdx).getBoundedValue();
               if ((bq != null) && !bq.isValid()) {
                  // Don't enable OK button.
                  return Problems.emptyError();
               }
               break;
         }
         return null;
      }
   }
   
   private class BoundedPiecewiseConstantControlTableModel extends PiecewiseConstantControlTableModel {
      
      /**
       * Piecewise-constant model that adds a bounded value block (guess, fixed, lower bound, upper
       * bound) after the six interval columns.
       */
      private BoundedPiecewiseConstantControlTableModel() {
         super();
      }

      @Override
      public Class<?> getColumnClass(int columnIdx) {
         // Columns 1 (fixed interval) and 7 (fixed value) are the only Boolean columns; the rest
         // are numbers.
         switch (columnIdx) {
         
            case 1:
            case 7:
               return Boolean.class;
            
            default:
               return Double.class;
         }
      }

      @Override
      public int getColumnCount() {
         return BPWC_COLUMN_NAMES.length;
      }

      @Override
      public String getColumnName(int columnIdx) {
         return BPWC_COLUMN_NAMES[columnIdx];
      }

      /**
       * When editing is allowed, the last row is the new-interval row and shows defaults. Interval
       * columns 0 to 5 come from the base class. Value columns 6 to 9 come from the segment's
       * bounded value, and rows past the segment count return null.
       */
      @Override
      public Object getValueAt(int rowIdx, int columnIdx) {
         // Return the new interval row's default values if editing it.
         if (isEditAllowed() && (rowIdx == getRowCount() - 1))
            return getValueAtNewRow(columnIdx);
         // Return interval boundaries from base class.
         if (columnIdx <= 5)
            return getIntervalAt(rowIdx, columnIdx, false);
         // Return null if row index is out of bounds.
         PiecewiseConstantControl pwcCtrl = getPwcControl();
         if ((pwcCtrl == null) || (rowIdx >= pwcCtrl.getSegmentCount()))
            return null;
         BoundedQuantity bq = pwcCtrl.getBoundedValue(rowIdx);
         switch (columnIdx) {
         
            case 6:
               return bq.getValue();
               
            case 7:
               return bq.isFixed();
               
            case 8:
               return bq.getLowerBound();
               
            case 9:
               return bq.getUpperBound();
               
            default:
               return null;
         }
      }

      @Override
      public boolean isCellEditable(int rowIdx, int columnIdx) {
         // On the new-interval row only column 0 can be edited. The value bounds in columns 8 and
         // 9 are locked while the segment's value is fixed. Every other column falls through to
         // the base helper with the interval columns 2 to 5. The helper is also used when no
         // control is selected.
         if (isEditAllowed() && (rowIdx == getRowCount() - 1))
            // Only the first column of the new row is editable.
            return columnIdx == 0;
         else if (((columnIdx == 8) || (columnIdx == 9)) && isEditAllowed()) {
            PiecewiseConstantControl pwcCtrl = getPwcControl();
            if (pwcCtrl != null)
               return !pwcCtrl.getBoundedValue(rowIdx).isFixed();
         }
         return isCellEditable(rowIdx, columnIdx, 2, 3, 4, 5);
      }

      @Override
      public void setValueAt(Object value, int rowIdx, int columnIdx) {
         // Nothing happens without a control, without a value, or when the cell is not editable.
         PiecewiseConstantControl pwcCtrl = getPwcControl();
         if ((pwcCtrl == null) || (value == null) || !isCellEditable(rowIdx, columnIdx))
            return;
         // Editing the new row adds an interval, and columns 0 to 5 change an existing interval.
         // Both paths are handled by the base class.
         if (isEditAllowed() && (rowIdx == getRowCount() - 1))
            addNewInterval(value, rowIdx, columnIdx, false);
         else if (columnIdx <= 5) {
            updateInterval(value, rowIdx, columnIdx);
         }
         else {
            // A copy is edited and stored back through setBoundedValue only after parsing
            // succeeds, so a bad number leaves the stored segment value untouched.
            BoundedQuantity bq = pwcCtrl.getBoundedValue(rowIdx).clone();
            try {
               switch (columnIdx) {
               
                  case 6:
                     bq.setValue(TableUtilities.doubleValue(value));
                     break;
                     
                  case 7:
                     bq.setFixed(TableUtilities.booleanValue(value));
                     break;
                     
                  case 8:
                     bq.setLowerBound(TableUtilities.doubleValue(value));
                     break;
                     
                  case 9:
                     bq.setUpperBound(TableUtilities.doubleValue(value));
                     break;
                     
                  default:
                     break;
               }
            }
            catch (NumberFormatException ex) {
               return;
            }
            pwcCtrl.setBoundedValue(rowIdx, bq);
            fireTableRowsUpdated(rowIdx, rowIdx);
            updateEdit();
         }
      }
      
      /**
       * Rows outside the existing intervals, including the new-interval row, are accepted without
       * checks. Otherwise the base check runs first, then the interval totals against the
       * duration, and then isValid() on the segment value for columns 6, 8 and 9.
       */
      @Override
      public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
         // Rows outside the existing intervals are not validated.
         if ((rowIdx < 0) || (rowIdx >= getExperiment().getIntervalCount()))
            return null;
         Problem result = super.isCellValid(value, rowIdx, columnIdx);
         if (result != null)
            return result;
         // Don't enable OK button if intervals are invalid.
         result = getControlIntervalsError(columnIdx);
         if (result != null)
            return result;
         BoundedQuantity bq = null;
         switch (columnIdx) {
         
            // Value, lower bound and upper bound.
            case 6:
            case 8:
            case 9:
               PiecewiseConstantControl pwcCtrl = getPwcControl();
               if (pwcCtrl != null)
                  bq = pwcCtrl.getBoundedValue(rowIdx);
               break;
               
            default:
               break;
         }
         if ((bq != null) && !bq.isValid())
            return Problems.emptyError();
         return null;
      }
   }
   
   private class BoundedPiecewiseLinearControlTableModel extends PiecewiseLinearControlTableModel {
      
      /**
       * Piecewise-linear model with separate bounded blocks for the start value (6 to 9) and the
       * end value (10 to 13) of each segment.
       */
      private BoundedPiecewiseLinearControlTableModel() {
         super();
      }

      @Override
      public Class<?> getColumnClass(int columnIdx) {
         // Columns 1, 7 and 11 are the fixed flags for the interval, the start value and the end
         // value.
         switch (columnIdx) {
         
            case 1:
            case 7:
            case 11:
               return Boolean.class;
            
            default:
               return Double.class;
         }
      }

      @Override
      public int getColumnCount() {
         return BPWL_COLUMN_NAMES.length;
      }

      @Override
      public String getColumnName(int columnIdx) {
         return BPWL_COLUMN_NAMES[columnIdx];
      }

      /**
       * Follows the same row rules as the piecewise-constant model. Columns 6 to 9 read the
       * segment's bounded start value and columns 10 to 13 read its bounded end value.
       */
      @Override
      public Object getValueAt(int rowIdx, int columnIdx) {
         // Return the new interval row's default values if editing it.
         if (isEditAllowed() && (rowIdx == getRowCount() - 1))
            return getValueAtNewRow(columnIdx);
         // Return interval boundaries from base class.
         if (columnIdx <= 5)
            return getIntervalAt(rowIdx, columnIdx, false);
         // Return null if row index is out of bounds.
         PiecewiseLinearControl pwlCtrl = getPwlControl();
         if ((pwlCtrl == null) || (rowIdx >= pwlCtrl.getSegmentCount()))
            return null;
         BoundedQuantity sv = pwlCtrl.getBoundedStartValue(rowIdx);
         BoundedQuantity ev = pwlCtrl.getBoundedEndValue(rowIdx);
         switch (columnIdx) {
         
            case 6:
               return sv.getValue();
               
            case 7:
               return sv.isFixed();
               
            case 8:
               return sv.getLowerBound();
               
            case 9:
               return sv.getUpperBound();
               
            case 10:
               return ev.getValue();

            case 11:
               return ev.isFixed();

            case 12:
               return ev.getLowerBound();

            case 13:
               return ev.getUpperBound();

            default:
               return null;
         }
      }

      /**
       * The start bounds (8, 9) are locked by the start value's fixed flag, and the end bounds
       * (12, 13) by the end value's flag. The fixed-flag columns and the rest fall through to the
       * base helper with interval columns 2 to 5.
       */
      @Override
      public boolean isCellEditable(int rowIdx, int columnIdx) {
         if (isEditAllowed() && (rowIdx == getRowCount() - 1))
            // Only the first column of the new row is editable.
            return columnIdx == 0;
         else if (isEditAllowed() && ((columnIdx == 8) || (columnIdx == 9))) {
            PiecewiseLinearControl pwlCtrl = getPwlControl();
            if (pwlCtrl != null)
               return !pwlCtrl.getBoundedStartValue(rowIdx).isFixed();
         }
         else if (isEditAllowed() && ((columnIdx == 12) || (columnIdx == 13))) {
            PiecewiseLinearControl pwlCtrl = getPwlControl();
            if (pwlCtrl != null)
               return !pwlCtrl.getBoundedEndValue(rowIdx).isFixed();
         }
         return isCellEditable(rowIdx, columnIdx, 2, 3, 4, 5);
      }

      @Override
      public void setValueAt(Object value, int rowIdx, int columnIdx) {
         PiecewiseLinearControl pwlCtrl = getPwlControl();
         if ((pwlCtrl == null) || (value == null) || !isCellEditable(rowIdx, columnIdx))
            return;
         if (isEditAllowed() && (rowIdx == getRowCount() - 1))
            addNewInterval(value, rowIdx, columnIdx, false);
         else if (columnIdx <= 5) {
            updateInterval(value, rowIdx, columnIdx);
         }
         else {
            try {
               // Columns up to 9 edit a copy of the start value and columns above 9 edit a copy of
               // the end value. Each copy is stored back only if no NumberFormatException occurs.
               if (columnIdx <= 9) {
                  BoundedQuantity bq = pwlCtrl.getBoundedStartValue(rowIdx).clone();
                  switch (columnIdx) {
         
                     case 6:
                        bq.setValue(TableUtilities.doubleValue(value));
                        break;
                        
                     case 7:
                        bq.setFixed(TableUtilities.booleanValue(value));
                        break;
                        
                     case 8:
                        bq.setLowerBound(TableUtilities.doubleValue(value));
                        break;
                        
                     case 9:
                        bq.setUpperBound(TableUtilities.doubleValue(value));
                        break;
                        
                     default:
                        break;
                  }
                  pwlCtrl.setBoundedStartValue(rowIdx, bq);
               }
               else {
                  BoundedQuantity bq = pwlCtrl.getBoundedEndValue(rowIdx).clone();
                  switch (columnIdx) {
         
                     case 10:
                        bq.setValue(TableUtilities.doubleValue(value));
                        break;
                        
                     case 11:
                        bq.setFixed(TableUtilities.booleanValue(value));
                        break;
                        
                     case 12:
                        bq.setLowerBound(TableUtilities.doubleValue(value));
                        break;
                        
                     case 13:
                        bq.setUpperBound(TableUtilities.doubleValue(value));
                        break;
                        
                     default:
                        break;
                  }
                  pwlCtrl.setBoundedEndValue(rowIdx, bq);
               }
            }
            catch (NumberFormatException ex) {
               return;
            }
            fireTableRowsUpdated(rowIdx, rowIdx);
            updateEdit();
         }
      }
   
      /**
       * Works like the piecewise-constant check, but chooses the start or the end bounded value by
       * column. The fixed-flag columns 7 and 11 are not checked against isValid().
       */
      @Override
      public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
         // Rows outside the existing intervals are not validated.
         if ((rowIdx < 0) || (rowIdx >= getExperiment().getIntervalCount()))
            return null;
         Problem result = super.isCellValid(value, rowIdx, columnIdx);
         if (result != null)
            return result;
         // Don't enable OK button if intervals are invalid.
         result = getControlIntervalsError(columnIdx);
         if (result != null)
            return result;
         BoundedQuantity bq = null;
         switch (columnIdx) {
         
            // Start value, lower bound and upper bound.
            case 6:
            case 8:
            case 9:
               PiecewiseLinearControl pwlCtrl = getPwlControl();
               if (pwlCtrl != null)
                  bq = pwlCtrl.getBoundedStartValue(rowIdx);
               break;
               
            // End value, lower bound and upper bound.
            case 10:
            case 12:
            case 13:
               pwlCtrl = getPwlControl();
               if (pwlCtrl != null)
                  bq = pwlCtrl.getBoundedEndValue(rowIdx);
               break;
               
            default:
               break;
         }
         if ((bq != null) && !bq.isValid())
            return Problems.emptyError();
         return null;
      }
   }

   /*
    * Composite GUI component classes
    */

   private class BoundedGeneralPanel extends GeneralPanel {
      
      /**
       * Places the general box at the top and the duration and initial-condition tables below it.
       */
      public BoundedGeneralPanel() {
         super();
         add(createGeneralBox(0, false), BorderLayout.NORTH);
         add(createTablesPanel(), BorderLayout.CENTER);
      }
      
      private JPanel createTablesPanel() {
         // The duration table goes at the top and the initial-condition table fills the rest, with
         // a 20-pixel vertical gap between them.
         JPanel tablesPanel = new JPanel(new BorderLayout(6, 20));
         tablesPanel.add(createIcPane(), BorderLayout.CENTER);
         tablesPanel.add(createDurationPane(), BorderLayout.NORTH);
         return tablesPanel;
      }
      
      /**
       * The minimum of one row keeps the duration area visible even when a steady-state experiment
       * makes the model report zero rows. The scroll pane goes to the WEST position so it keeps
       * its preferred width instead of stretching across the panel.
       */
      private JComponent createDurationPane() {
         JPanel panel = new JPanel(new BorderLayout());
         // Ensure at least one row is displayed.
         m_DurationTable.setMinimumRowsToShow(1);
         JScrollPane scroll = new JScrollPane(m_DurationTable);
         scroll.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
         panel.add(scroll, BorderLayout.WEST);
         panel.setBorder(BorderFactory.createTitledBorder(m_DurationTable.getName()));
         return panel;
      }
      
      /**
       * Firing a data change makes the duration table read the row count again, so switching
       * between steady-state and dynamic shows or hides the row. Afterwards the base view is
       * refreshed.
       */
      @Override
      public void updateView() {
         // Refresh the duration table view.
         if (m_DurationTableModel != null)
            m_DurationTableModel.fireTableDataChanged();
         super.updateView();
      }
   }
   
}

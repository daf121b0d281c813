package valviza.gpromskit.capeopen.wizard;

import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.gpromskit.capeopen.COParameter;
import valviza.gpromskit.capeopen.COParameter.CapeParamType;
import valviza.gpromskit.capeopen.COUnit;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.GuiUtilities;
import valviza.util.gui.Validator;

/**
 * This class implements the parameter step of the tool. It uses a PSETable
 * to display parameters in a table. The class also demonstrates how to use
 * the DialogValidationManager to validate the user input for an editor.
 */
public class ParametersWizardStep extends PanelWizardStep implements
  ListSelectionListener,
  DocumentListener,
  TableModelListener {
  
  private static final String TITLE = "Parameters";
  private static final String DESCRIPTION = "Map gPROMS parameters, variables and selectors to CAPE-OPEN parameters";
  
  private final COUnit m_UO;
  
  private ParameterTableModel m_TableModel;
  private PSETable m_Table;
  private JTextField m_IdTextField;
  private JLabel m_LowerBoundLabel;
  private JTextField m_LowerBoundTextField;
  private JLabel m_UpperBoundLabel;
  private JTextField m_UpperBoundTextField;
  private JTextArea m_DescriptionTextArea;
  private JEditorPane m_ErrorPane;
  private DialogValidationManager m_VM;
  
  /**
   * A class to model the underlying data. Another approach would be to use
   * an Adapter or even a subclass of the COParameter class.
   */
  private static class ParameterTableModel extends AbstractTableModel {

    /**
     * A list of the CAPE-OPEN parameters for this unit operation.
     */
    private List<COParameter> m_ParameterList;
    
    /**
     * An enum used to define the columns in the model.
     */
    private enum Column {
      NAME("Name"),
      TYPE("Type"),
      MODE("Mode"),
      DEFAULT("Default"),
      UNITS("Units");
      
      private String m_DisplayName;
      Column(String name) {
        m_DisplayName = name;
      }
      
      @Override
      public String toString() {
        return m_DisplayName;
      }
    }
    
    /**
     * Construct a new parameter table model from the supplied list of parameters.
     * @param parameters The list of parameters to display.
     */
    public ParameterTableModel(List<COParameter> parameters) {
      m_ParameterList = parameters;
    }
    
    /**
     * Get the name of a column.
     * @param column The column number.
     * @return The column name.
     */
    @Override
    public String getColumnName(int column) {
      // Column index is the Column ordinal, so reordering the enum constants reorders the table
      // and the widths set in layoutControls.
      return Column.values()[column].toString();
    }

    /**
     * Get the number of columns in the model.
     * @return The number of columns.
     */
    public int getColumnCount() {
      return Column.values().length;
    }

    /**
     * Get the number of rows in the model.
     * @return The number of rows.
     */
    public int getRowCount() {
      return m_ParameterList.size();
    }

    /**
     * Check if a cell is editable. Only the name column is editable.
     * @param row The row.
     * @param column The column.
     * @return True if the cell is editable, false otherwise.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
      // Only the NAME column is editable; setValueAt relies on this check to ignore all other
      // columns.
      if (column == Column.NAME.ordinal()) {
        return true;
      }
      return false;
    }

    /**
     * Get the value for a cell.
     * @param row The row
     * @param column The column.
     * @return The value in the cell for the given row and column.
     */
    public Object getValueAt(int row, int column) {
      COParameter param = m_ParameterList.get(row);
      // An index outside the enum throws here, before the switch; default is reached only if a
      // constant has no case.
      switch(Column.values()[column]) {
        case NAME:
          return param.getName();
        case TYPE:
          CapeParamType type = param.getType();
          // An array of 3 elements shows as "ARRAY (3) OF " followed by its element type.
          if (CapeParamType.ARRAY == type) {
            return "ARRAY (" + param.getNoElements() + ") OF " + param.getElementType();
          }
          return type;
        case MODE:
          return param.getMode();
        case DEFAULT:
          // The default value must be non-null, or toString throws here.
          return param.getDefaultValue().toString();
        case UNITS:
          return param.getUnits();
        default:
          return null;
      }      
    }
    
    /**
     * Set the value for a given cell. Only the name of a parameter can be
     * changed; other values and null values are ignored.
     * @param value The value of the cell.
     * @param row The row.
     * @param column The column.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
      // Null values and read-only cells are dropped, so the String cast below only ever sees the
      // name column.
      if (value == null || !isCellEditable(row, column)) {
        return;
      }
      
      COParameter param = m_ParameterList.get(row);
      if (column == Column.NAME.ordinal()) {
        param.setName((String)value);
        // This event reaches tableChanged, which revalidates so a renamed duplicate is reported at
        // once.
        fireTableCellUpdated(row, Column.NAME.ordinal());
      }
    }
    
    /**
     * Get the parameter at the given row.
     * @param row The row that we want to get the parameter for.
     * @return The parameter.
     */
    public COParameter getParameter(int row) {
      return m_ParameterList.get(row);
    }
    
  }
  
  /**
   * Defines a class to validate the configuration. This class is used by the
   * dialog validation manager.
   */
  private final class GlobalValidator implements Validator {

    /**
     * Return a collection of problems (if any).
     * @return A collection of problems, never null. Returns an empty collection
     * if no problems were found.
     */
    public Collection<Problem> getProblems() {
      List<Problem> problems = new LinkedList<Problem>();
      
      int noParameters = m_TableModel.getRowCount();
      // An empty model is only an info problem, so it does not stop the step from completing.
      if (0 == noParameters) {
        problems.add(Problems.newInfo("gPROMS model defines no CAPE-OPEN compatible Public Model Attributes"));
      } else {
        HashSet<String> paramNames = new HashSet<String>();
        for (int ii = 0; ii < noParameters; ++ii) {
          COParameter param = m_TableModel.getParameter(ii);
          if (null == param.getName() || "".equals(param.getName())) {
            problems.add(Problems.newError("Parameter '" + param.getId() + "' must have a name"));
          } else if (paramNames.contains(param.getName().toUpperCase())) {
            problems.add(Problems.newError("Multiple parameters have the name '" + param.getName() + "'"));
          } else if (COParameter.isReservedParameterName(param.getName())) {
            problems.add(Problems.newError("You cannot have a parameter named '" + param.getName() + "'; this name is reserved for internal gO:CAPE-OPEN use"));
          } else {
            paramNames.add(param.getName().toUpperCase());
          }
          // Checked for every parameter whatever its name outcome; a warning does not block
          // completion.
          if (null == param.getDescription() || "".equals(param.getDescription())) {
            problems.add(Problems.newWarning("No description provided for parameter '" + param.getId() + "'"));
          }
        }
      }

      // Only ERROR problems mark the step incomplete; info and warnings still let the wizard move
      // on.
      setComplete(!Problems.containsSeverity(problems, new Problem.Severity[] {Problem.Severity.ERROR}));
      
      return problems;
    }
    
  }
  
  /**
   * Construct the parameters step for the supplied unit.
   * @param unit The unit.
   */
  public ParametersWizardStep(COUnit unit) {
    super(TITLE, DESCRIPTION);
    m_UO = unit;
  }

  /**
   * Initialise the steps for CAPE-OPEN gPROMS parameters.
   * @param model The wizard model that this step belongs to.
   */
  @Override
  public void init(WizardModel model) {
    super.init(model);
    layoutControls();
  }

  /**
   * Prepare this step before it's displayed.
   */
  @Override
  public void prepare() {
    super.prepare();
    // Selecting row 0 fills the detail fields; on an empty table valueChanged ignores it through
    // its row range check.
    m_Table.changeSelection(0, 0, false, false);
  }
  
  /**
   * Layout the controls for this step.
   */
  private void layoutControls() {
    m_TableModel = new ParameterTableModel(m_UO.getParameters());
    
    m_Table = new PSETable(m_TableModel);
    // Widths keep a 4:1:1:1:1 ratio; indices 0 to 4 follow the Column order NAME, TYPE, MODE,
    // DEFAULT, UNITS.
    m_Table.getColumnModel().getColumn(0).setPreferredWidth(400*100000);
    m_Table.getColumnModel().getColumn(1).setPreferredWidth(100*100000);
    m_Table.getColumnModel().getColumn(2).setPreferredWidth(100*100000);
    m_Table.getColumnModel().getColumn(3).setPreferredWidth(100*100000);
    m_Table.getColumnModel().getColumn(4).setPreferredWidth(100*100000);
    m_Table.setReadOnlyCellDisplay(1);
    m_Table.getSelectionModel().addListSelectionListener(this);
    // Ends a name edit when focus leaves the table, so a typed name reaches the model without
    // pressing Enter.
    m_Table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    m_Table.setDefaultRenderer(Object.class, new GuiUtilities.TipTableCellRenderer("nothing"));

    // Name edits fire model events that rerun validation through tableChanged.
    m_TableModel.addTableModelListener(this);

    JScrollPane sp = new JScrollPane(m_Table);
    
    m_IdTextField = new JTextField();
    m_IdTextField.setEditable(false);
    m_IdTextField.setFocusable(false);

    m_LowerBoundLabel = new JLabel("Lower bound");
    m_LowerBoundTextField = new JTextField();
    m_LowerBoundTextField.setEditable(false);
    m_LowerBoundTextField.setFocusable(false);
    
    m_UpperBoundLabel = new JLabel("Upper bound");
    m_UpperBoundTextField = new JTextField();
    m_UpperBoundTextField.setEditable(false);
    m_UpperBoundTextField.setFocusable(false);
    
    m_DescriptionTextArea = new JTextArea();
    // Every keystroke in the description is written into the selected parameter by changedUpdate.
    m_DescriptionTextArea.getDocument().addDocumentListener(this);
    JScrollPane sp2 = new JScrollPane(m_DescriptionTextArea);
    sp2.setBorder(BorderFactory.createTitledBorder("Description"));
    
    m_VM = new DialogValidationManager();
    // GlobalValidator also sets the completion state, so each validation run can enable or disable
    // the next step.
    m_VM.addAutoValidator(new GlobalValidator());
    m_ErrorPane = m_VM.createErrorPane();
    JScrollPane sp3 = new JScrollPane(m_ErrorPane);
    sp3.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));
    
    setPreferredSize(new Dimension(400,400));
    double F = TableLayout.FILL;
    double P = TableLayout.PREFERRED;
    // Columns are label, 10 px gap, fill; rows are table (fill), Id, lower bound, upper bound,
    // description (fill) and a 128 px error pane, with 6 px gaps.
    double[][] size = {
      {P,10,F},
      {F,6,P,6,P,6,P,6,F,128}
    };
    setLayout(new TableLayout(size));
    // The table and both scroll panes span columns 0 to 2.
    add(sp, "0, 0, 2, 0");
    add(new JLabel("gPROMS Id"), "0, 2");
    add(m_IdTextField, "2, 2");
    add(m_LowerBoundLabel, "0, 4");
    add(m_LowerBoundTextField, "2, 4");
    add(m_UpperBoundLabel, "0, 6");
    add(m_UpperBoundTextField, "2, 6");
    add(sp2, "0, 8, 2, 8");
    add(sp3, "0, 9, 2, 9");
  }

  /**
   * Called when the selection in the parameter list is changed.
   * @param evt The event.
   */
  public void valueChanged(ListSelectionEvent evt) {
    int row = m_Table.getSelectedRow();
    ParameterTableModel model = (ParameterTableModel)m_Table.getModel();
    // getSelectedRow is -1 when nothing is selected, so the range check skips the update.
    if (row >= 0 && row < model.getRowCount()) {
      COParameter param = model.getParameter(row);
      // The listener is registered before these fields are created, so each field is checked for
      // null.
      if (null != m_IdTextField) {
        m_IdTextField.setText(param.getId());
      }
      
      if (null != m_LowerBoundTextField) {
        // Bounds are shown only for REAL or INT element types; any other type hides both the label
        // and the field.
        if (CapeParamType.REAL != param.getElementType() && CapeParamType.INT != param.getElementType()) {
          m_LowerBoundLabel.setVisible(false);
          m_LowerBoundTextField.setVisible(false);
        } else {
          m_LowerBoundLabel.setVisible(true);
          m_LowerBoundTextField.setVisible(true);
          Object lowerBound = param.getLowerBound();
          // For REAL and INT the lower bound must be non-null, or toString throws.
          m_LowerBoundTextField.setText(lowerBound.toString());
        }
      }
      
      if (null != m_UpperBoundTextField) {
        if (CapeParamType.REAL != param.getElementType() && CapeParamType.INT != param.getElementType()) {
          m_UpperBoundLabel.setVisible(false);
          m_UpperBoundTextField.setVisible(false);
        } else {
          m_UpperBoundLabel.setVisible(true);
          m_UpperBoundTextField.setVisible(true);
          Object upperBound = param.getUpperBound();
          m_UpperBoundTextField.setText(upperBound.toString());
        }
      }
      
      if (null != m_DescriptionTextArea) {
        // setText fires the document listener, which writes the text back into this parameter and
        // reruns validation.
        m_DescriptionTextArea.setText(param.getDescription());
        // Keeps long descriptions scrolled to the top.
        m_DescriptionTextArea.setCaretPosition(0);
      }
    }
  }
  
  /**
   * Called on attribute change events of the description document; stores
   * the description in the selected parameter.
   * @param e The event.
   */
  public void changedUpdate(DocumentEvent e) {
    int row = m_Table.getSelectedRow();
    ParameterTableModel model = (ParameterTableModel)m_Table.getModel();
    // Runs for attribute, insert and remove events alike, and does nothing without a valid
    // selected row.
    if (null != m_DescriptionTextArea && row >= 0 && row < model.getRowCount()) {
      model.getParameter(row).setDescription(m_DescriptionTextArea.getText());
      if (null != m_VM) {
        m_VM.validate(false);
      }
    }
  }

  /**
   * Called on insert events of the description document.
   * @param e The event.
   */
  public void insertUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  /**
   * Called on remove events of the description document.
   * @param e The event.
   */
  public void removeUpdate(DocumentEvent e) {
    changedUpdate(e);
  }
  
  /**
   * Revalidates the configuration when the table model changes.
   * @param e The event.
   */
  public void tableChanged(TableModelEvent e) {
    // Model events can arrive before the validation manager is created in layoutControls, so it is
    // checked for null.
    if (null != m_VM) {
      m_VM.validate(false);
    }
  }

  
}

/*
 * Presents the unit's ports in a table where only the name is editable, shows the selected port's
 * id and basis read-only, and writes edits from the description area back to that port. init
 * builds the controls, so it has to run before prepare, which selects the first row. Selection
 * changes fill the detail fields, and both name edits and description edits rerun GlobalValidator.
 * The validator marks the step complete only while no error-severity problem is found.
 */
package valviza.gpromskit.capeopen.wizard;

import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.util.ArrayList;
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

import valviza.gpromskit.capeopen.COPort;
import valviza.gpromskit.capeopen.COPorts;
import valviza.gpromskit.capeopen.COUnit;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.GuiUtilities;
import valviza.util.gui.Validator;

/**
 * The step listens to its own table selection, its own description document and its own table
 * model, rather than using separate listener objects.
 */
public class PortsWizardStep extends PanelWizardStep implements ListSelectionListener, DocumentListener, TableModelListener {
  
  private static final String TITLE = "Ports";
  private static final String DESCRIPTION = "Map gPROMS ports to CAPE-OPEN ports";

  private final COUnit m_UO;
  
  private PortTableModel m_TableModel;
  private PSETable m_Table;
  private JTextField m_IdTextField;
  private JTextField m_BasisTextField;
  private JTextArea m_DescriptionTextArea;
  private JEditorPane m_ErrorPane;
  private DialogValidationManager m_VM;  
  
  /**
   * Holds the list passed to the constructor by reference, so renames through setValueAt change
   * the COPort objects themselves.
   */
  private static class PortTableModel extends AbstractTableModel {

    /**
     * Column indices are the ordinals of these constants, and the column widths set in
     * layoutControls refer to them by index, so reordering the constants reorders the table.
     */
    private enum Column {
      NAME("Name"),
      TYPE("Type"),
      DIRECTION("Direction");
      private String m_DisplayName;
      Column(String name) {
        m_DisplayName = name;
      }
      @Override
      public String toString() {
        return m_DisplayName;
      }
    }
    
    private List<COPort> m_PortList = new ArrayList<COPort>();
    
    public PortTableModel(List<COPort> ports) {
      m_PortList = ports;
    }
    
    @Override
    public String getColumnName(int column) {
      // A column outside 0 to 2 throws ArrayIndexOutOfBoundsException from values().
      return Column.values()[column].toString();
    }

    public int getColumnCount() {
      return Column.values().length;
    }

    public int getRowCount() {
      return m_PortList.size();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      if (column == Column.NAME.ordinal()) {
        return true;
      }
      return false;
    }

    public Object getValueAt(int row, int column) {
      COPort port = m_PortList.get(row);
      switch(Column.values()[column]) {
        case NAME:
          return port.getName();
        case TYPE:
          return port.getType();
        case DIRECTION:
          return port.getDirection();
        default:
          return null;
      }      
    }
    
    /**
     * Null values and non-name columns are dropped. The cell-updated event reaches tableChanged,
     * which revalidates, so a rename is checked for duplicates at once.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
      if (value == null || !isCellEditable(row, column)) {
        return;
      }
      
      COPort port = m_PortList.get(row);
      if (column == Column.NAME.ordinal()) {
        port.setName((String)value);
        fireTableCellUpdated(row, Column.NAME.ordinal());
      }
    }
    
    public COPort getPort(int row) {
      return m_PortList.get(row);
    }
    
  }

  private final class GlobalValidator implements Validator {

    public Collection<Problem> getProblems() {
      List<Problem> problems = new LinkedList<Problem>();

      // Check the uniqueness of port names, and that the model doesn't have
      // outlets without inlets or inlets without outlets.
      int noPorts = m_TableModel.getRowCount();
      // Names are stored in upper case so that duplicates are found regardless of case. For names
      // "Feed", "FEED" and "Feed", the first is accepted and each of the other two adds an error.
      HashSet<String> portNames = new HashSet<String>();
      // With no ports, only this info message is added and the loop body never runs.
      if (0 == noPorts) {
        problems.add(Problems.newInfo("gPROMS model defines no CAPE-OPEN compatible ports"));
      }
      for (int ii = 0; ii < noPorts; ++ii) {
        COPort port = m_TableModel.getPort(ii);
        if (null == port.getName() || "".equals(port.getName())) {
          problems.add(Problems.newError("Port '" + port.getId() + "' must have a name"));
        } else if (portNames.contains(port.getName().toUpperCase())) {
          problems.add(Problems.newError("Multiple ports have the name '" + port.getName() + "'"));
        } else {
          portNames.add(port.getName().toUpperCase());
        }
        if (null == port.getDescription() || "".equals(port.getDescription())) {
          problems.add(Problems.newWarning("No description provided for port '" + port.getId() + "'"));
        }
      }
      // An error is raised only when one side is zero and the other is positive. For example, 0
      // inlets and 2 outlets fails, but 0 and 0 passes.
      List<COPort> ports = m_UO.getPorts();
      if (0 == COPorts.countInlets(ports) && 0 < COPorts.countOutlets(ports)) {
        problems.add(Problems.newError("gPROMS model has outlets, but no inlets"));
      } else if (0 < COPorts.countInlets(ports) && 0 == COPorts.countOutlets(ports)) {
        problems.add(Problems.newError("gPROMS model has inlets, but no outlets"));
      }
      
      // Warnings and info messages, such as a missing description, do not block completion.
      setComplete(!Problems.containsSeverity(problems, new Problem.Severity[] {Problem.Severity.ERROR}));

      return problems;
    }
    
  }

  public PortsWizardStep(COUnit unit) {
    super(TITLE, DESCRIPTION);
    m_UO = unit;
  }

  @Override
  public void init(WizardModel model) {
    super.init(model);
    layoutControls();
  }

  @Override
  public void prepare() {
    super.prepare();
    // Selecting the first row sets the description text, which fires document events that call
    // validate. The manager is disabled around that selection, then re-enabled and validated once.
    if (null != m_VM) {
      m_VM.disable();
    }
    // When there are no ports, valueChanged's range check skips filling the fields.
    m_Table.changeSelection(0, 0, false, false);
    if (null != m_VM) {
      m_VM.enable();
      m_VM.validate(false);
    }
  }
  
  private void layoutControls() {
    m_TableModel = new PortTableModel(m_UO.getPorts());
    
    m_Table = new PSETable(m_TableModel);
    // The widths keep a 3:1:1 ratio between name, type and direction.
    m_Table.getColumnModel().getColumn(0).setPreferredWidth(300*10000);
    m_Table.getColumnModel().getColumn(1).setPreferredWidth(100*10000);
    m_Table.getColumnModel().getColumn(2).setPreferredWidth(100*10000);
    m_Table.setReadOnlyCellDisplay(1);
    m_Table.getSelectionModel().addListSelectionListener(this);
    // This Swing client property stops cell editing when the table loses focus, so a typed name
    // reaches setValueAt before the step is left.
    m_Table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    m_Table.setDefaultRenderer(Object.class, new GuiUtilities.TipTableCellRenderer("nothing"));

    m_IdTextField = new JTextField();
    m_IdTextField.setEditable(false);
    m_IdTextField.setFocusable(false);

    m_BasisTextField = new JTextField();
    m_BasisTextField.setEditable(false);
    m_BasisTextField.setFocusable(false);
    
    // Registered so that renames trigger tableChanged and revalidate.
    m_TableModel.addTableModelListener(this);

    JScrollPane sp = new JScrollPane(m_Table);
    
    m_DescriptionTextArea = new JTextArea();
    m_DescriptionTextArea.getDocument().addDocumentListener(this);
    JScrollPane sp2 = new JScrollPane(m_DescriptionTextArea);
    sp2.setBorder(BorderFactory.createTitledBorder("Description"));
    
    m_VM = new DialogValidationManager();
    m_VM.addAutoValidator(new GlobalValidator());
    m_ErrorPane = m_VM.createErrorPane();
    JScrollPane sp3 = new JScrollPane(m_ErrorPane);
    sp3.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));
    
    setPreferredSize(new Dimension(400,400));
    double F = TableLayout.FILL;
    double P = TableLayout.PREFERRED;
    // The columns are label, a 10-pixel gap and a filling field. The rows are table, id, basis and
    // description, with a 128-pixel error pane last, and they match the row indices used in the
    // add calls below.
    double[][] size = {
      {P,10,F},
      {F,6,P,6,P,6,F,128}
    };
    setLayout(new TableLayout(size));
    add(sp, "0, 0, 2, 0");
    add(new JLabel("gPROMS Id"), "0, 2");
    add(m_IdTextField, "2, 2");
    add(new JLabel("Basis"), "0, 4");
    add(m_BasisTextField, "2, 4");
    add(sp2, "0, 6, 2, 6");
    add(sp3, "0, 7, 2, 7");
  }

  /**
   * A row of -1, meaning nothing is selected, is ignored and leaves the fields unchanged. The null
   * checks matter because this listener is registered before the text fields are created.
   */
  public void valueChanged(ListSelectionEvent evt) {
    int row = m_Table.getSelectedRow();
    PortTableModel model = (PortTableModel)m_Table.getModel();
    if (row >= 0 && row < model.getRowCount()) {
      COPort port = model.getPort(row);
      if (null != m_IdTextField) {
        m_IdTextField.setText(port.getId());
      }
      if (null != m_BasisTextField) {
        m_BasisTextField.setText(port.getBasis().toString());
      }
      if (null != m_DescriptionTextArea) {
        // setText removes then inserts, so changedUpdate first stores an empty description on this
        // port and then stores the new text.
        m_DescriptionTextArea.setText(port.getDescription());
        m_DescriptionTextArea.setCaretPosition(0);
      }
    }
  }
  
  /**
   * Writes the whole text to the port at the selected row and revalidates, so the
   * missing-description warning follows typing.
   */
  public void changedUpdate(DocumentEvent e) {
    int row = m_Table.getSelectedRow();
    PortTableModel model = (PortTableModel)m_Table.getModel();
    if (null != m_DescriptionTextArea && row >= 0 && row < model.getRowCount()) {
      model.getPort(row).setDescription(m_DescriptionTextArea.getText());
      if (null != m_VM) {
        m_VM.validate(false);
      }
    }
  }

  /**
   * Insertions and removals take the same path as attribute changes.
   */
  public void insertUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  public void removeUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  /**
   * Reached through the name cell updates fired in setValueAt.
   */
  public void tableChanged(TableModelEvent e) {
    if (null != m_VM) {
      m_VM.validate(false);
    }
  }

}

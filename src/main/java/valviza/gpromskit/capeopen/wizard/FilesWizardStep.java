/*
 * Wizard page showing the external files the model uses, in a table where only the Include column
 * can be edited. FileTableModel reads and writes COFile entries from the list the unit returns, so
 * ticking a row sets that file's included flag directly. The page's validator produces no
 * problems, so the validation run on each prepare always marks the step complete.
 */
package valviza.gpromskit.capeopen.wizard;

import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.gpromskit.capeopen.COFile;
import valviza.gpromskit.capeopen.COUnit;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.GuiUtilities;
import valviza.util.gui.Validator;

/**
 * Wizard page for managing the external files which the model uses.
 *
 */
public class FilesWizardStep extends PanelWizardStep
{
  private static final String TITLE = "Files";
  private static final String DESCRIPTION = "Specify additional files required by the gPROMS model";

  private final COUnit m_UO;

  private FileTableModel m_FileTableModel;
  private PSETable m_FileTable;
  private JEditorPane m_ErrorPane;
  private DialogValidationManager m_VM;

  private static class FileTableModel extends AbstractTableModel
  {
    /**
     * Backing list taken from the unit at layout time. Rows map to list indices with no copying or
     * sorting, so row i is m_List.get(i).
     */
    private List<COFile> m_List;

    /**
     * Declaration order fixes the column order. Each column index is the constant's ordinal, which
     * getColumnName, isCellEditable and getValueAt all rely on.
     */
    private enum Column {
      ENTITY("Entity"),
      FILE("File"),
      INCLUDE("Include");

      private String m_DisplayName;

      Column(String name)
      {
        m_DisplayName = name;
      }

      @Override
      public String toString()
      {
        return m_DisplayName;
      }
    }

    public FileTableModel(List<COFile> list)
    {
      m_List = list;
    }

    @Override
    public String getColumnName(int column)
    {
      return Column.values()[column].toString();
    }

    @Override
    public int getColumnCount()
    {
      return Column.values().length;
    }

    @Override
    public int getRowCount()
    {
      return m_List.size();
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      if (column == Column.INCLUDE.ordinal()) return true;
      return false;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      COFile file = m_List.get(row);

      switch (Column.values()[column]) {
      case ENTITY:
        return file.getName();
      case FILE:
        return file.getFileName();
      case INCLUDE:
        // Returns the included flag as a Boolean, the same type that setValueAt expects back.
        return file.isIncluded();
      default:
        break;
      }

      return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      // Null values and edits to any column other than Include are ignored. A value that is not a
      // Boolean would fail the cast below.
      if (null == value || !isCellEditable(row, column)) return;

      COFile file = m_List.get(row);

      if (column == Column.INCLUDE.ordinal()) {
        file.setIncluded((Boolean)value);
        // Notifies the table of the single changed cell so that it repaints.
        fireTableCellUpdated(row, Column.INCLUDE.ordinal());
      }
    }
  }

  private final class GlobalValidator implements Validator
  {
    public GlobalValidator()
    {
    }

    @Override
    public Collection<Problem> getProblems()
    {
      // No rule adds problems, so the list stays empty and setComplete always receives true.
      List<Problem> problems = new LinkedList<Problem>();

      setComplete(!Problems.containsSeverity(problems, Problem.Severity.ERROR));

      return problems;
    }
  }

  public FilesWizardStep(COUnit unit)
  {
    super(TITLE, DESCRIPTION);

    m_UO = unit;
  }

  @Override
  public void init(WizardModel wm)
  {
    super.init(wm);

    layoutControls();
  }

  @Override
  public void prepare()
  {
    super.prepare();

    // Unlike the other pages, nothing is reloaded into the controls, because the table reads the
    // COFile objects directly; prepare only reruns validation.
    if (null != m_VM) {
      m_VM.disable();
    }

    if (null != m_VM) {
      m_VM.enable();
      m_VM.validate(false);
    }
  }

  private void layoutControls() {
    m_FileTableModel = new FileTableModel(m_UO.getFiles());
    m_FileTable = new PSETable(m_FileTableModel);
    // The preferred widths stand in the proportion 42:42:16 for Entity, File and Include.
    m_FileTable.getColumnModel().getColumn(0).setPreferredWidth(42000000);
    m_FileTable.getColumnModel().getColumn(1).setPreferredWidth(42000000);
    m_FileTable.getColumnModel().getColumn(2).setPreferredWidth(16000000);

    m_FileTable.setReadOnlyCellDisplay(1);
    // This JTable client property stops editing when the table loses focus, so an Include change
    // is committed even if the user moves on without confirming the edit.
    m_FileTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    m_FileTable.setDefaultRenderer(Object.class, new GuiUtilities.TipTableCellRenderer());

    JScrollPane sp1 = new JScrollPane(m_FileTable);

    m_VM = new DialogValidationManager();
    m_VM.addAutoValidator(new GlobalValidator());
    m_ErrorPane = m_VM.createErrorPane();
    JScrollPane sp2 = new JScrollPane(m_ErrorPane);
    sp2.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));

    setPreferredSize(new Dimension(400,400));

    double F = TableLayout.FILL;

    // One stretching column; the table takes all the spare height above a 128-pixel error pane.
    double[][] size = {{F}, // columns
                       {F, 128 /* height of error pane */}}; // rows    
    setLayout(new TableLayout(size));
 
    add(sp1, "0, 0, 0, 0");
    add(sp2, "0, 1, 0, 1");
  }
}

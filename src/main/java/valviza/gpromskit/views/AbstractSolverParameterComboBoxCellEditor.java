/*
 * Table cell editor that refills a combo box's items for each row it edits and hands every editing
 * call to a DefaultCellEditor wrapping that combo box. Subclasses only supply the allowed strings
 * for each row. The combo box can be made editable, so typed text is accepted as well. Editing
 * starts on a single click.
 */
package valviza.gpromskit.views;

import java.awt.Component;
import java.util.EventObject;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Abstract TableCellEditor with a JComboBox delegate and all default
 * implementations.
 */
public abstract class AbstractSolverParameterComboBoxCellEditor implements TableCellEditor
{
  final JComboBox m_ComboBox = new JComboBox();
  final DefaultCellEditor m_ComboBoxCellEditor;

  public AbstractSolverParameterComboBoxCellEditor()
  {
    this(false);
  }

  public AbstractSolverParameterComboBoxCellEditor(boolean editable)
  {
    m_ComboBox.setEditable(editable);
    m_ComboBoxCellEditor = new DefaultCellEditor(m_ComboBox);
    m_ComboBoxCellEditor.setClickCountToStart(1);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // Items are cleared and refilled on every call, so the list matches the row being edited. A
    // table that is not an SPETreeTable is rejected with IllegalArgumentException.
    if (table instanceof SPETreeTable)
    {
      m_ComboBox.removeAllItems();
      for (String possibleValue : getPossibleValuesFor((SPETreeTable) table, row))
      {
        m_ComboBox.addItem(possibleValue);
      }
    }
    else
    {
      throw new IllegalArgumentException("Editor can only be used upon SPETreeTables");
    }
    // Delegating here lets DefaultCellEditor set the cell's current value on the freshly filled
    // combo box and return it as the editor component.
    return m_ComboBoxCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  /**
   * @param table
   * @param row
   * @return the possible value strings for the given row of the given table
   */
  protected abstract Set<String> getPossibleValuesFor(SPETreeTable table, int row);

  @Override
  public Object getCellEditorValue()
  {
    return m_ComboBoxCellEditor.getCellEditorValue();
  }

  @Override
  public boolean isCellEditable(EventObject anEvent)
  {
    return m_ComboBoxCellEditor.isCellEditable(anEvent);
  }

  @Override
  public boolean shouldSelectCell(EventObject anEvent)
  {
    return m_ComboBoxCellEditor.shouldSelectCell(anEvent);
  }

  @Override
  public boolean stopCellEditing()
  {
    return m_ComboBoxCellEditor.stopCellEditing();
  }

  @Override
  public void cancelCellEditing()
  {
    m_ComboBoxCellEditor.cancelCellEditing();
  }

  @Override
  public void addCellEditorListener(CellEditorListener listener)
  {
    m_ComboBoxCellEditor.addCellEditorListener(listener);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener listener)
  {
    m_ComboBoxCellEditor.removeCellEditorListener(listener);
  }

}

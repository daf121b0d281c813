package valviza.gpromskit.views.connectiontype;

import com.google.common.collect.Lists;
import com.valviza.swing.table.PSESortableTable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import valviza.util.gui.PseStdTableModel;

/**
 * Delete action bound to the delete shortcut.
 * Removes the selected rows from the table and fires the appropriate event 
 * indicating that rows have been removed
 */
abstract class AbstractParametersTabDeleteAction extends AbstractAction {


  private PSESortableTable m_Table;
  private PseStdTableModel m_TableModel;

  public AbstractParametersTabDeleteAction(String name, PSESortableTable table,
      PseStdTableModel model) {
    super();
    m_Table = table;
    m_TableModel = model;

    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    putValue(ACCELERATOR_KEY, keyStroke);
    putValue(NAME, name);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    List<Integer> indices = getValidModelIndicesToDelete();
    if (indices.isEmpty()) {
      return;
    }
    // Read the view index before deleting and clearing the selection, both of which change it. It
    // always exists because a non-empty index list means at least one row was selected.
    int firstSelectedRow = m_Table.getSelectedRows()[0];
    deleteByIndex(indices);
    m_Table.clearSelection();
    updateTableModel(indices);
    // Ensure state as if sort was invoked on the sorted column
    restoreSortingAndSelection(firstSelectedRow);
  }

  private List<Integer> getValidModelIndicesToDelete() {
    List<Integer> indices = Lists.newArrayList();
    // getSelectedRows respects sorting (if any)
    for (int index : m_Table.getSelectedRows()) {
      // skip the last row, which is the placeholder for a new entry
      if (index < 0 || index >= m_TableModel.getRowCount() - 1) {
        continue;
      }
      int modelRowIndex = m_Table.convertRowIndexToModelNotJava6(index);
      indices.add(modelRowIndex);
    }
    return indices;
  }

  /**
   * A single row gets an exact removal event. Several selected rows need not be contiguous, so the
   * whole table is reported as changed.
   */
  private void updateTableModel(List<Integer> indices) {
    if (indices.size() == 1) {
      m_TableModel
          .fireTableRowsDeleted(indices.get(0).intValue(), indices.get(0).intValue());
    } else {
      m_TableModel.fireTableDataChanged();
    }
  }

  private void restoreSortingAndSelection(int firstSelectedRow) {
    m_Table.sortColumn(m_Table.getSortedColumnIndex(), m_Table.isSortedColumnAscending());
    m_Table.setSelectionRows(new int[] { firstSelectedRow });
  }

  /**
   * Receives model indices, already converted from sorted view order, with the placeholder row
   * excluded.
   */
  public abstract void deleteByIndex(List<Integer> modelIndices);
}

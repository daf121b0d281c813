package valviza.gpromskit.views.mv;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.util.Problem;
import valviza.util.gui.NewTableCell;
import valviza.util.gui.PSETableUtils;
import valviza.util.gui.TableSorter;
import valviza.util.gui.TableSorterComparator;
import valviza.util.gui.ValidatingTableModel;

///////////////////////////////////////////////////////////////////////////////
///
/// Base table model for the variables of an experiment entity.
///
public abstract class AbstractExperimentTableModel extends AbstractTableModel implements PSETableUtils.EditController,
    PSETableUtils.TableDeleter, PSETableUtils.CompoundEditor, PSETableUtils.TableIgnorer, ValidatingTableModel, TableSorterComparator {
  /**
   * Combined with the entity's writability in isEditAllowed; both must allow editing.
   */
  private boolean m_EditAllowed = true;
  private boolean m_Editing = false;
  /**
   * Column count captured at startEditing, so endEditing can tell a structure change from a data
   * change.
   */
  private int m_StartColumnCount = 0;

  protected AbstractExperimentEntity m_Entity;

  ///////////////////////////////////////////////////////////////////////////////
  public AbstractExperimentTableModel(AbstractExperimentEntity entity) {
    m_Entity = entity;
  }

  @Override
  public int getColumnCount() {
    // Two columns by default.
    return 2;
  }

  /**
   * Gets the value to be displayed in the given cell. By default every
   * cell shows the new-row content from {@link #getValueAtNewRow};
   * subclasses override this for their variable rows.
   */
  @Override
  public Object getValueAt(int rowIdx, int columnIdx) {
    // Default content for every row is the new-row content; variable rows come from subclass
    // overrides.
    return getValueAtNewRow(columnIdx);
  }


  /**
   * New Row (variable) cell is at col 0 only.
   */
  protected Object getValueAtNewRow(int columnIdx) {
    switch(columnIdx) {
      case 0:
        return NewTableCell.INSTANCE;
      default:
        return null;
    }
  }


  @Override
  public abstract boolean isCellEditable(int rowIdx, int columnIdx);


  public boolean isEditAllowed() {
    return m_Entity.isWritable() && m_EditAllowed;
  }


  public void setEditAllowed(boolean allowed) {
    m_EditAllowed = allowed;
  }


  /**
   * TableDeleter; does nothing by default.
   */
  public void deleteRows(int[] rows) {
  }


  /**
   * TableDeleter; does nothing by default.
   */
  public void deleteColumns(int[] columns) {
  }


  /**
   * CompoundEditor
   */
  public void startEditing() {
    // While editing, updateDocument, updateEntity and updateEdit do nothing until endEditing.
    m_Editing = true;
    m_StartColumnCount = getColumnCount();
  }


  /**
   * CompoundEditor
   */
  public void endEditing() {
    // Clears the editing flag first, so the final entity update is not suppressed.
    finishEditing(true);
    int columnCount = getColumnCount();
    // A changed column count needs a structure change so that the columns are rebuilt; otherwise a
    // data change is enough.
    if (columnCount != m_StartColumnCount) {
      fireTableStructureChanged();
    } else {
      fireTableDataChanged();
    }
  }


  /**
   * Ends a compound edit and, if requested, updates the entity.
   */
  protected void finishEditing(boolean update) {
    // The flag must be cleared before updateEntity, because isEditing would otherwise block the
    // update.
    m_Editing = false;
    if (update) {
      updateEntity();
    }
  }


  /**
   * Whether a compound edit is in progress.
   */
  protected boolean isEditing() {
    return m_Editing;
  }


  /**
   * Updates the entity's document unless a compound edit is in progress.
   */
  protected void updateDocument() {
    if (!isEditing()) {
      m_Entity.updateDocument();
    }
  }


  /**
   * Updates the document and, unless a compound edit is in progress,
   * notifies the entity later that the experiment was modified.
   */
  protected void updateEntity() {
    updateDocument();
    if (!isEditing()) {
      // The modification notice runs on a later event-queue turn, after the current table event
      // completes.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          m_Entity.experimentModified();
        }
      });
    }
  }


  /**
   * Records an edit on the entity unless a compound edit is in progress.
   * It is not called by {@link #updateEntity()} or {@link #updateDocument()}.
   */
  protected void updateEdit() {
    if (!isEditing()) {
      m_Entity.addEdit();
    }
  }


  protected final void ensureRowChange(int rowIdx) {
    // Row 0 refreshes the whole table. Any other row refreshes that row and the next one; for
    // example, row 3 fires rows 3 to 4.
    if (rowIdx == 0)
      fireTableDataChanged();
    else
      fireTableRowsUpdated(rowIdx, rowIdx + 1);
  }


  /**
   * This is used in cases where selection state should reset.
   * The change is fired later on the event dispatch thread.
   */
  protected void ensureTableChange() {
    // Deferred to a later event-queue turn.
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
                fireTableDataChanged();
        }
    });
  }

  protected boolean isNewVariableCellVisible() {
    return isEditAllowed();
  }

  /**
   * TableIgnorer.
   *
   * @return true if the new Add variable row displays.
   */
  public boolean getIgnoreLastModelRow() {
    // The last model row is ignored exactly when the add-variable row is shown.
    return isNewVariableCellVisible();
  }


  /**
   * TableIgnorer
   * @return row indices to ignore; length corresponds to how many indices FYI.
   */
  public int[] getIgnoreModelRows() {
    return null;
  }


  /**
   * TableIgnorer.
   *
   * @return The number of rows we are excluding; none by default.
   */
  public int getRowsToExclude() {
    return 0;
  }


  /**
   * TableIgnorer.
   * Default is to return false, as this is the behaviour we will most commonly want.
   *
   * @return True if the last column should be ignored.
   */
  public boolean getIgnoreLastModelColumn() {
    return false;
  }


  /**
   * TableIgnorer.
   *
   * @return column indices to ignore; length corresponds to how many indices FYI.
   */
  public int[] getIgnoreModelColumns() {
    return null;
  }


  /**
   * ValidatingTableModel.
   * Every cell is valid by default.
   *
   * @return a problem with this cell, or null if it's ok
   */
  public Problem isCellValid(Object value, int rowIdx, int columnIdx) {
    return null;
  }


  //*************************************************************************
  //  Sorted table
  //*************************************************************************

  /**
   * By default, we support sorting by any column.
   */
  public boolean isSortable(int columnIdx) {
    return true;
  }


  public int compareRowsByColumn(int rowIdx1, int rowIdx2, int columnIdx, boolean ascending) {
    return TableSorter.compareRowsByColumn(this, rowIdx1, rowIdx2, columnIdx);
  }


  //*************************************************************************
  //  PropertyChangeSupport
  //*************************************************************************

  private PropertyChangeSupport m_Pcs = null;

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Support is created on the first add. Removing or firing before that does nothing.
    if(m_Pcs == null)
      m_Pcs = new PropertyChangeSupport(this);
    m_Pcs.addPropertyChangeListener(listener);
  }


  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if(m_Pcs != null)
      m_Pcs.removePropertyChangeListener(listener);
  }


  protected void firePropertyChange(PropertyChangeEvent evt) {
    if(m_Pcs != null)
      m_Pcs.firePropertyChange(evt);
  }


  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if(m_Pcs != null)
      m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
  }
}

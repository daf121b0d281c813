/*
 * Base Swing table model for model-validation tables, tied to one entity that owns the data. Cells
 * are editable only while the entity is writable and the local flag allows editing. Between
 * startEditing and endEditing, document updates, validation-modified notifications and undo edits
 * are held back. endEditing then clears the flag, pushes a single update and refreshes the whole
 * table, so a compound edit reaches the entity once.
 */
package valviza.gpromskit.views;

import com.google.common.base.Preconditions;

import javax.swing.SwingUtilities;

import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.util.Problem;
import valviza.util.gui.AbstractValidatingTableModel;
import valviza.util.gui.NewTableCell;
import valviza.util.gui.PSETableUtils;

public abstract class AbstractModelValidationTableModel
    extends AbstractValidatingTableModel
    implements PSETableUtils.EditController, PSETableUtils.RowsDeleter,
    PSETableUtils.CompoundEditor
{
  protected final AbstractModelValidationEntity m_Entity;

  public AbstractModelValidationTableModel(AbstractModelValidationEntity entity)
  {
    m_Entity = Preconditions.checkNotNull(entity);
  }

  protected AbstractModelValidation getModelValidation()
  {
    return m_Entity.getModelValidation();
  }

  private boolean m_EditAllowed = true;

  /**
   * @param columnIdx
   * @return the cell value for inserting a new row
   */
  protected Object getValueAtNewRow(int columnIdx)
  {
    // Column 0 of the new-row placeholder shows the NewTableCell marker, and every other column is
    // empty.
    switch (columnIdx)
    {
      case 0:
        return NewTableCell.INSTANCE;
      default:
        return null;
    }
  }

  @Override
  public boolean isCellEditable(int rowIdx, int columnIdx)
  {
    return isEditAllowed();
  }

  public boolean isEditAllowed()
  {
    return m_Entity.isWritable() && m_EditAllowed;
  }

  public void setEditAllowed(boolean allowed)
  {
    m_EditAllowed = allowed;
  }

  public abstract void deleteRows(int[] rows);

  private boolean m_Editing = false;

  public void startEditing()
  {
    m_Editing = true;
  }

  public void endEditing()
  {
    finishEditing(true);
    fireTableDataChanged();
  }

  /**
   * Returns null for every cell, which means no problem is reported unless this is overridden.
   */
  public Problem getProblemForCell(Object value, int rowIdx, int columnIdx)
  {
    return null;
  }

  protected void finishEditing(boolean update)
  {
    m_Editing = false;
    if (update)
    {
      updateEntity();
    }
  }

  protected boolean isEditing()
  {
    return m_Editing;
  }

  protected void updateDocument()
  {
    if (!isEditing())
    {
      m_Entity.updateDocument();
    }
  }

  /**
   * The document update runs at once, but the modified notification is posted to run later on the
   * event dispatch thread. Both are skipped while an edit is in progress.
   */
  protected void updateEntity()
  {
    updateDocument();
    if (!isEditing())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          m_Entity.modelValidationModified();
        }
      });
    }
  }

  protected void updateEdit()
  {
    if (!isEditing())
    {
      m_Entity.addEdit();
    }
  }

  /**
   * Notifies table that a single row has changed, unless rowIdx is 0, in which
   * case notify that all rows have been changed
   *
   * @param rowIdx
   */
  protected final void ensureRowChange(int rowIdx)
  {
    // Row 0 triggers a full-table refresh. Any other row fires an update for rowIdx through rowIdx
    // + 1, so row 3 refreshes rows 3 and 4.
    if (rowIdx == 0)
    {
      // help the table out..
      fireTableDataChanged();
    }
    else
    {
      fireTableRowsUpdated(rowIdx, rowIdx + 1);
    }
  }

  /**
   * Notifies table that the table has changed, later on the event dispatch
   * thread.
   */
  protected void ensureTableChange()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        fireTableDataChanged();
      }
    });
  }

}

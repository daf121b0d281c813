/*
 * Edits the display-variable template list of a connection type as an ordered table with Label and
 * Variable columns. The table model reads and writes the entity directly. When the entity is
 * writable it adds a trailing row where typing a label appends a new template. Delete and move
 * requests from the ordered list go straight to the entity and then refresh the table. The
 * Variable column is edited with a combo box built on the entity's available-variables model, and
 * setEditable enables or disables the whole list.
 */
package valviza.gpromskit.views.connectiontype;

import com.valviza.swing.table.PSETable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import valviza.commonkit.views.OrderedList;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.gui.ComboBoxTableCellRenderer;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.NewTableCell;

public class ValueTableAttributesTab extends JPanel
   {
   private ConnectionTypeEntity m_Model = null;
   private VariableOrderedTable m_DispVarOrderedTable = null;
   private DisplayVariableOrderedModel m_DispVarOrderModel = null;

   private class VariableOrderedTable extends OrderedList
      {
      private TableCellRenderer m_ComboRenderer = new ComboBoxTableCellRenderer();

      public VariableOrderedTable(TableModel model, String menuTitle)
         {
         super(model, null, menuTitle, null, true);
         addDefaultButtons();
         }

      /**
       * Adding through the list does nothing; new entries are created by typing a label into the
       * trailing row of the model.
       */
      public void add(int index, Object item) { }

      public void delete(int[] index)
         {
         // Removes the selected indices from the entity, then fires a full data change so every
         // row is read again.
         m_Model.removeDispVarTemplateVariableRange(index);
         m_DispVarOrderModel.fireTableDataChanged();
         }

      public void swap(int i1, int i2)
         {
         m_Model.swapDispVarTemplateVariable(i1, i2);
         m_DispVarOrderModel.fireTableDataChanged();
         }

      protected boolean isValid(Object item) { return false; }

      protected PSETable createList(TableModel model)
         {
         return new PSETable(model)
            {
            // The combo renderer is used only for editable cells in model column 1. Read-only rows
            // and the trailing new row, whose Variable cell is not editable, keep the default
            // renderer.
            public TableCellRenderer getCellRenderer(int row, int column)
               {
               int modCol = convertColumnIndexToModel(column);
               if ((modCol == 1) && isCellEditable(row, column)) return m_ComboRenderer;
               else return super.getCellRenderer(row, column);
               }
            };
         }

      protected void updateButtons()
         {
         int count = 0;
         int first = getTable().getSelectionModel().getMinSelectionIndex();
         int last = getTable().getSelectionModel().getMaxSelectionIndex();

         // When enabled, the last row is taken as the new-entry row and left out of the count.
         // With 3 templates there are 4 rows and count is 3: selecting row 3 disables Delete and
         // Up, and Down is enabled only while the last selected row is below 2.
         if (isEnabled()) count = getTableModel().getRowCount() - 1;
         else count = getTableModel().getRowCount();

         getDeleteAction().setEnabled(isEnabled() && (first != -1) && (first < count));
         getUpAction().setEnabled(isEnabled() && (first > 0) && (first < count));
         getDownAction().setEnabled(isEnabled() && (last > -1) && (last < (count - 1)));
         }
      }

   private class DisplayVariableOrderedModel extends AbstractTableModel
      {
      public int getRowCount()
         {
         // The extra row exists only while the entity is writable and is the placeholder for
         // adding a template.
         if (m_Model.isWritable()) return m_Model.getDispVarTemplateCount() + 1;
         else return m_Model.getDispVarTemplateCount();
         }

      public int getColumnCount() { return 2; }

      public boolean isCellEditable(int rowIndex, int columnIndex)
         {
         if (m_Model.isWritable())
            {
            // In writable mode only the Label cell of the trailing row is editable, and every cell
            // of the other rows is editable.
            if ((rowIndex == (getRowCount() - 1)) && (columnIndex != 0)) return false;
            else return true;
            }
         else return false;
         }

      public String getColumnName(int column)
         {
         switch (column)
            {
            case 0:
               return "Label";
            case 1:
               return "Variable";
            default:
               throw new IllegalArgumentException("Invalid column");
            }
         }

      public Object getValueAt(int row, int column)
         {
         // Rows past the end throw; the trailing row of a writable entity returns placeholders
         // instead of entity data.
         if (row > (getRowCount() - 1)) throw new IllegalArgumentException("Invalid row");
         else if ((row == (getRowCount() - 1)) && m_Model.isWritable())
            {
            switch (column)
               {
               case 0:
                  // The Label cell shows the new-cell marker, and the Variable cell is empty.
                  return NewTableCell.INSTANCE;
               default:
                  return "";
               }
            }
         else
            {
            switch (column)
               {
               case 0:
                  return m_Model.getDispVarTemplateLabel(row);
               case 1:
                  return m_Model.getDispVarTemplateVariable(row);
               default:
                  throw new IllegalArgumentException("Invalid column");
               }
            }
         }

      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
         {
         if ((rowIndex == (getRowCount() - 1)) && m_Model.isWritable() && (columnIndex == 0))
            {
            // A null or empty label on the new row is ignored and returns without firing an
            // update.
            if ((aValue == null) || "".equals(aValue)) return;
            else
               {
               // Appends a template with this label; a full data change is fired because the row
               // count grows by one.
               m_Model.addDispVarTemplate((String)aValue);
               fireTableDataChanged();
               }
            }
         else
            {
            switch (columnIndex)
               {
               case 0:
                  m_Model.setDispVarTemplateLabel(rowIndex, (String)aValue);
                  break;
               case 1:
                  m_Model.setDispVarTemplateVariable(rowIndex, (String)aValue);
                  break;
               default:
                  throw new IllegalArgumentException("Invalid column");
               }
            }
         // Updates the edited row and the one after it; after an add these are the new entry and
         // the new trailing row.
         fireTableRowsUpdated(rowIndex, rowIndex + 1);
         }
      }

   public ValueTableAttributesTab(ConnectionTypeEntity ct)
      {
      m_Model = ct;
      m_DispVarOrderModel = new DisplayVariableOrderedModel();
      m_DispVarOrderedTable = new VariableOrderedTable(m_DispVarOrderModel, "Display template for connection type");

      TableColumn col = m_DispVarOrderedTable.getTable().getColumnModel().getColumn(1);
      // The combo shares the entity's available-variables model, so its choices follow that model.
      JComboBox allVarTypesCombo = new JComboBox(m_Model.getTemplateAvailableComboModel());
      DefaultCellEditor allVarTypesEditor = new DefaultCellEditor(allVarTypesCombo);
      col.setCellEditor(allVarTypesEditor);
      // Row height is raised to the combo's preferred height so the editor fits. A default of 16
      // and a combo of 22 give 22.
      m_DispVarOrderedTable.getTable().setRowHeight((int)Math.max(m_DispVarOrderedTable.getTable().getRowHeight(), allVarTypesCombo.getPreferredSize().getHeight()));

      // Table layout sizes: preferred and fill
      double P = -2.0;
      double F = -1.0;
      // One column that fills the width, and two rows: the title at its preferred height, and the
      // list filling the rest. The add positions give column then row.
      double size[][] =
         {{ F },
          { P, F }};

      setLayout(DialogUtilities.newTableLayout(size));
      DialogUtilities.insetBorder(this);
      add(new JLabel("Value table attributes"), "0, 0");
      add(m_DispVarOrderedTable, "0, 1");
      }

   public void setEditable(boolean editable)
      {
      // The list's enabled state is what updateButtons reads through isEnabled, so this also
      // controls the Delete, Up and Down actions.
      m_DispVarOrderedTable.setEnabled(editable);
      }
   }

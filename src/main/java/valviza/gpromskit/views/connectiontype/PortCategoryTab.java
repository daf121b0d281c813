/*
 * Shows a port-category matrix of a connection type in a table and lets the user add and remove
 * categories. A name typed into the field is added by the Add action or by Enter, and the selected
 * rows are removed by the delete action, from its button or the Delete key. Both actions change
 * the port matrix model held by the connection type entity. After each change they reset the first
 * column's renderer and repaint the table. The enabled state of the Add action doubles as the
 * tab's editable flag: the selection listener and setEditable only enable deletion when it is on
 * and a row is selected.
 */
package valviza.gpromskit.views.connectiontype;

import com.valviza.swing.table.PSETable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import valviza.commonkit.models.GrainUtilities;
import valviza.gpromskit.models.ConnectionPortMatrix;
import valviza.gpromskit.models.ConnectionTypeEntity;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class PortCategoryTab extends JPanel
   {
   private static final String NEW_PORT_CATEGORY_LABEL = "New port category";
   private static final String ALLOWABLE_CONNECTIONS_LABEL = "Allowable connections";

   /**
    * Entity that owns the port matrix; every add and delete goes through its port matrix model.
    */
   private ConnectionTypeEntity m_Model = null;

   private PSETable m_MatrixTable = null;
   private JTextField m_PortNameField = null;

   /* ----------------------------------------------- */

   private static class BlankTableCellRenderer extends JComponent implements TableCellRenderer
      {
      public BlankTableCellRenderer()
         {
         setOpaque(true);
         }

      /**
       * Ignores the cell value and fills the whole area inside the insets with the table grid
       * colour, so these cells look like solid blocks.
       */
      protected void paintComponent(Graphics g)
         {
         super.paintComponent(g);
            {
            Color defColor = UIManager.getColor("Table.gridColor");
            Insets insets = getInsets();
            int currentWidth = getWidth() - insets.left - insets.right;
            int currentHeight = getHeight() - insets.top - insets.bottom;
            g.setColor(defColor);
            g.fillRect(insets.left, insets.top, currentWidth, currentHeight);
            }
         }

      /**
       * One shared instance is returned for every cell, which works because painting depends only
       * on its size.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
         { return this; }
      }

   /* ----------------------------------------------- */

   private class DeletePortAction extends AbstractAction
      {
      public DeletePortAction()
         {
         KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
         putValue(AbstractAction.ACCELERATOR_KEY, k);
         putValue(NAME, "Delete port category");
         }

      public void actionPerformed(ActionEvent evt)
         {
         // Rows are collected as names before any deletion, because deleting shifts indices. With
         // rows 1 and 3 selected, removing row 1 first would move the old row 3 to index 2.
         int[] selected = m_MatrixTable.getSelectedRows();
         String[] selNames = new String[selected.length];

         for (int x = 0; x < selected.length; x++)
            selNames[x] = (String)m_Model.getPortMatrixModel().getValueAt(selected[x], 0);

         for (String selName : selNames)
            m_Model.getPortMatrixModel().deletePort(selName);

         // Clearing the selection fires the selection listener, which disables the delete action
         // until a row is chosen again.
         m_MatrixTable.clearSelection();
            {
            // Set the header renderer on the first column again after the model has changed.
            m_MatrixTable.getColumnModel().getColumn(0).setCellRenderer(m_MatrixTable.getTableHeader().getDefaultRenderer());
            m_MatrixTable.repaint();
            }
         }
      }

   /* ----------------------------------------------- */

   private DeletePortAction m_DeletePortAction = null;
   private NewPortAction m_NewPortAction = null;

   private class NewPortAction extends AbstractAction
      {
      public NewPortAction() { super("Add"); }

      public void actionPerformed(ActionEvent evt)
         {
         // Rejects an empty name and a name the entity already contains, for example a second
         // "Steam", with an error dialog. The field keeps its text on error so it can be
         // corrected.
         if (m_PortNameField.getText().equals(""))
            PSEOptionPane.showMessageDialog(PortCategoryTab.this, "Error: No port category specified !", "Add new port", JOptionPane.ERROR_MESSAGE);
         else if (m_Model.containsPort(m_PortNameField.getText()))
            PSEOptionPane.showMessageDialog(PortCategoryTab.this, "Error: Port category already exists !", "Add new port", JOptionPane.ERROR_MESSAGE);
         else
            {
            m_Model.getPortMatrixModel().addPort(m_PortNameField.getText());
            // The field is cleared only after a successful add.
            m_PortNameField.setText("");
               {
               // Set the header renderer on the first column again after the model has changed.
               m_MatrixTable.getColumnModel().getColumn(0).setCellRenderer(m_MatrixTable.getTableHeader().getDefaultRenderer());
               m_MatrixTable.repaint();
               }
            }
         }
      }

   /* ----------------------------------------------- */

   public PortCategoryTab(ConnectionTypeEntity ct)
      {
      super(new GridBagLayout());
      m_Model = ct;

      m_MatrixTable = new PSETable(m_Model.getPortMatrixModel());
      // The blank renderer is registered under the runtime class of the matrix's no-data sentinel,
      // so it serves columns whose model reports that class.
      m_MatrixTable.setDefaultRenderer(((Object) ConnectionPortMatrix.NO_DATA_OBJECT).getClass(), new BlankTableCellRenderer());
      // Column 0 holds the port names and is drawn with the header renderer so it reads as row
      // headers.
      m_MatrixTable.getColumnModel().getColumn(0).setCellRenderer(m_MatrixTable.getTableHeader().getDefaultRenderer());
      // Only whole rows can be selected, which matches deletion by row.
      m_MatrixTable.setCellSelectionEnabled(false);
      m_MatrixTable.setColumnSelectionAllowed(false);
      m_MatrixTable.setRowSelectionAllowed(true);
      m_MatrixTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
      public void valueChanged(ListSelectionEvent evt)
        {
         // Deletion needs both an editable tab, tracked by the Add action's enabled state, and at
         // least one selected row.
         m_DeletePortAction.setEnabled(m_NewPortAction.isEnabled() && (m_MatrixTable.getSelectedRow() != -1));
        }
      });

      JScrollPane matrixSP = new JScrollPane(m_MatrixTable);
      // A small minimum and preferred size keep the scroll pane from demanding the table's full
      // size; the grid weights let it grow.
      matrixSP.setMinimumSize(new Dimension(100,100));
      matrixSP.setPreferredSize(new Dimension(100,100));

      m_PortNameField = new JTextField(new GrainUtilities.GrainNameDocument(), "", 20);
      m_NewPortAction = new NewPortAction();
      m_PortNameField.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent evt)
         {
         // Only add a port while the tab is editable.
         if (m_NewPortAction.isEnabled())
            m_NewPortAction.actionPerformed(evt);
         }
      });
      JButton portNewButton = new JButton(m_NewPortAction);

      m_DeletePortAction = new DeletePortAction();
      // Starts disabled because nothing is selected yet.
      m_DeletePortAction.setEnabled(false);
      PSESwingUtilities.installInputAction(m_MatrixTable, m_DeletePortAction);
      JButton portDeleteButton = new JButton(m_DeletePortAction);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;

      PSESwingUtilities.addToGridBag(this, new JLabel(NEW_PORT_CATEGORY_LABEL), gbc, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
         new Insets(10,10,10,10), 0.0, 0.0, GridBagConstraints.NONE);
      PSESwingUtilities.addToGridBag(this, m_PortNameField, gbc, 1, 0, 1, 1, GridBagConstraints.NORTHWEST,
         new Insets(10,10,10,10), 0, 0, GridBagConstraints.NONE);
      PSESwingUtilities.addToGridBag(this, portNewButton, gbc, 2, 0, 1, 1, GridBagConstraints.NORTHWEST,
         new Insets(10,10,10,10), 1, 0, GridBagConstraints.NONE);

      PSESwingUtilities.addToGridBag(this, new JLabel(ALLOWABLE_CONNECTIONS_LABEL), gbc, 0, 1, 1, 1, GridBagConstraints.NORTHWEST,
         new Insets(0,10,0,10), 0.0, 0.0, GridBagConstraints.NONE);
      // The matrix spans four grid columns and is given weight 1.0 both ways with BOTH fill, so it
      // takes the space left when the tab is resized.
      PSESwingUtilities.addToGridBag(this, matrixSP, gbc, 0, 2, 4, 1, GridBagConstraints.NORTHWEST,
         new Insets(5,10,10,10), 1.0, 1.0, GridBagConstraints.BOTH);
      PSESwingUtilities.addToGridBag(this, portDeleteButton, gbc, 0, 3, 1, 1, GridBagConstraints.NORTHWEST,
         new Insets(10,10,10,10), 0.0, 0.0, GridBagConstraints.NONE);
      }

   /* ----------------------------------------------- */

   public void setEditable(boolean editable)
      {
      m_NewPortAction.setEnabled(editable);
      // Delete is enabled only if the tab is editable and a row is selected, the same rule the
      // selection listener uses.
      m_DeletePortAction.setEnabled(editable && (m_MatrixTable.getSelectedRow() != -1));
      // The table itself stays selectable when read-only; only the field and the actions are
      // switched off.
      m_PortNameField.setEnabled(editable);
      }
   }

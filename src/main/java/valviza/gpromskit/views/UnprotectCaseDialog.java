/*
 * Builds a map from each original project name to its stored protection password, then shows a
 * modal dialog with one table row per project where the user types each password. showDialog
 * builds the map first; if the stored protection data is inconsistent it shows an error and
 * returns false without creating the dialog. A single JPasswordField is shared as the cell editor
 * for every password row. Custom key listeners and input-map bindings move focus in a cycle
 * between that editor, OK and Cancel. The result flag m_CorrectPasswordsGiven is set only by
 * onClickOK, and showDialog reads it after the modal setVisible returns.
 */
package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;
import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.util.Debug;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.FocusTraversalUtil;
import valviza.util.gui.LimitDocument;
import valviza.util.gui.PSEOptionPane;

@SuppressWarnings("serial")
public class UnprotectCaseDialog extends javax.swing.JDialog
{
   /**
    * Used both as the dialog title and as the title of the warning messages shown by
    * validatePasswords.
    */
   public final static String TITLE = "Unprotect Case";

   private final static String CANNOT_UNPROTECT_CASE_MSG = "Cannot unprotect the case.\n";
   /**
    * Column order must agree with PASSWORD_COLUMN_INDEX, which picks the "Password" entry at
    * position 1.
    */
   private final static String[] COLUMN_NAMES = {"Original Project", "Password"};
   private final static int PASSWORD_COLUMN_INDEX = 1;

   /**
    * Insertion order from createPasswordMap's LinkedHashMap fixes the table row order, and
    * validatePasswords relies on row i matching the i-th key and value.
    */
   private Map<String, String> m_PasswordMap;
   private PasswordTable m_PasswordTable;
   private JPasswordField m_PasswordField;
   private JButton m_OKButton;
   private JButton m_CancelButton;
   /**
    * Stays false on Cancel, Escape or any failed validation, so only a full set of matching
    * passwords makes showDialog return true.
    */
   private boolean m_CorrectPasswordsGiven = false;

   /**
    * Returns true only if the user entered a matching password for every project. It blocks until
    * the dialog is disposed because the dialog is modal.
    */
   public static boolean showDialog(Window owner, CaseProject project)
   {
      Map<String, String> passwordMap;

      try
      {
         // If the stored data is inconsistent, the exception skips dialog construction entirely.
         passwordMap = createPasswordMap(project);
      }
      catch (InvalidCaseProtectionStateException ex)
      {
         showErrorDialog(owner, ex);
         return false;
      }

      UnprotectCaseDialog dialog = new UnprotectCaseDialog(owner, passwordMap);
      dialog.setVisible(true);
      dialog.dispose(); // ...and cause memory for the dialog  to ultimately get freed
      // Reading the field after dispose is fine, because dispose releases native resources but
      // leaves plain Java fields as they were.
      return dialog.m_CorrectPasswordsGiven;   
   }

   private static void showErrorDialog(Window parent, InvalidCaseProtectionStateException ex)
   {
      // The support address is looked up through the service locator and cast to ProductIdentity,
      // so that service must be registered before this runs.
      ProductIdentity pi = (ProductIdentity) ServiceLocator.get(ProductIdentity.class);
      String supportEmailAddress = pi.getSupportEmailAddress();
      StringBuilder msg = new StringBuilder();
      msg.append("As a result of corruption in the stored model protection data ").
         append("this Case cannot be unprotected.\n").
         append("\n").
         append("The specific reason given was:\n").
         append("        ").append(ex.getMessage()).append("\n").
         append("\n").
         append("Please consider reporting the problem to:\n").
         append("        ").append(supportEmailAddress);
      // The exception's own message is embedded so the user can report the specific inconsistency
      // found.
      PSEOptionPane.showErrorDialog(parent, "Model protection information corrupt", msg.toString(), null);
   }
   
   // This must only be called on the event thread
   private UnprotectCaseDialog(Window owner, Map<String, String> passwordMap)
   {
      // With the default modality, setVisible(true) in showDialog does not return until dispose is
      // called.
      super(owner, TITLE, DEFAULT_MODALITY_TYPE);

      m_PasswordMap = passwordMap;

      addComponents();
      // The first pack builds the layout, and the second pack below applies the overridden
      // preferred size of 480 by 320.
      pack();

      // Want a bit more dialog space (width, particularly) than default for the password table
      setPreferredSize(new java.awt.Dimension(480, 320));
      setResizable(false);
      pack();
      setLocationRelativeTo(owner);

      // Escape closes the dialog without touching m_CorrectPasswordsGiven, so the result stays
      // false.
      DialogUtilities.registerEscapeAction(this);
      // Column widths are only real once the dialog has been laid out and shown, which is why the
      // width and focus setup waits for componentShown.
      addComponentListener(new ComponentAdapter()
                             {
                                @Override
                                public void componentShown(ComponentEvent e)
                                {
                                   initFocusTraversal();

                                   // Set a minimum width on the columns (i.e. equal to preferred width), so
                                   // that initially the table is non-scrollable
                                   TableColumn col0 = m_PasswordTable.getColumnModel().getColumn(0);
                                   TableColumn col1 = m_PasswordTable.getColumnModel().getColumn(1);
                                   // For example, if column 0 was laid out 200 pixels wide, it can
                                   // no longer shrink below 200.
                                   col0.setMinWidth(col0.getWidth());
                                   col1.setMinWidth(col1.getWidth());
                                   // ...and set the resize mode to prevent the columns resizing as a group.
                                   // This means that if the JScrollPane is made larger than needed for the
                                   // table, column 0 will not grow, only column 1
                                   m_PasswordTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

                                   // Start edit on the first row
                                   m_PasswordTable.startEdit(0);
                                }
                             }); 
   }

   /**
    * Walks the project breadth-first and records every protected Entity's original project name
    * with its password. Entities from the same project collapse to one entry if their passwords
    * agree. Row order follows the first appearance in the traversal, because re-putting an
    * existing key in a LinkedHashMap keeps its original position.
    */
   @VisibleForTesting static Map<String, String> createPasswordMap(Project cp)
                                         throws InvalidCaseProtectionStateException
   {
      Map<String, String> passwordMap = new LinkedHashMap<String, String>();
      Enumeration<Grain> en = cp.breadthFirstEnumeration();
      while (en.hasMoreElements())
      {
         Grain g = en.nextElement();
         // Grains that are not Entities, or are unprotected, contribute no row.
         if (isProtectedEntity(g))
         {
            String projectName = getOriginalProjectName(g);
            String password = getProtectionPassword(g);
            // Must run before put, which would otherwise silently overwrite a conflicting
            // password.
            throwExceptionIfMapContainsSameProjectWithDifferentPassword(passwordMap, projectName, password);
            passwordMap.put(projectName, password);
         }
      }
      return passwordMap;
   }

   private static boolean isProtectedEntity(Grain g)
   {
      return g instanceof Entity && g.isProtected();
   }

   private static String getOriginalProjectName(Grain g) throws InvalidCaseProtectionStateException
   {
      // Null and empty names are rejected separately so that the error message names the exact
      // problem.
      String projectName = g.getOriginalProjectName();
      if (null == projectName)
         throw new InvalidCaseProtectionStateException("The original project name stored for Entity '" + g.getName() + "' is null.");
      if (projectName.isEmpty())
         throw new InvalidCaseProtectionStateException("The original project name stored for Entity '" + g.getName() + "' is empty.");
      return projectName;
   }

   private static String getProtectionPassword(Grain g) throws InvalidCaseProtectionStateException
   {
      // Only non-null, non-empty passwords ever reach the map, which the comparisons later depend
      // on.
      String password = g.getProtectionState().getPassword();
      if (null == password)
         throw new InvalidCaseProtectionStateException("The protection password stored for Entity '" + g.getName() + "' is null.");
      if (password.isEmpty())
         throw new InvalidCaseProtectionStateException("The protection password stored for Entity '" + g.getName() + "' is empty.");
      return password;
   }

   private static void throwExceptionIfMapContainsSameProjectWithDifferentPassword(Map<String, String> passwordMap,
                                                                                   String projectName, String password)
                                                                                   throws InvalidCaseProtectionStateException
   {
      // The stored value is never null here, because getProtectionPassword rejects null before
      // anything is put, so equals cannot fail on it.
      if (passwordMap.containsKey(projectName))
      {
         String storedPassword = passwordMap.get(projectName);
         if (!storedPassword.equals(password))
         {
            throw new InvalidCaseProtectionStateException("The protection password stored for two entities from the same original project are different.");
         }
      }
   }

   private void addComponents()
   {
      // A single filling cell lets the scroll pane holding the table take all of the main panel's
      // space.
      double F = TableLayout.FILL;

      double[][] size = { {F}, {F} };

      final TableLayout tableLayout = new TableLayout(size);
      tableLayout.setHGap(8);
      tableLayout.setVGap(8);

      JPanel mainPanel = new JPanel(tableLayout);
      mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 7, 4, 5));

      m_PasswordField = new JPasswordField();
      m_PasswordField.setDocument(new LimitDocument(16));
      m_PasswordField.setBorder(new LineBorder(Color.BLACK));
      // Escape typed while the password editor has focus closes the dialog directly, leaving the
      // result false.
      m_PasswordField.addKeyListener(new KeyAdapter()
                                     {
                                        @Override
                                        public void keyPressed(KeyEvent e)
                                        {
                                           if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                                              dispose();
                                        }
                                     });

      // The same password field becomes the table's cell editor, so there is one editing component
      // shared by all rows.
      m_PasswordTable = new PasswordTable(m_PasswordMap, m_PasswordField);
      JScrollPane scrollPane = new JScrollPane(m_PasswordTable);
      mainPanel.add(scrollPane, "0, 0");

      String[] labels = { "OK", "Cancel" };
      // Buttons are dispatched by action command, so the strings compared below must equal the
      // labels array.
      JPanel buttonPanel = DialogUtilities.createButtonArea(labels, 0, new ActionListener()
                                                                       {
                                                                          public void actionPerformed(ActionEvent e)
                                                                          {
                                                                             String cmd = e.getActionCommand();
                                                                             if (cmd.equals("OK"))
                                                                                 onClickOK();
                                                                             else if (cmd.equals("Cancel"))
                                                                                dispose();
                                                                             else
                                                                                Debug.warn("Unexpected command: " + cmd);
                                                                          }
                                                                       });
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      // The casts assume createButtonArea adds the buttons in label order, with OK at index 0 and
      // Cancel at index 1.
      m_OKButton = (JButton) buttonPanel.getComponent(0);
      m_CancelButton = (JButton) buttonPanel.getComponent(1);

      getContentPane().setLayout(new BorderLayout());
      add(mainPanel, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);

      // Don't want the Enter key to appear to close the dialog
      m_PasswordField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "ignore-this");

      // And we do want to trigger the OK button if Enter is pressed in the password table, but a little more
      // tricky, because it uses the default cell editor which itself will consume the Enter key.  We therefore
      // need to explicitly intercept it when the table or its editor has the focus 
      final String myEnterActionName = "myEnter";
      // The WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map lets this binding fire while the editor
      // component inside the table holds focus.
      m_PasswordTable.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                                                        put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                                                        myEnterActionName);
      m_PasswordTable.getActionMap().put(myEnterActionName,
                                         new javax.swing.AbstractAction()
                                         {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                               // Stopping the edit first commits the typed text
                                               // into the table model, so validation sees it.
                                               TableCellEditor cellEditor = m_PasswordTable.getCellEditor();
                                               if (cellEditor != null)
                                                  cellEditor.stopCellEditing();
                                               // doClick goes through the button's action listener,
                                               // which means onClickOK runs as it would for a mouse
                                               // click.
                                               m_OKButton.doClick();
                                            }
                                         }
                                        );
   }

   private void onClickOK()
   {
      // Commits any in-progress edit so that getValueAt returns the text just typed, not the
      // previous value.
      if (m_PasswordTable.isEditing())
         m_PasswordTable.getCellEditor().stopCellEditing();

      // On a failure, editing restarts on the offending row so the user can retype just that
      // password.
      int row = validatePasswords();
      if (row != -1)
      {
         m_PasswordTable.startEdit(row);
         return;
      }

      m_CorrectPasswordsGiven = true;
      dispose();
   }

   // Returns -1 if all passwords are valid and the row index No of the invalid one if any are not
   private int validatePasswords()
   {
      // keySet and values iterate the same map in the same order, so projects[i] pairs with
      // passwords[i] and with table row i, which was built from that same key order.
      String[] projects = m_PasswordMap.keySet().toArray(new String[m_PasswordMap.size()]);
      String[] passwords = m_PasswordMap.values().toArray(new String[m_PasswordMap.size()]);
      for (int i = 0; i < m_PasswordTable.getRowCount(); ++i)
      {
         Object passwordGuess = m_PasswordTable.getValueAt(i, PASSWORD_COLUMN_INDEX);
         // An untouched row holds the initial null value, and a cleared row holds an empty string;
         // both count as no entry.
         if (passwordGuess == null || passwordGuess.toString().isEmpty())
         {
            PSEOptionPane.showMessageDialog(this, CANNOT_UNPROTECT_CASE_MSG + "No password has been entered for project '" + projects[i] + "'.", TITLE, JOptionPane.WARNING_MESSAGE);
            return i;
         }

         // Checks stop at the first bad row. For example, with rows A (stored "x") and B (stored
         // "y") and typed values "x" and "", the warning names B and 1 is returned.
         if (!passwordGuess.toString().equals(passwords[i]))
         {
            PSEOptionPane.showMessageDialog(this, CANNOT_UNPROTECT_CASE_MSG + "Incorrect password entered for project '" + projects[i] + "'.", TITLE, JOptionPane.WARNING_MESSAGE);
            return i;
         }
      }
      return -1;
   }

   /**
    * Replaces default Tab handling with an explicit cycle: editor to OK, OK to Cancel, Cancel back
    * to the editor, with Shift-Tab going the other way. It runs from componentShown, so each
    * showing adds another set of listeners.
    */
   private void initFocusTraversal()
   {
      // Set Tab and Shift-Tab keys to be consumed, otherwise focus traversal stops working
      m_PasswordTable.setFocusTraversalKeysEnabled(false);
      m_PasswordField.setFocusTraversalKeysEnabled(false);
      m_OKButton.setFocusTraversalKeysEnabled(false);
      m_CancelButton.setFocusTraversalKeysEnabled(false);
      // Not even sure if this is required
      FocusTraversalUtil.reassignTabKeyToDoNothing(m_PasswordTable);
      FocusTraversalUtil.reassignTabKeyToDoNothing(m_PasswordField);
      FocusTraversalUtil.reassignTabKeyToDoNothing(m_OKButton);
      FocusTraversalUtil.reassignTabKeyToDoNothing(m_CancelButton);

      m_PasswordField.addKeyListener(new KeyAdapter()
                                     {
                                        @Override
                                        public void keyPressed(KeyEvent e)
                                        {
                                           if (e.getKeyCode() == KeyEvent.VK_TAB)
                                           {
                                              int modifiers = e.getModifiersEx();
                                              // Only an exact plain Tab or Shift-Tab moves focus;
                                              // with other modifiers held, such as Ctrl, nothing
                                              // happens.
                                              if (modifiers == 0)
                                                 m_OKButton.requestFocusInWindow();
                                              if (modifiers == KeyEvent.SHIFT_DOWN_MASK)
                                                 m_CancelButton.requestFocusInWindow();
                                           }
                                        }
                                     });

      m_OKButton.addKeyListener(new KeyAdapter()
                                {
                                   @Override
                                   public void keyPressed(KeyEvent e)
                                   {
                                      if (e.getKeyCode() == KeyEvent.VK_TAB)
                                      {
                                         int modifiers = e.getModifiersEx();
                                         if (modifiers == 0)
                                            m_CancelButton.requestFocusInWindow();
                                         if (modifiers == KeyEvent.SHIFT_DOWN_MASK)
                                            m_PasswordTable.startEdit();
                                      }
                                   }
                                });

      m_CancelButton.addKeyListener(new KeyAdapter()
                                    {
                                       @Override
                                       public void keyPressed(KeyEvent e)
                                       {
                                          if (e.getKeyCode() == KeyEvent.VK_TAB)
                                          {
                                             int modifiers = e.getModifiersEx();
                                             if (modifiers == 0)
                                             {
                                                m_PasswordTable.startEdit();
                                             }
                                             if (modifiers == KeyEvent.SHIFT_DOWN_MASK)
                                                m_OKButton.requestFocusInWindow();
                                          }
                                       }
                                    });
   }

   // A cut-down version of PSETable for displaying and obtaining the passwords
   private static class PasswordTable extends PSETable
   {
      public PasswordTable(Map<String, String> passwordMap, JPasswordField passwordField)
      {
         setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
         setColumnSelectionAllowed(false);
         setRowSelectionAllowed(true);
         setSemiTransparentSelection(true);
         // Forcing the lead column to the password column keeps the selection anchored there,
         // whichever column was clicked.
         getColumnModel().setSelectionModel(new javax.swing.DefaultListSelectionModel()
                                            {
                                               @Override public int getLeadSelectionIndex()
                                               {
                                                  return PASSWORD_COLUMN_INDEX;
                                               }
                                            });

         Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
         for (String projectName : passwordMap.keySet())
         {
            Vector<Object> row = new Vector<Object>();
            row.add(projectName);
            // Password cells start as null, which the renderer shows as empty and validation
            // treats as not entered.
            row.add(null);
            rowData.add(row);
         }
         Vector<String> columnNames = new Vector<String>(Arrays.asList(COLUMN_NAMES));
         setModel(new javax.swing.table.DefaultTableModel(rowData, columnNames)
                                                             {
                                                                @Override
                                                                public boolean isCellEditable(int row, int column)
                                                                {
                                                                   // The project-name column is read-only, so clicks on
                                                                   // it cannot open an editor there.
                                                                   return column == PASSWORD_COLUMN_INDEX;
                                                                }
                                                             });

         // A DefaultCellEditor built on a text field stores the field's text string in the model
         // when editing stops, and that string is what validatePasswords compares.
         getColumnModel().getColumn(PASSWORD_COLUMN_INDEX).setCellEditor(new javax.swing.DefaultCellEditor(
                                                                            passwordField));
         getColumnModel().getColumn(PASSWORD_COLUMN_INDEX).setCellRenderer(new PasswordCellRenderer());

         // With the table unfocusable, focus stays on the editor, OK or Cancel, where the Tab
         // listeners are attached.
         setFocusable(false); // So that when the user keys Tab, the keyListener will tell the focus owner to move

         // Clicking the header puts the selected row back into editing, so focus returns to a
         // password cell.
         getTableHeader().addMouseListener(new MouseAdapter()
                                           {
                                              @Override
                                              public void mouseReleased(MouseEvent e)
                                              {
                                                 startEdit();
                                              }
                                           });
      }

      // Always stay in edit mode
      @Override public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
      {
         // Any selection change, whether by mouse or keyboard, becomes an edit of that row's
         // password cell. The column, toggle and extend arguments are ignored, so the selection
         // stays a single row.
         startEdit(rowIndex);
      }

      @Override
      public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
      {
         Component comp = super.prepareRenderer(renderer, row, column);
         if (!(comp instanceof JComponent))
            return comp;

         JComponent jComp = (JComponent) comp;
         // The read-only name column is drawn with a darker background to set it apart from the
         // editable password column.
         if (!super.isCellEditable(row, column))
         {
            jComp.setForeground(getForeground());
            jComp.setBackground(getBackground().darker());
         }
         else if (isCellSelected(row, column))
         {
            if (isFocusOwner())
            {
               jComp.setForeground(getSelectionForeground());
               jComp.setBackground(getSelectionBackground());
            }
            else
            {
               // When the table is not the focus owner, the selected row is drawn with light grey
               // behind the normal foreground.
               jComp.setForeground(getForeground()); // Not black; appears more legible
               jComp.setBackground(Color.LIGHT_GRAY);
            }
         }
         else
         {
            jComp.setForeground(getForeground());
            jComp.setBackground(getBackground());
         }

         return comp;
      }

      public void startEdit()
      {
         startEdit(getSelectedRow());
      }

      /**
       * A negative row, such as -1 from getSelectedRow when nothing is selected, is ignored.
       */
      public void startEdit(int row)
      {
         if (row < 0)
            return;

         getSelectionModel().setSelectionInterval(row, row);
         editCellAt(row, PASSWORD_COLUMN_INDEX);
         // The editor component is null when editCellAt declined to start editing, so focus is
         // only requested when an editor exists.
         Component editorComponent = getEditorComponent();
         if (editorComponent != null)
            editorComponent.requestFocusInWindow();
      }
   }

   // Blanks out the finished rows to conceal password
   private static class PasswordCellRenderer extends JPasswordField implements TableCellRenderer
   {
      public java.awt.Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus,
                                                     int row, int column)
      {
         // Removing the border makes the rendered cell look like plain table content rather than
         // an input box.
         setBorder(null);

         if (value == null)
            setText(null);
         else
            setText(value.toString());

         return this;
      }
   }

   /**
    * Carries a human-readable reason that showErrorDialog places in the corruption message.
    */
   static class InvalidCaseProtectionStateException extends Exception
   {
      public InvalidCaseProtectionStateException(String msg)
      {
         super(msg);
      }
   }

}

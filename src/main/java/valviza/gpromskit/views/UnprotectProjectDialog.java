/*
 * Shows a modal dialog with one password field and returns true only when the text typed is
 * accepted by the project's protection state. showDialog builds the dialog, blocks until it is
 * disposed, then reads m_CorrectPasswordGiven, which onClickOK sets only after validatePassword
 * succeeds. Cancel or Escape dispose the dialog and leave the result false.
 */
package valviza.gpromskit.views;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import valviza.gpromskit.models.GpromsProject;
import valviza.util.Debug;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.LimitDocument;
import valviza.util.gui.PSEOptionPane;

@SuppressWarnings("serial")
public class UnprotectProjectDialog extends javax.swing.JDialog
{
   public final static String TITLE = "Unprotect Project";

   private final static String CANNOT_UNPROTECT_PROJECT_MSG = "Cannot unprotect the project.\n";

   /**
    * Only its protection state is used, to check the password typed.
    */
   private GpromsProject m_Project;
   private boolean m_CorrectPasswordGiven = false;
   private JPasswordField m_PasswordField;

   /**
    * Blocks until the dialog is disposed, because the dialog is modal.
    */
   public static boolean showDialog(Window owner, GpromsProject project)
   {
      UnprotectProjectDialog dialog = new UnprotectProjectDialog(owner, project);
      dialog.setVisible(true);
      dialog.dispose(); // ...and cause memory for the dialog  to ultimately get freed
      return dialog.m_CorrectPasswordGiven;
   }

   // This must only be called on the event thread
   private UnprotectProjectDialog(Window owner, GpromsProject project)
   {
      super(owner, TITLE, DEFAULT_MODALITY_TYPE);

      m_Project = project;

      addComponents();
      pack();
      // Fixes the width at 240 pixels and keeps the packed height, and the second pack then
      // applies that size.
      setPreferredSize(new java.awt.Dimension(240, getPreferredSize().height));
      setResizable(false);
      pack();
      setLocationRelativeTo(owner);

      DialogUtilities.registerEscapeAction(this);
   }

   private void addComponents()
   {
      double F = TableLayout.FILL;
      double P = TableLayout.PREFERRED;

      // One row with two columns: the label takes its preferred width and the field fills the
      // rest.
      double[][] size = { {P, F}, {P} };

      final TableLayout tableLayout = new TableLayout(size);
      tableLayout.setHGap(8);
      tableLayout.setVGap(8);
      JPanel mainPanel = new JPanel(tableLayout);

      mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 7, 4, 5));

      mainPanel.add(new JLabel("Password:"), "0, 0");

      m_PasswordField = new JPasswordField();
      m_PasswordField.setDocument(new LimitDocument(16));
      mainPanel.add(m_PasswordField, "1, 0");

      String[] labels = { "OK", "Cancel" };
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

      getContentPane().setLayout(new BorderLayout());
      add(mainPanel, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);
   }

   private void onClickOK()
   {
      // A failed check returns here with the dialog still open, so the user can try again.
      if (!validatePassword())
         return;

      m_CorrectPasswordGiven = true;
      dispose();
   }

   private boolean validatePassword()
   {
      // The typed characters are turned into a String here, before the empty check and the
      // protection-state comparison.
      String password = String.valueOf(m_PasswordField.getPassword());
      if (password == null || password.isEmpty())
      {
         PSEOptionPane.showMessageDialog(this, CANNOT_UNPROTECT_PROJECT_MSG + "No password has been entered.", UnprotectProjectDialog.TITLE, JOptionPane.WARNING_MESSAGE);
         return false;
      }

      // Whether the password is correct is decided entirely by the protection state's
      // checkPassword, not by this dialog.
      if (!m_Project.getProtectionState().checkPassword(password))
      {
         PSEOptionPane.showMessageDialog(this, CANNOT_UNPROTECT_PROJECT_MSG + "The password entered was not correct.", UnprotectProjectDialog.TITLE, JOptionPane.WARNING_MESSAGE);
         return false;
      }

      return true;
   }

}

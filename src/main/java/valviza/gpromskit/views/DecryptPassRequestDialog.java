/*
 * Modal dialog that asks for an encryption password and a decryption password for an encrypted
 * file, with an info note under the two text fields. The constructor builds the fields panel and
 * the OK/Cancel area, then routes both Escape and the window close button into the same cancel
 * path. OK passes both passwords to GpromsFileEncryption.validatePasswords. A non-null message is
 * shown as an error and the dialog stays open; otherwise the dialog disposes as accepted. The
 * result is the cancelled flag plus the getters, which read the fields' current text.
 */
package valviza.gpromskit.views;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valviza.gserver.GpromsFileEncryption;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.ProblemReportBuilder;

/**
 * Requests that the user supply both the encryption and the decryption
 * password when opening an encrypted file.
 */
public class DecryptPassRequestDialog extends JDialog {
   /**
    * The %1$s slot takes the file name in the constructor, so "model.gENCRYPT" gives the title
    * "Open 'model.gENCRYPT'".
    */
   private static final String DIALOG_TITLE = "Open '%1$s'";
   private static final String DIALOG_TEXT = "To open this encrypted file you must provide both passwords:";
   private static final String ENCRYPTION_PASSWORD_LBL = "Encryption password";
   private static final String DECRYPTION_PASSWORD_LBL = "Decryption password";
   private static final String PASSWORD_ERROR_DIALOG_TITLE = "Password error";

   private JTextField m_EncryptionPasswordTF;
   private JTextField m_DecryptionPasswordTF;
   private JEditorPane m_MessagePane;
   /**
    * Set to true by each cancel route (Cancel button, Escape, window closing) and back to false
    * only by an OK whose passwords pass validation.
    */
   private boolean m_IsCancelled = false;

   // ===========================================================================
   // Public API
   // ===========================================================================
   public void clearPasswords() {
      // Blanks both fields without touching the cancelled flag.
      m_EncryptionPasswordTF.setText("");
      m_DecryptionPasswordTF.setText("");
   }

   public boolean isCancelled() {
      return m_IsCancelled;
   }
   
   public String getEncryptionPassword() {
      // Returns the field text as typed, with no trimming; an untouched field gives the empty
      // string.
      return m_EncryptionPasswordTF.getText();
   }
   
   public String getDecryptionPassword() {
      return m_DecryptionPasswordTF.getText();
   }

   // ===========================================================================
   // Construction
   // ===========================================================================   
   public DecryptPassRequestDialog(Window window, String fileName) {
      // DEFAULT_MODALITY_TYPE makes the dialog modal, so showing it blocks the caller until one of
      // the handlers below disposes it.
      super(window, String.format(DIALOG_TITLE, fileName), DEFAULT_MODALITY_TYPE);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(createMainPanel(), BorderLayout.CENTER);
      getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

      // pack must run after both panels are added so the size comes from their preferred sizes,
      // and before setLocationRelativeTo, which centres using that size.
      pack();
      setLocationRelativeTo(window);
      DialogUtilities.registerEscapeAction(this, new ActionListener() {
         @Override
         public void actionPerformed(final ActionEvent evt) {
            onEscape();
         }
      });

      // The title-bar close button counts as a cancel, so closing the window never leaves the flag
      // reading as accepted.
      addWindowListener(new WindowAdapter() {

         @Override
         public void windowClosing(WindowEvent e) {
            onClose();
         }
      });
   }

   // ===========================================================================
   // Main panel creation
   // ===========================================================================
   private JPanel createMainPanel() {
      final JPanel panel = new JPanel();
      panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      // The fields must exist before layoutMainPanel adds them to the panel; reversing these calls
      // would pass null components to the panel.
      createMainPanelFields();
      layoutMainPanel(panel);
      return panel;
   }

   private void createMainPanelFields() {
      m_EncryptionPasswordTF = new JTextField(30);
      m_DecryptionPasswordTF = new JTextField(30);
      
      m_MessagePane = createMessagePane();
   }

   private void layoutMainPanel(final JPanel panel) {
      final double fillSize = TableLayout.FILL;
      final double preferredSize = TableLayout.PREFERRED;
      final double buttonHeight = DialogUtilities.DEFAULT_BUTTON_HEIGHT;
      // Three columns (labels, an extra preferred column, a filling column for the fields) and
      // four rows: three at button height for the heading and the two password rows, then a
      // filling row that takes the remaining height.
      final double[][] size = { { preferredSize, preferredSize, fillSize }, { buttonHeight, buttonHeight,
         buttonHeight, fillSize }, };
      final TableLayout layout = new TableLayout(size);
      layout.setHGap(6);
      layout.setVGap(6);
      panel.setLayout(layout);

      // "0, 0, 2, 0" spans the heading across columns 0 to 2 of row 0; the password labels sit in
      // column 0 and their fields in column 2.
      panel.add(new JLabel(DIALOG_TEXT), "0, 0, 2, 0");
      
      panel.add(new JLabel(ENCRYPTION_PASSWORD_LBL), "0, 1");
      panel.add(m_EncryptionPasswordTF, "2, 1");
      
      panel.add(new JLabel(DECRYPTION_PASSWORD_LBL), "0, 2");
      panel.add(m_DecryptionPasswordTF, "2, 2");
      
      // The note spans all columns in the last, filling row, so extra dialog height goes to it.
      panel.add(m_MessagePane, "0, 3, 2, 3");
   }
   
   private JEditorPane createMessagePane() {
      final JEditorPane messagePane = DialogUtilities.createDefaultMessagePane();
      final List<Problem> messages = new ArrayList<Problem>();
      // A single info-level Problem is turned into an HTML table by ProblemReportBuilder and shown
      // as the pane's text.
      messages.add(Problems.newInfo(".gENCRYPT files that were created without a decryption password are not importable."));
      final ProblemReportBuilder prb = new ProblemReportBuilder(messages);
      String htmlText = prb.getMessageAsHTMLTable();
      messagePane.setText(htmlText);
      
      return messagePane;
   }
   
   private JPanel createButtonPanel() {
      final JPanel panel = DialogUtilities.createButtonArea(new String[] { "OK", "Cancel" }, 0, createButtonActionListener());
      panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      return panel;
   }

   private ActionListener createButtonActionListener() {
      return new ActionListener() {

         @Override
         public void actionPerformed(final ActionEvent evt) {
            // Only an action command equal to "OK" is treated as OK; every other command from the
            // button area is handled as a cancel.
            if ("OK".equals(evt.getActionCommand())) {
               onOK();
            } else {
               onCancel();
            }
         }
      };
   }

   // ===========================================================================
   // Event handling
   // ===========================================================================
   private void onOK() {
      // A null result means both passwords are acceptable. Otherwise the message is shown and
      // nothing is disposed, so the entered text stays in place for correction.
      final String validationError = GpromsFileEncryption.validatePasswords(getEncryptionPassword(), getDecryptionPassword(), true);
      if (null != validationError) {
         PSEOptionPane.showMessageDialog(this, validationError, PASSWORD_ERROR_DIALOG_TITLE, JOptionPane.ERROR_MESSAGE);
      } else {
         // Cleared explicitly so a dialog that was cancelled earlier and then accepted reports as
         // not cancelled.
         m_IsCancelled = false;
         dispose();
      }
   }

   private void onCancel() {
      // The flag is set before dispose so it is already true when the blocked caller resumes.
      m_IsCancelled = true;
      dispose();
   }

   private void onEscape() {
      onCancel();
   }

   private void onClose() {
      onCancel();
   }
}

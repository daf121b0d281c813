/*
 * Shows a modal dialog where the user edits export settings held in an ExportDialogModel and then
 * starts the export as a background task. The constructor builds the panels, then updateDialog
 * copies the model's values into the widgets and attaches listeners. After that, each edit flows
 * from a document or item event into a model setter, refreshes the file list or password strength,
 * and re-runs validation. GlobalValidator gets the model's problems and enables the export button
 * only when none is an error. The export button checks or creates the directory, queues the
 * export, sets the OK flag and disposes the dialog, while any other command just disposes it.
 */
package valviza.gpromskit.views;

import com.valviza.swing.AbstractResourceInitialisedAction;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.views.ConfirmationSwingDialog;
import valviza.export.InputFileExportCallable;
import valviza.util.Debug;
import valviza.util.PasswordStrength;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.Validator;

public class ExportDialog extends JDialog implements ActionListener,
                                                     ItemListener,
                                                     DocumentListener
{
  /*
   * Attributes
   */
  //Constants
  private static final String EXPORT_TITLE = "Export";
  private static final String HIDE_OUTPUT = "Hide output diagnostics";
  private static final String ENCRYPTION_LBL = "Encryption password";
  private static final String DECRYPTION_LBL = "Decryption password";
  private static final String CANCEL_BTN = "Cancel";
  private static final String BROWSE = "browse";
  private static final String EXPORT_DIR_TITLE = "Export Directory";
  /**
   * The ampersand is not part of the shown button text, as the assert in createButtonPanel checks;
   * actionPerformed compares incoming commands against these full strings.
   */
  private static final String EXPORT_PROJECT_BTN = "&Export Project";
  private static final String EXPORT_ENTITY_BTN = "&Export Entity";

  //Attributes
  private JLabel               m_ExportDirectoryLabel;
  private JTextField           m_ExportDirectoryTextField;
  private JLabel               m_InputFileNameLabel;
  private JTextField           m_InputFileNameTextField;
  private JCheckBox            m_HideOutputCheckBox;
  private JLabel               m_EncryptionPasswordLabel;
  private JTextField           m_EncryptionPasswordTextField;
  /**
   * Shows the strength of the encryption password and is refreshed on every edit of that field.
   */
  private JLabel               m_PasswordStrengthLabel;
  private JLabel               m_DecryptionPasswordLabel;
  private JTextField           m_DecryptionPasswordTextField;
  private JLabel               m_OptionalLabel;
  /**
   * Holds the HTML file list built by updateExportedFilesPane from the model's current directory,
   * input file name and dependencies.
   */
  private JEditorPane          m_ExportedFilesPane;
  /**
   * Created by the validation manager, which fills it with the problems its validators report.
   */
  private JEditorPane          m_ErrorPane;

  //Buttons
  private JButton              m_OKButton;

  //FileChooser
  private static PSEFileChooser  s_Chooser = null;
  static {
    // One chooser is shared by every dialog instance and created once at class load, starting in
    // the preferred default directory and picking directories only.
    s_Chooser = new PSEFileChooser(ServiceLocator.get(FileLocationsPreferences.class).getTransformedDefaultDirectory());
    s_Chooser.resetChoosableFileFilters();
    s_Chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    s_Chooser.setApproveButtonText("Select");
    s_Chooser.setDialogTitle(EXPORT_DIR_TITLE);
  }

  // Other
  private ExportDialogModel m_Model;
  private DialogValidationManager m_ValidationManager;
  /**
   * Set to true only after an export has been queued; cancelling leaves it false, and a failed
   * directory check keeps the dialog open without setting it.
   */
  private boolean m_OK = false;

  /*
   * Constructors
   */
  public ExportDialog(Window parent, String title, ExportDialogModel model) {
    // The title passed to super is replaced by the caller's title a few lines below; with a modal
    // dialog, a caller's setVisible(true) returns only after dispose, when isOK can be read.
    super(parent, EXPORT_TITLE, DEFAULT_MODALITY_TYPE);

    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    m_Model = model;
    this.setTitle(title);

    this.getContentPane().setLayout(new BorderLayout());

    // Both panels must exist before updateDialog runs, because it writes into the fields that
    // createMainPanel creates.
    this.getContentPane().add(createMainPanel(),   BorderLayout.CENTER);
    this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

    // pack uses this preferred size for the content pane, so the dialog opens at about 600 by 600
    // pixels.
    this.getContentPane().setPreferredSize(new Dimension(600, 600));

    updateDialog();

    this.pack();

    this.setLocationRelativeTo(parent);

    DialogUtilities.registerEscapeAction(this);
  }

  /*
   * Public methods
   */
  public boolean isOK() {
    return m_OK;
  }

  /*
   * Private methods
   */
  private JPanel createButtonPanel() {
    // The label depends on whether the model's grain is a project; actionPerformed treats either
    // label as the export command.
    String exportButtonText = m_Model.isProjectBeingExported() ? EXPORT_PROJECT_BTN : EXPORT_ENTITY_BTN;
    JPanel panel = DialogUtilities.createButtonArea(new String[] { exportButtonText, CANCEL_BTN }, 0, this);
    // Relies on the export button being the first component of the button area.
    m_OKButton = (JButton) panel.getComponent(0);
    assert m_OKButton.getText().equals(exportButtonText.replaceAll("&", ""));
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    return panel;
  }

  private JPanel createMainPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

    m_ExportDirectoryLabel     = new JLabel("Export directory");
    m_ExportDirectoryTextField = new JTextField(40);
    JButton browseButton = new JButton(new BrowseAction());
    browseButton.setMnemonic(KeyEvent.VK_B);
    m_InputFileNameLabel       = new JLabel("Input file name");
    m_InputFileNameTextField   = new JTextField(40);
    m_HideOutputCheckBox       = new JCheckBox(HIDE_OUTPUT);
    m_EncryptionPasswordLabel       = new JLabel(ENCRYPTION_LBL);
    m_EncryptionPasswordTextField   = new JTextField(30);
    // Placeholder text; updateDialog replaces it through updatePasswordStrengthLabel before the
    // dialog is packed.
    m_PasswordStrengthLabel       = new JLabel("MMMMMMMMMMM");
    m_DecryptionPasswordLabel       = new JLabel(DECRYPTION_LBL);
    m_DecryptionPasswordTextField   = new JTextField(30);
    m_OptionalLabel                 = new JLabel("(optional)");

    m_ExportedFilesPane        = DialogUtilities.createDefaultMessagePane();
    JScrollPane exportedFilesScrollPane = new JScrollPane(m_ExportedFilesPane);
    exportedFilesScrollPane.setBorder(BorderFactory.createTitledBorder("These files will be exported - those in blue will be encrypted"));

    // GlobalValidator is registered here, and its getProblems is where the export button's enabled
    // state is set.
    m_ValidationManager = new DialogValidationManager();
    m_ValidationManager.addAutoValidator(new GlobalValidator());
    m_ErrorPane = m_ValidationManager.createErrorPane();
    JScrollPane errorScrollPane = new JScrollPane(m_ErrorPane);
    errorScrollPane.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));

    double F = TableLayout.FILL;
    double P = TableLayout.PREFERRED;
    // Columns are label, 10 pixel gap, a field that takes the spare width, 10 pixel gap, then
    // extras such as the browse button or strength label; rows 0, 2, 4, 6 and 8 hold the form with
    // 6 pixel gaps, and rows 10 and 11 both fill, so the file list and error pane share the
    // remaining height.
    double[][] size = {
                       //Columns
                       { P
                       , 10
                       , F
                       , 10
                       , P
                       },
                       //Rows
                       { P
                       ,  6
                       , P
                       ,  6
                       , P
                       ,  6
                       , P
                       ,  6
                       , P
                       ,  6
                       , F
                       , F        // Diagnostic/error pane
                       }
                      };

    panel.setLayout(new TableLayout(size));

    panel.add(m_ExportDirectoryLabel,         "0,  0");
    panel.add(m_ExportDirectoryTextField,     "2,  0");
    // The browse button spans rows 0 and 1.
    panel.add(browseButton,                   "4,  0, 4,  1");
    panel.add(m_InputFileNameLabel,           "0,  2");
    panel.add(m_InputFileNameTextField,       "2,  2");
    // The next three rows are optional; when the model hides a field its row gets no component and
    // stays empty, while the gap rows remain.
    if(m_Model.shouldHideOutputFieldBeShown())
      panel.add(m_HideOutputCheckBox,         "0,  4, 4,  4");
    if(m_Model.shouldEncryptionPasswordFieldBeShown()) {
      panel.add(m_EncryptionPasswordLabel,    "0,  6");
      panel.add(m_EncryptionPasswordTextField,"2,  6");
      panel.add(m_PasswordStrengthLabel,      "4,  6");
    }
    if(m_Model.shouldDecryptionPasswordFieldBeShown()) {      
      panel.add(m_DecryptionPasswordLabel,    "0,  8");
      panel.add(m_DecryptionPasswordTextField,"2,  8");
      panel.add(m_OptionalLabel,              "4,  8");
    }
    panel.add(exportedFilesScrollPane,        "0, 10, 4, 10");
    panel.add(errorScrollPane,                "0, 11, 4, 11");

    return panel;
  }

  private void updateDialog() {
    // Each listener is removed while the text is set, so the dialog's own setText calls are not
    // echoed back into the model setters and validation; the same holds for the checkbox's item
    // listener.
    m_ExportDirectoryTextField.getDocument().removeDocumentListener(this);
    m_ExportDirectoryTextField.setText(m_Model.getExportDirectoryName());
    m_ExportDirectoryTextField.getDocument().addDocumentListener(this);

    m_InputFileNameTextField.getDocument().removeDocumentListener(this);
    m_InputFileNameTextField.setText(m_Model.getInputFileName());
    m_InputFileNameTextField.getDocument().addDocumentListener(this);

    m_HideOutputCheckBox.removeItemListener(this);
    m_HideOutputCheckBox.setSelected(m_Model.isHideOutput());
    m_HideOutputCheckBox.addItemListener(this);

    m_EncryptionPasswordTextField.getDocument().removeDocumentListener(this);
    m_EncryptionPasswordTextField.setText(m_Model.getEncryptionPassword());
    m_EncryptionPasswordTextField.getDocument().addDocumentListener(this);

    m_DecryptionPasswordTextField.getDocument().removeDocumentListener(this);
    m_DecryptionPasswordTextField.setText(m_Model.getDecryptionPassword());
    m_DecryptionPasswordTextField.getDocument().addDocumentListener(this);

    // These displays are derived from the values just loaded and are not driven by listeners here,
    // so they are refreshed explicitly.
    updatePasswordStrengthLabel();
    updateExportedFilesPane();
  }

  private void enableOKButton(boolean enable) {
    m_OKButton.setEnabled(enable);
  }

  private void updatePasswordStrengthLabel() {
    m_PasswordStrengthLabel.setText(PasswordStrength.checkStrength(m_EncryptionPasswordTextField.getText()).toString());
  }

  /**
   * Each model entry, which may already carry font markup for encrypted files, goes on its own
   * line separated by a br tag.
   */
  private void updateExportedFilesPane() {
    List<String> exportedFileList = m_Model.getExportedFileList();
    StringBuilder sb = new StringBuilder();
    sb.append("<html><body>");
    for(String f : exportedFileList)
      sb.append(f).append("<br>");
    sb.append("</html></body>");
    m_ExportedFilesPane.setText(sb.toString());
  }

  /**
   * Returns true when the directory exists or was just created, and false when the user declines
   * or creation fails; in both false cases actionPerformed returns early and the dialog stays
   * open.
   */
  private boolean checkExportDirExistsAndValid() {
    File exportDir = m_Model.getExportDirectory();
    if(!exportDir.isDirectory()) {
      if(PSEOptionPane.showConfirmDialog(
           this,
           "Specified directory '" + exportDir + "' does not exist.\n"
           + "Would you like to create it?",
           "Export directory",
           PSEOptionPane.YES_NO_OPTION
         ) == PSEOptionPane.YES_OPTION) {
        // Success needs mkdirs to report creation and the path to now be a directory; only then is
        // the creation logged to the file console.
        if(exportDir.mkdirs() && exportDir.isDirectory())
          ServiceLocator.get(ConsoleProvider.class).getFileConsole().println("Created directory '" + exportDir + "'.");
        else {
          PSEOptionPane.showMessageDialog(
            this,
            "Could not create the directory '" + exportDir + "'.\n"
            + "Check that you have write access.",
            "Export directory",
            PSEOptionPane.ERROR_MESSAGE
          );

          return false;
        }
      }
      else
        return false;
    }

    return true;
  }

  private void exportInBackground() {
    // getExportData builds a fresh data object from the model's current state, so edits made after
    // this point do not reach the running export.
    Callable<Boolean> exportCallable
      = new InputFileExportCallable(
          m_Model.getExportData(),
          new ConfirmationSwingDialog(DialogUtilities.getWindowForComponent(null))
        );

    // Read now, while the dialog and model are still in use, so the completion handler has its
    // description and title at hand.
    final String whatIsBeingExported = m_Model.getWhatIsBeingExported();
    final String dialogTitle = this.getTitle();

    FutureTask<Boolean> exportFuture
      = new FutureTask<Boolean>(exportCallable) {
          @Override
          public void done() {
            // FutureTask calls done once the task has completed, so the get call inside the
            // handler returns at once rather than blocking.
            PSESwingUtilities.invokeAndWaitNoInterrupted(
              new Runnable() {
                @Override
                public void run() {
                  try {
                    Boolean exportCompletedOK = get();
                    // A false result means the export ran but reported failure; an exception
                    // instead reaches one of the catch blocks below.
                    if(!exportCompletedOK) {
                      showExportErrorDialog(whatIsBeingExported + " export failed", dialogTitle);
                    }
                  }
                  catch(InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                    showExportErrorDialog(whatIsBeingExported + " export was interrupted prematurely", dialogTitle);
                  }
                  catch(ExecutionException e) {
                    Debug.caught(e);
                    // The exception thrown by the callable is the cause, and its message is
                    // appended to the description.
                    showExportErrorDialog(whatIsBeingExported + " cannot be exported.\n" + e.getCause().getMessage(), dialogTitle);
                  }
                }
              }
            );
          }

          private void showExportErrorDialog(String description, String title) {
            // The parent comes from getWindowForComponent(null) rather than this dialog, which
            // actionPerformed disposes right after queuing the task.
            PSEOptionPane.showMessageDialog(
              DialogUtilities.getWindowForComponent(null),
              description,
              title,
              PSEOptionPane.ERROR_MESSAGE
            );
          }
        };

    // Hands the task to the background manager under the export title; this method returns without
    // waiting for the export.
    BackgroundTaskManager.getInstance().addTask(EXPORT_TITLE, exportFuture);
  }

  /*
   * Event handlers
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    // Only the two export labels start an export; every other command falls through to dispose
    // with m_OK still false.
    if(evt.getActionCommand().equals(EXPORT_PROJECT_BTN) || evt.getActionCommand().equals(EXPORT_ENTITY_BTN)) {
      if(!checkExportDirExistsAndValid())
        return;

      exportInBackground();

      // Set only after the task is queued, so isOK reports true exactly when an export was
      // started.
      m_OK = true;
    }

    this.dispose();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    // The source is identified by document; directory and input file name change the paths in the
    // file list, the encryption password changes the strength label, and the decryption password
    // is only stored.
    if(e.getDocument() == m_ExportDirectoryTextField.getDocument()){
      m_Model.setExportDirectoryName(m_ExportDirectoryTextField.getText());
      updateExportedFilesPane();
    }
    else if(e.getDocument() == m_InputFileNameTextField.getDocument()) {
      m_Model.setInputFileName(m_InputFileNameTextField.getText());
      updateExportedFilesPane();
    }
    else if(e.getDocument() == m_EncryptionPasswordTextField.getDocument()){
      m_Model.setEncryptionPassword(m_EncryptionPasswordTextField.getText());
      updatePasswordStrengthLabel();
    }
    else if(e.getDocument() == m_DecryptionPasswordTextField.getDocument()){
      m_Model.setDecryptionPassword(m_DecryptionPasswordTextField.getText());
    }

    // Validation runs after every edit so the error pane and the export button track the model.
    if(m_ValidationManager != null)
      m_ValidationManager.validate(false);
  }

  @Override
  public void insertUpdate(DocumentEvent evt) {
    // For a text field's plain document, typing and setText arrive as insert and remove events, so
    // both forward to changedUpdate.
    changedUpdate(evt);
  }

  @Override
  public void removeUpdate(DocumentEvent evt) {
    changedUpdate(evt);
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    // The checkbox is the only item source; its state goes straight to the model before
    // validation.
    if(m_HideOutputCheckBox == evt.getSource()) {
      m_Model.setHideOutput(m_HideOutputCheckBox.isSelected());
    }

    if(m_ValidationManager != null)
      m_ValidationManager.validate(false);
  }

  /*
   * Event handler helpers
   */
  private class BrowseAction extends AbstractResourceInitialisedAction
  {
    public BrowseAction() {
      super(BROWSE);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
      // The chooser is shared, so its directory listing is rescanned to show directories created
      // since its last use, for example by checkExportDirExistsAndValid.
      s_Chooser.rescanCurrentDirectory();

      // Show the dialog for the user to find appropriate directory
      s_Chooser.setSelectedFile(new File(m_Model.getExportDirectoryName()));
      if(s_Chooser.showDialog(DialogUtilities.getWindowForComponent(null)) == JFileChooser.APPROVE_OPTION) {
        // Setting the text fires document events, so the choice reaches the model and validation
        // through changedUpdate, just as typed text does.
        m_ExportDirectoryTextField.setText(s_Chooser.getSelectedFileEx().toString());
      }
    }
  }

  private final class GlobalValidator implements Validator {
    @Override
    public Collection<Problem> getProblems() {
      // The model reduces the problems to at most one error, and the export button is enabled only
      // when no problem has ERROR severity.
      Collection<Problem> problems = m_Model.validate();
      enableOKButton(!Problems.containsSeverity(problems, Problem.Severity.ERROR));
      return problems;
    }
  }
}

/*
 * Wizard page for the unit's export options: whether to write it to disk, the target directory,
 * and the encryption and decryption passwords, plus a read-only list of the files that will be
 * written. As on the other pages, listener callbacks copy each edit into the shared COUnit and
 * rerun validation. GlobalValidator then reads the unit back to build the problem list and set the
 * step's completion. prepare loads the unit into the controls with the listeners detached and
 * validation disabled. The Browse button opens a directory chooser, and the chosen path is written
 * into the directory field, which in turn updates the unit through the document listener.
 */
package valviza.gpromskit.capeopen.wizard;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import valviza.commonkit.models.FileLocationsPreferences;
import valviza.gpromskit.capeopen.COUnit;
import valviza.gpromskit.models.EncryptedExportPasswordValidator;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DialogValidationManager;
import valviza.util.gui.PSEFileChooser;
import valviza.util.gui.Validator;

public class ExportWizardStep extends PanelWizardStep
  implements DocumentListener, ChangeListener, ActionListener
{
  private static final String TITLE = "Export";
  private static final String DESCRIPTION = "Specify how the unit operation will be exported";
  /**
   * Directory chooser shared by every instance of this page. It is created on the first Browse
   * click and reused afterwards.
   */
  private static PSEFileChooser s_Chooser = null;

  private final COUnit m_UO;

  private JCheckBox m_ExportCheckBox;
  private JTextField m_ExportDirectoryTextField;
  private JButton m_BrowseButton;
  private JTextField m_EncryptionPasswordTextField;
  private JTextField m_DecryptionPasswordTextField;
  private JEditorPane m_ExportedFilesPane;

  private JEditorPane m_ErrorPane;
  private DialogValidationManager m_VM;

  private final class GlobalValidator implements Validator
  {
    /**
     * Reused across validation runs; its password fields are overwritten before each check.
     */
    private final EncryptedExportPasswordValidator m_PasswordValidator = new EncryptedExportPasswordValidator();

    public GlobalValidator()
    {
    }

    @Override
    public Collection<Problem> getProblems()
    {
      List<Problem> problems = new LinkedList<Problem>();

      // Password rules are checked only when exporting to disk, and protected-content checks are
      // switched off for this export.
      if (m_UO.getExportToDisk()) {
        m_PasswordValidator.setEncryptionPassword(m_UO.getEncryptionPassword());
        m_PasswordValidator.setDecryptionPassword(m_UO.getDecryptionPassword());
        m_PasswordValidator.setValidateForProtectedContent(false);
        problems.addAll(m_PasswordValidator.validate());
      }

      // This check does not depend on the export flag. When the encryption password equals this
      // fixed literal, an informational note is added, which never blocks completion because only
      // errors do.
      if ("$$WOmbat$".equals(m_UO.getEncryptionPassword())) {
        problems.add(Problems.newInfo("This unit operation will use an unencrypted model"));
      }

      setComplete(!Problems.containsSeverity(problems, Problem.Severity.ERROR));

      return problems;
    }
  }

  public ExportWizardStep(COUnit unit)
  {
    super(TITLE, DESCRIPTION);

    m_UO = unit;
  }

  @Override
  public void init(WizardModel wm)
  {
    super.init(wm);

    layoutControls();
  }

  @Override
  public void prepare()
  {
    super.prepare();

    if (null != m_VM) {
      m_VM.disable();
    }

    // With the listeners detached, the setSelected and setText calls below do not write back into
    // the unit or trigger validation partway through loading.
    removeListeners();

    m_ExportCheckBox.setSelected(m_UO.getExportToDisk());
    m_ExportDirectoryTextField.setText(m_UO.getExportDirectoryName());
    m_EncryptionPasswordTextField.setText(m_UO.getEncryptionPassword());
    m_DecryptionPasswordTextField.setText(m_UO.getDecryptionPassword());
    updateExportedFilesPane();

    addListeners();

    if (null != m_VM) {
      m_VM.enable();
      m_VM.validate(false);
    }
  }

  private void updateExportedFilesPane()
  {
    // Each file name becomes one line followed by a <br> tag; an empty list leaves the pane blank.
    List<String> exportedFileList = m_UO.getExportedFileList();

    StringBuilder sb = new StringBuilder();   
    for (String f : exportedFileList) {
      sb.append(f).append("<br>");
    }

    m_ExportedFilesPane.setText(sb.toString());
  }
  
  private void addListeners()
  {
    m_ExportCheckBox.addChangeListener(this);
    m_ExportDirectoryTextField.getDocument().addDocumentListener(this);
    // The Browse button is attached and detached together with the other controls, so it is inert
    // while prepare loads values.
    m_BrowseButton.addActionListener(this);
    m_EncryptionPasswordTextField.getDocument().addDocumentListener(this);
    m_DecryptionPasswordTextField.getDocument().addDocumentListener(this);
  }

  private void removeListeners()
  {
    m_ExportCheckBox.removeChangeListener(this);
    m_ExportDirectoryTextField.getDocument().removeDocumentListener(this);
    m_BrowseButton.removeActionListener(this);
    m_EncryptionPasswordTextField.getDocument().removeDocumentListener(this);
    m_DecryptionPasswordTextField.getDocument().removeDocumentListener(this);
  }

  private void layoutControls() {
    m_ExportCheckBox = new JCheckBox("Export to disk");
    m_ExportDirectoryTextField = new JTextField(50);
    m_BrowseButton = new JButton("Browse...");
    m_EncryptionPasswordTextField = new JTextField(50);
    m_DecryptionPasswordTextField = new JTextField(50);
    addListeners();

    m_ExportedFilesPane = DialogUtilities.createDefaultMessagePane();
    JScrollPane sp1 = new JScrollPane(m_ExportedFilesPane);
    sp1.setBorder(BorderFactory.createTitledBorder("These files will be exported - those in bold will be encrypted"));

    m_VM = new DialogValidationManager();
    m_VM.addAutoValidator(new GlobalValidator());
    m_ErrorPane = m_VM.createErrorPane();
    JScrollPane sp2 = new JScrollPane(m_ErrorPane);
    sp2.setBorder(BorderFactory.createTitledBorder("Errors/Warnings"));

    setPreferredSize(new Dimension(400,400));

    double F = TableLayout.FILL;
    double P = TableLayout.PREFERRED;
    double hOffset = 10;
    double vOffset = 6;

    // Seven columns (label, gap, field, gap, stretching area, gap, button or note) and nine rows.
    // Field rows are separated by 6-pixel gaps, the file list row stretches and the error pane is
    // fixed at 128 pixels. Fields span columns 2 to 4, so the Browse button and the optional note
    // sit in column 6.
    double[][] size = {{P, hOffset, P, hOffset, F, hOffset, P}, // columns
                       {P, P, vOffset, P, vOffset, P, vOffset, F, 128 /* height of error pane */}}; // rows    
    setLayout(new TableLayout(size));

    add(m_ExportCheckBox, "0, 0, 6, 0");
    add(new JLabel("Export directory"), "0, 1");
    add(m_ExportDirectoryTextField, "2, 1, 4, 1");
    add(m_BrowseButton, "6, 1");
    add(new JLabel("Encryption password"), "0, 3");
    add(m_EncryptionPasswordTextField, "2, 3, 4, 3");
    add(new JLabel("Decryption password"), "0, 5");
    add(m_DecryptionPasswordTextField, "2, 5, 4, 5");
    add(new JLabel("(optional)"), "6, 5");
    add(sp1, "0, 7, 6, 7");
    add(sp2, "0, 8, 6, 8");
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    // The three text fields share this listener, so the source document decides which unit setter
    // is called. A Browse selection also arrives here, through setText on the directory field.
    if (e.getDocument() == m_ExportDirectoryTextField.getDocument()) {
      m_UO.setExportDirectoryName(m_ExportDirectoryTextField.getText());
    }
    else if (e.getDocument() == m_EncryptionPasswordTextField.getDocument()) {
      m_UO.setEncryptionPassword(m_EncryptionPasswordTextField.getText());
    }
    else if (e.getDocument() == m_DecryptionPasswordTextField.getDocument()) {
      m_UO.setDecryptionPassword(m_DecryptionPasswordTextField.getText());
    }

    if (m_VM != null) m_VM.validate(false);
  }

  @Override
  public void insertUpdate(DocumentEvent evt)
  {
    changedUpdate(evt);
  }

  @Override
  public void removeUpdate(DocumentEvent evt)
  {
    changedUpdate(evt);
  }

  @Override
  public void stateChanged(ChangeEvent evt)
  {
    if (m_ExportCheckBox == evt.getSource()) {
      m_UO.setExportToDisk(m_ExportCheckBox.isSelected());
      // The directory, Browse and password controls are enabled only while export to disk is
      // selected.
      m_ExportDirectoryTextField.setEnabled(m_ExportCheckBox.isSelected());
      m_BrowseButton.setEnabled(m_ExportCheckBox.isSelected());
      m_EncryptionPasswordTextField.setEnabled(m_ExportCheckBox.isSelected());
      m_DecryptionPasswordTextField.setEnabled(m_ExportCheckBox.isSelected());
    }

    if (m_VM != null) m_VM.validate(false);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    if (m_BrowseButton == evt.getSource()) {
      // Locking on the class object means the lazy creation of the shared static chooser happens
      // once, even if two instances race. Its start directory comes from the file-location
      // preferences.
      synchronized (ExportWizardStep.class) {
        if (null == s_Chooser) {
          s_Chooser = new PSEFileChooser(ServiceLocator.get(FileLocationsPreferences.class).
                                         getTransformedDefaultDirectory());
          s_Chooser.resetChoosableFileFilters();
          s_Chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          s_Chooser.setApproveButtonText("Select");
          s_Chooser.setDialogTitle("Export Directory");
        }
      }

      // Preselects the unit's current directory. On approval the new path is put into the text
      // field rather than the unit, and the document listener then stores it and reruns
      // validation.
      File f = new File(m_UO.getExportDirectoryName());
      s_Chooser.setSelectedFile(f);

      if (JFileChooser.APPROVE_OPTION == s_Chooser.showDialog(null)) {
        m_ExportDirectoryTextField.setText(s_Chooser.getSelectedFile().toString());
      }
    }
  }
}

/*
 * Collects a master CSV path and writes gFLARE results for the project. The browse action fills
 * the read-only path field and records the chosen directory. On OK, the settings XML under the
 * gPROMSHOME directory is read, checked against its schema and parsed by
 * ExportgFLAREResultsXMLHandler, which registers models on an ExportgFLAREResults. That object
 * then checks the master name against the model file names and runs the export. Parsing must
 * finish before that check, because the model file names only exist once the settings have been
 * parsed.
 */
package valviza.casekit.exportgflareresults;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import valviza.casekit.models.CaseProject;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.WindowsStyleFileChooser;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

/**
 * Class implements the dialog for exporting results to the output format gFLARE
 * RMS tool.
 *
 */
public class ExportgFLAREResultsDialog extends JDialog {
  private static final String TITLE = "Export gFLARE Results";
  private static final String SETTINGS_FILE_NAME = "/gFLARE/ExcelgFLARERMS/ExportgFLARESettings.xml";
  private static final String SETTINGS_SCHEMA = "ExportgFLAREResults";
  private static final String HELP_TEXT =
      "Please specify the name and location of the master file for exporting the results to CSV"
          + " format for further post-processing in the gFLARE RMS tool.";

  /**
   * Pixel width of the help text cell, which sets how wide the dialog packs.
   */
  private static final int DIALOG_WIDTH = 400;

  /**
   * Static, so every instance of this dialog opens its chooser in the last directory picked. It is
   * assigned together with the text field, so a non-empty path means it holds that file's parent.
   */
  private static File m_ExportDir = null;

  private final CaseProject m_Project;

  private final JTextField m_ExportTextField;

  public ExportgFLAREResultsDialog(Window owner, CaseProject project) {
    super(owner, TITLE, DEFAULT_MODALITY_TYPE);
    m_Project = project;

    m_ExportTextField = new JTextField();
    // Not editable, so the path can only come from the file chooser, which keeps it consistent
    // with m_ExportDir.
    m_ExportTextField.setEditable(false);

    addComponents();

    setResizable(false);
    pack();
    setLocationRelativeTo(owner);
    // Escape closes the dialog like Cancel does.
    DialogUtilities.registerEscapeAction(this);
  }

  private void addComponents() {
    final double F = TableLayout.FILL;
    final double P = TableLayout.PREFERRED;

    // Components showing master CSV file selection.
    double[][] size = new double[][]{{P, F, P}, {P, P}};
    TableLayout tableLayout = DialogUtilities.newTableLayout(size);
    JPanel mainPanel = new JPanel(tableLayout);
    DialogUtilities.insetBorder(mainPanel);

    // The help text is wrapped to a fixed width.
    JLabel helpTextLabel = new JLabel("<html><table border=0 cellspacing=0 cellpadding=0><td width=\"" + DIALOG_WIDTH
        + "\">" + HELP_TEXT + "</td></table></html>");
    JButton browseButton = new JButton("...");
    browseButton.addActionListener(new BrowseFileAction());

    // The help label spans all three columns of the first row.
    mainPanel.add(helpTextLabel, "0, 0, 2, 0");
    mainPanel.add(new JLabel("Master CSV Export File:"), "0, 1");
    mainPanel.add(m_ExportTextField, "1, 1");
    mainPanel.add(browseButton, "2, 1");

    // Main buttons
    String[] labels = new String[]{"OK", "Cancel"};
    JPanel buttonPanel = DialogUtilities.createButtonArea(labels, 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The action command is the button label, so these strings must match the labels array
        // exactly.
        String cmd = e.getActionCommand();
        if (cmd.equals("OK")) {
          onClickOK();
        } else if (cmd.equals("Cancel")) {
          dispose();
        } else {
          throw new RuntimeException("Unexpected command: [" + cmd + "]");
        }
      }
    });

    DialogUtilities.insetBorder(buttonPanel);

    // Add main components to the frame.
    getContentPane().setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  private class BrowseFileAction implements ActionListener {
    /**
     * Show the a file chooser using this action.
     * 
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      WindowsStyleFileChooser fc = WindowsStyleFileChooser.createFileChooser(true);
      fc.setDialogTitle(getTitle());
      fc.setCurrentDirectory(m_ExportDir);
      // Asks for confirmation before an existing file is overwritten.
      fc.setConfirmReplace(true);

      fc.setFileFilter(new FileNameExtensionFilter(".csv", "csv"));
      // Only .csv files are offered.
      fc.setAcceptAllFileFilterUsed(false);

      int state = fc.showSaveDialog(ExportgFLAREResultsDialog.this);
      if (state != JFileChooser.APPROVE_OPTION) {
        return;
      }

      File file = fc.getSelectedFileEx();
      m_ExportTextField.setText(file.getAbsolutePath());

      m_ExportDir = file.getParentFile();
    }
  }

  /**
   * Change the cursor used for the dialog.
   * 
   * @return the previous cursor for the dialog.
   */
  private Cursor setWaitCursor() {
    Cursor oldCursor = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    return oldCursor;
  }

  /**
   * Handler for Ok button.
   */
  private void onClickOK() {
    String exportFilePath = m_ExportTextField.getText();
    // This also fires when the user has never browsed, because the field starts empty. The dialog
    // stays open so they can pick a file.
    if (exportFilePath == null || exportFilePath.isEmpty()) {
      PSEOptionPane.showMessageDialog(this, "The master CSV export file has not been specified.", TITLE,
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Load the in-memory gFLARE settings with the XMLHandler.
    String env = System.getenv("GPROMSHOME");
    // Without gPROMSHOME the settings file cannot be found, so the dialog closes rather than
    // waiting for another attempt.
    if (env == null || env.isEmpty()) {
      PSEOptionPane.showMessageDialog(this, "The gPROMSHOME environment variable has not been set.", TITLE,
          JOptionPane.ERROR_MESSAGE);
      dispose();
      return;
    }

    String settingsText = env + SETTINGS_FILE_NAME;

    File settingsFile = new File(settingsText);
    // The parent of the chosen master file becomes the directory handed to the results collector.
    ExportgFLAREResults exportgFlareResults = new ExportgFLAREResults(m_Project, m_ExportDir.getPath());

    boolean OK = false;
    // The wait cursor covers reading, validating and parsing. The finally block restores it even
    // when an exception escapes.
    Cursor cursor = setWaitCursor();
    try {
      String xml = FileUtilities.read(settingsFile, -1);
      // Checks the XML against the schema before parsing, so the handler sees only settings that
      // passed validation.
      XMLUtilities.validateXML(xml, SETTINGS_SCHEMA);
      XMLReader xmlReader =
          XMLUtilities.createXMLReader(((EntityResolver)ServiceLocator.get(XMLResolver.class)),
              new ExportgFLAREResultsXMLHandler(m_Project, exportgFlareResults));

      // Parsing fills exportgFlareResults with the models, aliases and variables listed in the
      // settings.
      xmlReader.parse(new InputSource(new StringReader(xml)));
      // Stays false on a parse or I/O error, so nothing is exported; the error is shown and the
      // dialog is closed.
      OK = true;
    } catch (SAXException e) {
      PSEOptionPane.showMessageDialog(this, e.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
    } catch (IOException e) {
      PSEOptionPane.showMessageDialog(this, e.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
    } finally {
      setCursor(cursor);
    }

    if (OK) {
      File exportFile = new File(exportFilePath);
      // The text came from getAbsolutePath, so getPath already gives an absolute path.
      String exportFileAbsolutePath = exportFile.getPath();

      if (!exportgFlareResults.validateExportFileNames(exportFileAbsolutePath)) {
        String message =
            "The master export CSV file " + "\"" + exportFileAbsolutePath + "\"" + " has the name as the"
                + " model CSV file to be generated.";

        PSEOptionPane.showMessageDialog(this, message, TITLE, JOptionPane.ERROR_MESSAGE);
        // Returns without disposing, so the user can choose a different master file name.
        return;
      }

      exportgFlareResults.export(this, exportFileAbsolutePath);
    }
    dispose();
  }
}

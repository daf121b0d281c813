package valviza.gpromskit.views;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.views.ExternalEditorView;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.jni.os.NativeToolkit;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.sys.SystemUtils;

/**
 * {@link ExcelEditorView} provides an editor view of MB files for Excel.
 */
public class ExcelEditorView extends ExternalEditorView<MiscFileEntity> {

  private static final String EXCEL_PARAM_EST = "ParamEst.xls";  //$NON-NLS-1$

  private static final String EXCEL_FILE_EXT = ".xls"; //$NON-NLS-1$

  private static final String EXCEL_CMD;

  //----------------------------------------------------------------------------------------------
  // Helped Attributes.
  //----------------------------------------------------------------------------------------------

  static {
    // Resolved once, when the class loads, from the application associated with the template file;
    // EXCEL_CMD stays null if there is none.
    String cmd = NativeToolkit.getAssociatedApplication(getTemplateFile());

    // Wraps the command in double quotes unless it already starts with one, so a path containing
    // spaces stays a single token.
    if (cmd != null && cmd.charAt(0) != '\"') {
      cmd = '\"' + cmd + '\"';
    }

    EXCEL_CMD = cmd;
  }

  //----------------------------------------------------------------------------------------------
  // Constructors.
  //----------------------------------------------------------------------------------------------

  public ExcelEditorView(MiscFileEntity entity) {
    // Every view shares the command resolved at class load.
    super(EXCEL_CMD, entity);
  }

  @Override
  protected File createTemporaryFile(DocumentEntity entity) throws IOException {
    // The CSV file is written first because its path goes into the editor arguments.
    File tmpStatFile = createStatFile(entity);

    setEditorArgs(new String[] {"/e/" + tmpStatFile.getAbsolutePath()});  //$NON-NLS-1$

    // Excel opens a fresh temporary .xls copy and never the template itself.
    File editorFile = FileUtilities.createTempFile("gMB_temp", EXCEL_FILE_EXT, //$NON-NLS-1$
        ServiceLocator.get(ConsoleProvider.class).getFileConsole());
    FileUtilities.fileCopy(editorFile, getTemplateFile());

    return editorFile;
  }


  /** Create a temporary CSV file from the given entity's CSV reader.
   *
   * Any names found in the contents are also converted to their labels.
   *
   * @param entity an entity providing a CSV file reader
   * @return a CSV file
   * @throws IOException if an I/O error occurs
   */
  private File createStatFile(DocumentEntity entity) throws IOException {
    File tmpStatFile = FileUtilities.createTempFile("gMB_temp", //$NON-NLS-1$
        FileType.GPROMS_PROBLEM.getExtension(), ServiceLocator.get(ConsoleProvider.class)
        .getFileConsole());

    CSVReader reader = new CSVReader(entity.getReader());
    // Fields are written without quote or escape characters, and rows end in CRLF. A cell
    // containing a comma or a line break will not read back as the same cell.
    CSVWriter writer = new CSVWriter(new FileWriter(tmpStatFile), ',', '\0', '\0', "\r\n"); //$NON-NLS-1$

    try {
      List<String[]> contents = reader.readAll();
      new ExcelMiaHelper(entity).updateLabels(contents);
      writer.writeAll(contents);
    } finally {
      // Both streams are closed even if reading or relabelling fails.
      FileUtilities.close(new Closeable[] {reader, writer});
    }

    return tmpStatFile;
  }

  /**
   * Resolves to <gPROMS home>/etc/ParamEst.xls. The static initializer calls this before any
   * instance exists.
   */
  private static File getTemplateFile() {
    String dir = SystemUtils.getGpromsHome();
    return new File(dir + File.separator + "etc" + File.separator + EXCEL_PARAM_EST); //$NON-NLS-1$
  }

}

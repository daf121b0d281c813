package valviza.casekit.exportgflareresults;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import valviza.casekit.exporttocsv.ExportToCSVRunnable;
import valviza.casekit.exporttocsv.ExportToCSVUtil;
import valviza.casekit.models.VariableResultsEntity;
import valviza.util.CSVWriter;
import valviza.util.Debug;
import valviza.util.OperationCancelledException;
import valviza.util.ProgressReporter;

/**
 * Class implementing a <code>Runnable</code> for exporting results to a CSV
 * format.
 *
 */
class ExportgFLAREResultsRunnable implements Runnable {
  /**
   * Runs on a worker thread, writing one model's CSV file.
   */
  private final String m_FilePath;
  private final List<VariableResultsEntity> m_Vars;
  private final ProgressReporter m_ProgressReporter;
  private final Component m_ParentComponent;

  private int m_NumRowsWritten = 0;
  private List<String> m_FilesWritten = new ArrayList<String>();

  public ExportgFLAREResultsRunnable(String filePath, List<VariableResultsEntity> vars,
      ProgressReporter progressReporter, Component parentComponent) {
    m_FilePath = filePath;
    m_Vars = vars;
    m_ProgressReporter = progressReporter;
    m_ParentComponent = parentComponent;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    try {
      // Set only after the data is fully written. Any exception or cancellation before that
      // deletes the files recorded so far.
      boolean completed = false;
      try {
        writeData();
        completed = true;
        m_ProgressReporter.reportSuccessfulCompletion();
      } finally {
        try {
          // Reporting always stops. The nested finally still deletes partial files if stopping
          // throws.
          m_ProgressReporter.stopReporting();
        } finally {
          if (!completed) {
            deleteFilesWritten();
          }
        }
      }
    } catch (OperationCancelledException e) {
      // Do nothing.
    } catch (IOException e) {
      // An I/O failure is shown to the user after the partial file has been removed.
      ExportToCSVUtil.showMessageDialog(m_ParentComponent, e.getMessage(), JOptionPane.ERROR_MESSAGE);
    } catch (Throwable t) {
      // Any other failure is rethrown on the worker thread.
      throw new RuntimeException(t);
    }
  }

  /**
   * Delete the files written for this <code>Runnable</code>.
   * 
   * @note This does not delete the directories created or the files and
   *       directories written by other <code>Runnables</code>.
   */
  private void deleteFilesWritten() {
    for (String path : m_FilesWritten) {
      File file = new File(path);
      // The exists check covers a file that never got created; a failed delete is only logged.
      if (file.exists() && !file.delete()) {
        Debug.warn("Could not delete file: " + file.getPath());
      }
    }
  }

  /**
   * Write the data for the project to CSV.
   * 
   * @throws IOException Propagates any <code>IOException</code> thrown by the
   *           writing.
   * @throws OperationCancelledException If the user cancelled the operation.
   */
  private void writeData() throws IOException, OperationCancelledException {
    Date date = new Date();
    writeData(m_FilePath, m_Vars, date);
  }

  /**
   * Write the data for the project to CSV.
   * 
   * @param filePath The name of the file to write the data to.
   * @param vars The variables to be written.
   * @param date The date associated with the writing.
   * 
   * @throws IOException Propagates any <code>IOException</code> thrown by the
   *           writing.
   */
  private void writeData(String filePath, List<VariableResultsEntity> vars, Date date) throws IOException,
      OperationCancelledException {
    CSVWriter writer = null;
    try {
      // The path is recorded before opening, so a file created before a failure is still cleaned
      // up.
      m_FilesWritten.add(filePath);
      File file = new File(filePath);
      // FileWriter truncates an existing file.
      writer = new CSVWriter(new BufferedWriter(new FileWriter(file)));
      writeData(writer, vars, date);
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  /**
   * Write data to an open <code>CSVWriter</code> for a set of
   * <code>VariableResultsEntity</code> objects.
   * 
   * @param writer The <code>CSVWriter</code> to use.
   * @param vars The variables to be written.
   * @param date The <code>Date</code> object to be used for the date and time
   *          columns.
   * 
   * @throws IOException Propagates an <code>IOException</code> thrown by the
   *           writing process.
   */
  private void writeData(CSVWriter writer, List<VariableResultsEntity> vars, Date date) throws IOException,
      OperationCancelledException {
    // The running row count is passed in and the new total is kept.
    m_NumRowsWritten =
        ExportToCSVRunnable.writeData(writer, vars, date, m_NumRowsWritten, null, m_ProgressReporter);
  }
}

package valviza.util.comparators;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import valviza.util.FileUtilities;

public class FileComparator {

  /**
   * 1-based start line: the first index - 1 lines are skipped. Values 0 and 1 both start at the
   * first line, but 0 reports that line as "L. 0".
   */
  int m_ComparisonStartLineIndex = 0;
  /**
   * Reassigned only when a comparison finds a difference, so it is meaningful only after
   * areIdentical returned false.
   */
  private String m_FirstDifference = "";

  public void setComparisonStartLineIndex(final int index) {
    this.m_ComparisonStartLineIndex = index;
  }

  /**
   * @return Information about the first line difference, or an error message.
   */
  public String getFirstDifference() {
    return this.m_FirstDifference;
  }

  /**
   * Tells whether or not two files are identical.
   *
   * @param nameFileSource The name of the file
   * @param nameFileDestination The name with which the file must be compared
   * @return <code>true</code> when both files are identical; <code>false</code> otherwise.
   */
  public boolean areIdentical(final String nameFileSource, final String nameFileDestination) {
    return this.areIdentical(
            new File(nameFileSource),
            new File(nameFileDestination));
  }

  /**
   * Tells whether or not two files are identical.
   *
   * @param fileSource A file
   * @param fileDestination Another file to be compared with the first one
   * @return <code>true</code> when both files are identical; <code>false</code> otherwise.
   */
  public boolean areIdentical(final File fileSource, final File fileDestination) {
    boolean isIdentical = false;
    BufferedReader bufferSource = null;
    BufferedReader bufferDestination = null;
    try {
      // FileReader decodes with the platform default charset. A missing file raises
      // FileNotFoundException, which is caught below and gives false.
      bufferSource = new BufferedReader(new FileReader(fileSource));
      bufferDestination = new BufferedReader(new FileReader(fileDestination));
      isIdentical = this.areIdentical(bufferSource, bufferDestination);
      if (!isIdentical) {
        // Prepends the file names to the detail recorded by the line comparison, labelling them
        // [1] and [2] as that detail does.
        this.m_FirstDifference = "Files '" + fileSource.getAbsolutePath()
                + "'[1] and '" + fileDestination.getAbsolutePath() + "' [2] are not "
                + "identical.\n" + this.m_FirstDifference;
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      return false;
    }
    finally {
      // The finally block runs whether opening, reading or comparing failed.
      FileUtilities.close(bufferSource);
      FileUtilities.close(bufferDestination);
    }
    return isIdentical;
  }

  /**
   * Tells whether or not two files are identical line by line.
   *
   * @param bufferSource The first file
   * @param bufferDestination The second file to be compared with the first one
   * @return <code>true</code> when both files are identical; <code>false</code> otherwise.
   */
  private boolean areIdentical(BufferedReader bufferSource, BufferedReader bufferDestination) throws IOException {
    // A start index of 3 skips 2 lines on each side, so the third line is compared first and
    // reported as "L. 3".
    FileComparator.skipLines(bufferSource, this.m_ComparisonStartLineIndex - 1);
    FileComparator.skipLines(bufferDestination, this.m_ComparisonStartLineIndex - 1);
    int lineIndex = this.m_ComparisonStartLineIndex;

    /* Browsing the lines */
    String lineSource = bufferSource.readLine();
    String lineDestination = bufferDestination.readLine();
    // readLine strips line terminators, so files that differ only in \n versus \r\n compare as
    // identical.
    while ((lineSource != null) && (lineDestination != null)) {
      /* When the lines are different, the two files are different */
      if (!lineSource.equals(lineDestination)) {
        this.m_FirstDifference = "L. " + lineIndex + ": \n"
                + "  [1] " + "-> '" + lineSource + "'\n"
                + "  [2] -> '" + lineDestination + "'\n";
        return false;
      }
      lineSource = bufferSource.readLine();
      lineDestination = bufferDestination.readLine();
      lineIndex++;
    }

    /* All compared lines were the same, let's test the last case : one of the files has more lines than the other */
    if ((lineSource == null) && (lineDestination == null)) {
      return true;
    }
    // If the source ran out first, the destination [2] is the longer file.
    this.m_FirstDifference = "L. " + lineIndex + ": file " + ((lineSource == null) ? "[2]" : "[1]") + " is longer \n";
    return false;
  }

  /**
   * Skips lines of a buffered reader.
   *
   * @param reader The buffered reader
   * @param nLineToSkip The number of lines to skip
   */
  private static void skipLines(final BufferedReader reader, final int nLineToSkip) throws IOException {
    // Skipping past the end just reads nulls, so two files that both end before the start line
    // compare as identical.
    for (int iIgnoredLine = 0; iIgnoredLine < nLineToSkip; iIgnoredLine++) {
      reader.readLine();
    }
  }
}

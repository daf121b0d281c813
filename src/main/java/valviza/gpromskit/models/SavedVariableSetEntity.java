/*
 * Holds a saved snapshot of model variable values in a backing file and tracks whether that file's
 * content is encrypted. importFile copies a URL into the backing file and then calls
 * syncWithBackingFile, which reads the file header and sets the encrypted flag. That flag,
 * together with isProtected, decides the reported file extension and whether exportFile encrypts
 * the output. searchContents scans the backing file's text in fixed-size chunks and only finds
 * matches; it never replaces.
 */
package valviza.gpromskit.models;

import java.beans.IntrospectionException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.omg.CORBA.IntHolder;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.FileEntitySupport;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.SearchMonitor;
import valviza.commonkit.models.SearchObject;
import valviza.gserver.GpromsFileEncryption;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.InvalidSearchException;
import valviza.util.Searcher;
import valviza.util.ServiceLocator;
import valviza.util.gui.StatusPanel;

/**
 * Entity that stores a snapshot of the model variable values.
 * The data may be stored as an encrypted text file.
 */
public class SavedVariableSetEntity
            extends
                AbstractFileBackedEntity
            implements
                FileEntity {

  /** The key used for decryption of PSE .gSTORE and .gSTOREE files. */
  private static final String SVS_DECRYPTION_PASSWORD = "";
  /** The key used to encrypt PSE .gSTOREE files. */
  private static final String SVS_ENCRYPTION_PASSWORD = "VERY_SECURE_ENCRYPTION_PASSWORD";

  /** Indicates whether the saved state is encrypted. */
  private boolean m_Encrypted = false;

  /**
   * Create a new saved-variable set object
   * @param name the name, with any file extension removed
   */
  public SavedVariableSetEntity(String name) {
    super(FileUtilities.trimExtension(name), true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public File getExportTarget(File exportDir) {
    return FileEntitySupport.getExportTarget(this, exportDir);
  }

  @Override
  public String getExportDirectory() {
    return "save";
  }

  @Override
  public String getFileExtension() {
    // A protected entity and an already encrypted one both report the encrypted extension. A
    // protected, unencrypted file is encrypted by exportFile, and an encrypted one already is.
    if (isEncrypted() || isProtected()) {
      return FileType.GSTOREE.getExtension();
    } else {
      return FileType.GSTORE.getExtension();
    }
  }

  /**
   * {@inheritDoc}
   * Returns null to indicate not to change encoding in export actions.
   */
  @Override
  @Nullable
  public Charset getEncodingForExport() {
    return null;
  }

  public void setFilename(String filename) {}

  public void setExportDirectory(String directory) {}

  /**
   * {@inheritDoc}
   * Copies the contents of {@code url} into the backing file.
   */
  @Override
  public void importFile(URL url) throws IOException {
    // The length is turned into whole 1024-byte blocks for the progress bar, and the copy loop
    // adds one step per 1024 bytes. For example, a 5000-byte source sets a maximum of 4 and gets 4
    // increments. A negative length is treated as unknown and gives an indeterminate bar.
    int size = (int)FileUtilities.getLength(url);
    try {
      if (size > -1) {
        size = size / 1024;
          ServiceLocator.get(StatusPanel.class).initProgressBar(0, size, "Importing...");
      } else {
          ServiceLocator.get(StatusPanel.class).initProgressBar("Importing...");
      }
      BufferedInputStream input = new BufferedInputStream(url.openStream());
      BufferedOutputStream output = new BufferedOutputStream(createBackingFile());
      int count = 0;
      int i = input.read();
      while(i != -1) {
        output.write(i);
        count++;
        if (count == 1024) {
          count = 0;
            ServiceLocator.get(StatusPanel.class).incrementProgress();
        }
        i = input.read();
      }
      input.close();
      output.close();
    } finally {
      // Runs after both success and failure, so the encrypted flag is re-read from whatever
      // reached the backing file before the status panel is marked completed.
      syncWithBackingFile();
        ServiceLocator.get(StatusPanel.class).completed();
    }
  }

  @Override
  public String getFilenameSuffix() {
    return ".txt";
  }

  /**
   * Searches the text of the backing file in chunks.
   * @throws InvalidSearchException if the user tries to do a search and replace on a .gSTORE or .gSTOREE,
   *         or if the file cannot be read
   */
  @Override
  public SearchObject[] searchContents(Map<String, Boolean> searchOptions, Searcher searcher,
      String replace, IntHolder numReplaced, SearchMonitor searchMonitor) throws InvalidSearchException {

    // Saved-variable sets are read-only.
    if(searchOptions.get("searchAndReplace").equals(Boolean.TRUE)) {
      // Reached when searchAndReplace is true. The options map must hold that key, since a null
      // from get would throw NullPointerException at the equals call.
      throw new InvalidSearchException("Cannot modify saved-variable sets");
    }

    // Index of distinct matching lines. It starts at -1 so the first line with a match gets 0, and
    // it rises only when a match has a new start-of-line offset.
    int lineIndicator = -1;
    String searchText = searcher.getSearchString();
    ArrayList<SearchObject> docMatches = new ArrayList<SearchObject>(); // final result

    // Chunk buffer of 5120 chars. After each chunk its last (search length - 1) chars are moved to
    // the front, so a match that spans two reads is still found.
    char[] buffer = new char[1024 * 5];
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(getBackingFile()));

      // count is the file position of buffer[0]. offset is how many carried-over chars sit at the
      // front of the buffer before the next read.
      int count = 0;
      int offset = 0;
      Searcher.FindResult findResult;
      int startFrom;
      int prevSLOffset;
      String lineText;

      int read = reader.read( buffer, offset, buffer.length - offset );
      while(read != -1) {
        startFrom = 0;
        prevSLOffset = -1;
        lineText = null;
        // Searches only the filled part: the carried-over chars plus those just read.
        findResult = searcher.find(buffer, startFrom, read + offset);
        while(!findResult.equals(Searcher.FindResult.NOT_FOUND)) {

          // Several matches on one line share a start-of-line offset, so the line index and line
          // text are computed once per line.
          if(findResult.startOfLineOffset != prevSLOffset) {
            lineIndicator += 1;
            prevSLOffset = findResult.startOfLineOffset;
            lineText = new String(buffer, findResult.startOfLineOffset,
                findResult.endOfLineOffset - findResult.startOfLineOffset);
          }

          // Adding count turns buffer offsets into file offsets, and the column is the match
          // position minus its line start. For example, with count 5000, a match at 20 and a line
          // start at 10, the file offset is 5020 and the column is 10.
          SearchObject searchObject = new SearchObject(searchText,
              findResult.startOfLineOffset + count, findResult.endOfLineOffset + count,
              findResult.offset + count, findResult.offset - findResult.startOfLineOffset,
              lineIndicator, lineText, SearchObject.CONTENT_TYPE);
          docMatches.add(searchObject);

          // The next search starts just past this match, so overlapping matches are not reported.
          // If that point is beyond the filled part, the chunk is done.
          startFrom = findResult.offset + searcher.getSearchString().length();
          if(startFrom < (read + offset)) {
            findResult = searcher.find(buffer, startFrom, read + offset);
          } else {
            break; // continue with the next chunk
          }
          }

        // keep the tail of the chunk so matches spanning two chunks are found
        count += offset;
        int filled = read + offset;
        // Carry at most search length minus one chars, limited by what was just read. For example,
        // with a 4-char search and a full read, the last 3 chars move to buffer[0..2] and the next
        // read fills from index 3. The tail is too short to hold a whole match, so no match is
        // reported twice.
        offset = Math.min(read, searcher.getSearchString().length() - 1);
        System.arraycopy(buffer, filled - offset, buffer, 0, offset);
        count += read - offset;
        read = reader.read( buffer, offset, buffer.length - offset );
        }

      } catch (IOException exc) {
        // Read failures are rethrown as InvalidSearchException, with the entity name in the
        // message.
        throw new InvalidSearchException(
            "An error occurred searching the saved variable set " + this.getName() + ": " + exc.toString());
            } finally {
      // The reader is closed on every path. A failure to close is only logged, so it does not
      // replace the result or an earlier exception.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException exc) {
          Debug.caught(exc);
        }
      }
      }
    return docMatches.toArray(new SearchObject[docMatches.size()]);
  }

  @Override
  protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList) {
    // Adds the export directory and export file properties after the inherited ones. An
    // introspection failure is logged, and the list keeps whatever was added before it.
    try {
      super.getPropertyInfo(propertiesList);

      propertiesList.add(new GrainPropertyDescriptor("Export directory", getClass(), "getExportDirectory", "setExportDirectory",
          "ExportDirectory", false, false, false));
      propertiesList.add(new GrainPropertyDescriptor("Export file", getClass(), "getFilename", "setFilename",
          "Filename", false, false, false));
    } catch (IntrospectionException ex) {
      Debug.caught(ex);
    }
  }

  @Override
  public boolean isEncrypted() {
    return m_Encrypted;
  }

  public void setEncrypted(boolean encrypted) {
    m_Encrypted = encrypted;
    // Refreshed on every call, so the displayed icon follows the flag.
    refreshIcon();
  }

  /**
   * {@inheritDoc}
   * <p>Updates the cached encryption state from the header of the backing file.</p>
   */
  @Override
  public void syncWithBackingFile() throws IOException {
    // A null backing file gets an explicit NullPointerException before any read.
    File file = getBackingFile();
    if (null == file) {
      throw new NullPointerException();
    } else {
      // Only the first "gENCRYPT".length() characters are read, and the file counts as encrypted
      // exactly when its header starts with that marker.
      String header = FileUtilities.read(file, "gENCRYPT".length());
      boolean encrypted = header.startsWith("gENCRYPT");

      setEncrypted(encrypted);
    }
  }

  @Override
  public void exportFile(final File f) throws ExportException {
    if (getEncodingForExport() != null) {
      throw new ExportException("Export using specified encoding is not supported for this entity.");
    }

    // Only a protected entity whose backing file is not yet encrypted is encrypted here. Every
    // other case uses the superclass export.
    if (!needsEncrypting()) {
      super.exportFile(f);
      return;
    }

    try {
      // Uses the two class constants as keys, writes the encrypted form of the backing file to f,
      // and then reports the export on the file console.
      GpromsFileEncryption encryptor = new GpromsFileEncryption(SVS_ENCRYPTION_PASSWORD, SVS_DECRYPTION_PASSWORD);
      encryptor.encryptFile(getBackingFile(), f);

      ServiceLocator.get(ConsoleProvider.class).getFileConsole()
          .println("Exported '" + f + "'.");
    } catch (IOException e) {
      // I/O failures are wrapped in ExportException with the target path, the message and the
      // cause.
      throw new ExportException("Could not export '" + f + "'.\n" + e.getMessage(), e);
    }
  }

  public boolean needsEncrypting() {
    return isProtected() && !isEncrypted();
  }

  @Override
  protected String getBackingFileExtension() {
    // The backing file always uses the plain extension, while getFileExtension may report the
    // encrypted one.
    return FileType.GSTORE.getExtension();
  }

}

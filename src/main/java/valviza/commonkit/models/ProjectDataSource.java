package valviza.commonkit.models;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import valviza.util.FileUtilities;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * Class to provide a single point of control for getting a source of project data.
 * 
 */
public class ProjectDataSource {

  /**
   * Private Helper class that simply extends FileInputStream and has the capability
   * to delete the underlying file when the stream is closed.
   */
  private static class TempFileInputStream extends FileInputStream {
    /**
     * Removing the file depends on close() being called. A stream that is never closed leaves the
     * temp file behind.
     */
    private File m_File;

    public TempFileInputStream(File file) throws FileNotFoundException {
      super(file);
      m_File = file;
    }

    @Override
    public void close() throws IOException {
      super.close();
      // The delete result is ignored, and the file is removed only after the stream itself has
      // closed.
      m_File.delete();
    }
  }

  /**
   * Gets a Stream from which a project's data can be read. It may be read either
   * from the associated URL of the project (if it is not modified) or from a temporary
   * file that has the current project state written to it (if modified). In the
   * latter case, the stream will ensure that the file is deleted once the stream
   * is closed.
   * @param project project to get data of.
   * @return stream to read the project data from
   * @throws IOException
   */
  public static InputStream getInputStream(Project project) throws IOException {

    // A modified project is written out to a temp file so that readers see the unsaved state. An
    // unmodified one is read straight from its URL.
    if (project.isModified()) {

      File temp = FileUtilities.createTempFile(
          "tmp_", project.getFileType().getExtension(), null);

      PSEXMLWriter writer = null;

      try {
        // Get a stream to the temp file we are going to write to.
        FileOutputStream fos = new FileOutputStream(temp);

        // Get an XML writer on the stream.
        writer = new PSEXMLWriter(fos);

        // Start the document.
        writer.startDocument();

        // Write the project to the file.
        project.writeXML(writer, new WriteContext(project.getFileType(), WriteContext.Version.CURRENT));

        // End the document.
        writer.endDocument();
      } catch (IOException exc) {
        // Only the message of the original exception is kept in the new one.
        throw new IOException("Could not write project data to temporary file: " + exc.getMessage());
      } finally {
        // This runs on both the success and failure paths.
        FileUtilities.close(new Closeable[]{writer});
      }

      // Return a stream to load from the temporary file.
      return new TempFileInputStream(temp);
    } else {
      // Load from the original file.
      return project.getURL().openStream();
    }
  }
}

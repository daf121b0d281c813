package valviza.gpromskit.models;

import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.xml.sax.SAXException;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectLoader;
import valviza.util.FileType;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.xml.VersionChecker;

/**
 * Abstract base implementation of ProjectLoader, providing some common
 * convenience methods, for use when implementing the ProjectLoader interface.
 *
 */
public abstract class AbstractProjectLoader implements ProjectLoader {

    /**
     * Stored as immutable copies, so later changes to the caller's sets have no effect.
     */
    private final ImmutableSet<FileType> m_LoadableFileTypes;
    private final ImmutableSet<FileType> m_ImportableFileTypes;

    protected static final String CORRUPTED_MESSAGE = "Unknown file format or file corrupted";

    /**
     * Create a new project loader that can load the specified set of
     * FileTypes and import none
     */
    public AbstractProjectLoader(Set<FileType> supportedFileTypes) {
        this(supportedFileTypes, ImmutableSet.of());
    }

    /**
     * Create a new project loader that can load and import the specified sets of
     * FileTypes.
     *
     * loadableFileTypes is the list of FileTypes that can be loaded. 
     * importableFileTypes is the list of FileType that can be imported.
     */
    public AbstractProjectLoader(Set<FileType> loadableFileTypes, Set<FileType> importableFileTypes) {
        // ImmutableSet.copyOf rejects null elements.
        m_LoadableFileTypes = ImmutableSet.copyOf(loadableFileTypes);
        m_ImportableFileTypes = ImmutableSet.copyOf(importableFileTypes);
    }

    @Override
    public boolean canLoad(FileType type) {
        return m_LoadableFileTypes.contains(type);
    }

    @Override
    public boolean canImport(FileType type) {
        return m_ImportableFileTypes.contains(type);
    }

    /**
     * Convenience method for use by concrete implementations. Ensures that the
     * file is validated for schema version. If the schema version is invalid
     * or newer than the current version, then an exception is raised.
     */
    public int getValidatedSchemaVersion(File file, String fileTitle, int currentVersion)
            throws IOException, ProjectCreationException, SAXException {
        InputStream is = AbstractGpromsProject.createProjectReader(file);
        // -1 stands for a version that could not be determined.
        int version = -1;

        try {
            version = VersionChecker.parseVersion(is);
        } catch (UnsupportedEncodingException ex) {
            throw new ProjectCreationException(fileTitle + " has invalid encoding "
                    + "in document declaration" + " (" + ex.getMessage() + ")", ex);
        } finally {
            is.close();
        }

        // A version of -1 raises SAXException. A version newer than currentVersion raises
        // ProjectCreationException. Older or equal versions are returned.
        if (version == -1) {
            throw new SAXException("Schema version is invalid");
        } else if (version > currentVersion) {
            throw new ProjectCreationException(fileTitle + " was created with a newer version of "
                    + ServiceLocator.get(ProductIdentity.class).getProductName() + ".\n"
                    + "(File was schema version " + version + ", but current "
                    + "supported version is " + currentVersion + ")");
        }
        return version;
    }

    /**
     * Actions to perform when a project is successfully loaded
     *
     * @param project the new project that has been returned from our load
     * operation
     */
    public void notifyLoaded(final Project project) {
        // Runs later on the Swing event thread, so this method returns before any grain is
        // notified.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Every grain gets loadFinished in depth-first order before modification tracking
                // is enabled.
                Enumeration<Grain> en = project.depthFirstEnumeration();
                while (en.hasMoreElements()) {
                    Grain grain = en.nextElement();
                    grain.loadFinished();
                }

                project.enableModified(true);
            }
        });
    }

    /**
     * Factory method - project creation exception from IOException
     *
     * @param file the File to load
     * @param ex the exception raised while loading
     * @return the new Exception
     */
    protected ProjectCreationException newProjectCreationExceptionFrom(File file,
            IOException ex) {
        if (ex instanceof FileNotFoundException) {
            String msg = ex.getMessage();
            // Detected only by this message suffix. Any other FileNotFoundException is reported as
            // a missing file.
            if (msg != null && msg.endsWith("(Access is denied)")) {
                return new ProjectCreationException("Access to '" + file
                        + "' is denied.", ex);
            } else {
                return new ProjectCreationException(
                        "File '" + file + "' does not exist.", ex);
            }
        } else {
            return new ProjectCreationException(ex.getMessage(), ex);
        }
    }
}

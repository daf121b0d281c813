/*
 * Reads and writes the default directory preference under the key defaultDir and checks candidate
 * directory paths. An empty stored value falls back to the user home directory.
 */
package valviza.commonkit.models;

import com.google.common.annotations.VisibleForTesting;

import java.io.File;

import valviza.userprefs.IUserPreferences;
import valviza.util.sys.SystemUtils;

public class FileLocationsPreferences {

    private IUserPreferences m_CorePreferences;
    private String m_WorkingDirectoryPath;

    public FileLocationsPreferences(IUserPreferences corePreferences, String workingDirectoryPath) {
        m_CorePreferences = corePreferences;
        m_WorkingDirectoryPath = workingDirectoryPath;
    }

    /**
     * The stored value '.' stands for the working directory given at construction; any other value
     * is returned unchanged.
     */
    public String getTransformedDefaultDirectory() {
        String directory = getDefaultDirectory();
        if (directory.equals(".")) {
            return m_WorkingDirectoryPath;
        }
        return directory;
    }

    public String getDefaultDirectory() {
        String dir = m_CorePreferences.getString("defaultDir", "");
        return dir.isEmpty() ? getUserHomeDirectory() : dir;
    }

    public void setDefaultDirectory(String path) {
        m_CorePreferences.putString("defaultDir", path);
    }

    public boolean isValidDirectory(String path) {
        if (path == null) {
            return false;
        }

        // Empty and '.' are accepted without touching the file system, because both have special
        // meanings: an empty value falls back to the home directory and '.' maps to the working
        // directory.
        if (path.isEmpty() || path.equals(".")) {
            return true;
        }

        return pathIsADirectoryAndExists(path);
    }

    @VisibleForTesting
    boolean pathIsADirectoryAndExists(String path) {
        return new File(path).isDirectory();
    }

    @VisibleForTesting
    String getUserHomeDirectory() {
        return SystemUtils.USER_HOME;
    }

}

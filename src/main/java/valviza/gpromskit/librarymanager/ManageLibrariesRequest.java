/*
 * Holds the project files to close and to open. The constructor stores the given lists without
 * copying, and the getters return read-only views, so later changes by the caller show through.
 */
package valviza.gpromskit.librarymanager;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ManageLibrariesRequest {
    private final List<File> m_ProjectFilesToClose;
    private final List<File> m_ProjectFilesToOpen;

    public ManageLibrariesRequest(List<File> projectFilesToClose, List<File> projectFilesToOpen) {
        m_ProjectFilesToClose = projectFilesToClose;
        m_ProjectFilesToOpen = projectFilesToOpen;
    }

    public List<File> getProjectFilesToClose() {
        return Collections.unmodifiableList(m_ProjectFilesToClose);
    }

    public List<File> getProjectFilesToOpen() {
        return Collections.unmodifiableList(m_ProjectFilesToOpen);
    }
}

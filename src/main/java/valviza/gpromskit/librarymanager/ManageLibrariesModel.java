/*
 * Works out which project files to close and which to open so that each library row ends up in its
 * chosen state, and reports HTML-bold error and info messages for the dialog. The constructor
 * builds one row per library from the current open projects, picks an initial selection, then
 * calls update. Callers change row choices and call update again to recompute. update clears the
 * four result lists, then checks library pairs, closings and openings in that order, and stops
 * after the first stage that adds an error, so info messages appear only when there are no errors.
 */
package valviza.gpromskit.librarymanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.util.FileUtilities;

public class ManageLibrariesModel {
    private LibraryTableData m_TableData;
    private final List<String> m_Errors = new ArrayList<>();
    private final List<String> m_InfoMessages = new ArrayList<>();
    private final List<File> m_ProjectFilesToClose = new ArrayList<>();
    private final List<File> m_ProjectFilesToOpen = new ArrayList<>();

    /**
     * Read by every stage of update and by getCurrentStateOf. The list reference is stored as
     * given.
     */
    private List<ProjectInfo> m_OpenProjects;

    public ManageLibrariesModel(List<LibraryInfo> libraries, List<ProjectInfo> openProjects) {
        m_OpenProjects = openProjects;
        initTableData(libraries);
        initLibrarySelection();
        // Runs update so the result lists and messages can be read as soon as the model exists.
        update();
    }

    /**
     * Does not call update, so results keep reflecting the previous list until update runs again.
     */
    public void setOpenProjects(List<ProjectInfo> openProjects) {
        m_OpenProjects = openProjects;
    }

    private void initTableData(List<LibraryInfo> libraries) {
        m_TableData = new LibraryTableData();
        for (LibraryInfo library : libraries) {
            // Each row starts with the library's current state, derived from the open projects.
            m_TableData.add(new LibraryTableRow(getCurrentStateOf(library), library, false));
        }
    }

    /**
     * Derives the state from how many of the library's project files are open. For example, with 3
     * project files: none open gives CLOSED, 1 gives PARTIALLY_OPEN, and all 3 give OPEN. A
     * library with no project files counts as CLOSED, because the zero check comes first.
     */
    public LibraryState getCurrentStateOf(LibraryInfo library) {
        List<File> openProjectFiles = getOpenProjectFilesWithin(library);
        int libraryProjectsCount = library.getProjectFiles().size();
        int openProjectsCount = openProjectFiles.size();
        assert ((openProjectsCount >= 0) && (openProjectsCount <= libraryProjectsCount));

        if (openProjectsCount == 0) {
            return LibraryState.CLOSED;
        }
        else if (openProjectsCount == libraryProjectsCount) {
            return LibraryState.OPEN;
        }
        else {
            return LibraryState.PARTIALLY_OPEN;
        }
    }

    /**
     * Matches an open project to the library by its file being in the library's project file list.
     */
    private List<ProjectInfo> getOpenProjectsWithin(LibraryInfo library) {
        List<ProjectInfo> result = new ArrayList<>();
        for (ProjectInfo project : m_OpenProjects) {
            if (library.getProjectFiles().contains(project.file)) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * Works on a fresh list from getAllOpenProjectFiles, so retainAll never alters m_OpenProjects.
     * Open projects without a file are left out.
     */
    private List<File> getOpenProjectFilesWithin(LibraryInfo library) {
        List<File> openProjectFiles = getAllOpenProjectFiles();
        openProjectFiles.retainAll(library.getProjectFiles());
        return openProjectFiles;
    }

    private List<File> getAllOpenProjectFiles() {
        List<File> result = new ArrayList<>();
        for (ProjectInfo project : m_OpenProjects) {
            if (project.file != null) {
                result.add(project.file);
            }
        }
        return result;
    }

    public void setTableData(LibraryTableData tableData) {
        m_TableData = tableData;
    }

    public void initLibrarySelection() {
        m_TableData.setSelectedRowIndex(getRowIndexToInitiallySelect());
    }

    /**
     * Selects the first row whose chosen state is not CLOSED. Falls back to index 0 when every row
     * is closed or the table is empty.
     */
    private int getRowIndexToInitiallySelect() {
        int i = 0;
        for (LibraryTableRow row : m_TableData) {
            if (row.getChosenState() != LibraryState.CLOSED) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public void update() {
        clear();
        checkForConflictsBetweenChosenLibraries();
        // Later stages depend on earlier ones being error-free; for example, opening relies on
        // m_ProjectFilesToClose being complete.
        if (m_Errors.size() > 0) {
            return;
        }
        populateProjectFilesToClose();
        if (m_Errors.size() > 0) {
            return;
        }
        populateProjectFilesToOpen();
        if (m_Errors.size() > 0) {
            return;
        }
        addInfoMessages();
    }

    private void clear() {
        m_Errors.clear();
        m_InfoMessages.clear();
        m_ProjectFilesToClose.clear();
        m_ProjectFilesToOpen.clear();
    }

    /**
     * Visits each unordered pair of rows once (j starts after i) and adds one error per
     * conflicting pair. It keeps checking the remaining pairs after finding a conflict.
     */
    private void checkForConflictsBetweenChosenLibraries() {
        for (int i = 0; i < m_TableData.getRowCount(); i++) {
            for (int j = i + 1; j < m_TableData.getRowCount(); j++) {
                LibraryTableRow rowi = m_TableData.getRow(i);
                LibraryTableRow rowj = m_TableData.getRow(j);
                if (projectsConflictBetween(rowi, rowj)) {
                    String namei = rowi.getLibrary().getShortName();
                    String namej = rowj.getLibrary().getShortName();
                    m_Errors.add("Libraries <b>" + namei + "</b> and <b>" + namej + "</b> cannot both be opened"
                                   + " because they contain" + " conflicting projects.");
                }
            }
        }
    }

    private boolean projectsConflictBetween(LibraryTableRow row1, LibraryTableRow row2) {
        LibraryState state1 = row1.getChosenState();
        LibraryState state2 = row2.getChosenState();
        if ((state1 != LibraryState.CLOSED) && (state2 != LibraryState.CLOSED)) {
            // For a PARTIALLY_OPEN choice, only the files already open count, so closed files of
            // that library are not tested for conflicts.
            List<File> files1 = getProjectFilesToOpenOrRemainOpen(row1);
            List<File> files2 = getProjectFilesToOpenOrRemainOpen(row2);
            return projectsConflictBetween(files1, files2);
        }
        else {
            return false;
        }
    }

    /**
     * For OPEN this returns the library's own list, so any caller that modifies the result must
     * copy it first.
     */
    private List<File> getProjectFilesToOpenOrRemainOpen(LibraryTableRow row) {
        switch (row.getChosenState()) {
            case CLOSED: {
                return new ArrayList<>();
            }
            case PARTIALLY_OPEN: {
                return getOpenProjectFilesWithin(row.getLibrary());
            }
            case OPEN: {
                return row.getLibrary().getProjectFiles();
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Returns true on the first cross pair that LibraryProvider.projectsConflict reports. A null
     * list means no conflict.
     */
    private static boolean projectsConflictBetween(List<File> files1, List<File> files2) {
        if (files1 == null || files2 == null) { return false; }
        for (File f1 : files1) {
            for (File f2 : files2) {
                if (LibraryProvider.projectsConflict(f1, f2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Considers only rows chosen CLOSED that still have open projects. If any of those projects is
     * modified, the whole library gets an error and none of its files are added. Otherwise every
     * file of the library's open projects is queued for closing.
     */
    private void populateProjectFilesToClose() {
        for (LibraryTableRow row : m_TableData) {
            List<ProjectInfo> projectsToClose = getProjectsToClose(row);
            if (projectsToClose.isEmpty()) { continue; }
            List<ProjectInfo> unsavedProjects = filterOutSavedProjects(projectsToClose);
            if (!unsavedProjects.isEmpty()) {
                m_Errors.add("Library " + bold(row.getLibrary().getShortName()) + " cannot be closed because it" +
                             " contains the following unsaved projects: " + toCommaSeparatedListOfProjectNames(unsavedProjects) +
                             ". Please save, revert or close these projects before trying again.");
            }
            else {
                for (ProjectInfo project : projectsToClose) {
                    m_ProjectFilesToClose.add(project.file);
                }
            }
        }
    }

    /**
     * Keeps only the projects whose modified flag is set, meaning it returns the unsaved ones.
     */
    private List<ProjectInfo> filterOutSavedProjects(List<ProjectInfo> projects) {
        List<ProjectInfo> result = new ArrayList<>();
        for (ProjectInfo project : projects) {
            if (project.modified) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * Each row's files still to be opened are checked against open projects by name. Projects that
     * are being closed are ignored because populateProjectFilesToClose has already run.
     */
    private void populateProjectFilesToOpen() {
        for (LibraryTableRow row : m_TableData) {
            List<File> filesToOpen = getProjectFilesToOpen(row);
            if (filesToOpen.isEmpty()) { continue; }
            List<ProjectInfo> conflictingProjects = getConflictingOpenProjects(filesToOpen);
            if (!conflictingProjects.isEmpty()) {
                m_Errors.add("Library " + bold(row.getLibrary().getShortName()) + " cannot be opened because" +
                             " the following conflicting (non-managed) projects are currently open: " +
                             toCommaSeparatedListOfProjectNames(conflictingProjects) +
                             ". Please close these projects before trying again.");
            }
            else {
                m_ProjectFilesToOpen.addAll(filesToOpen);
            }
        }
    }

    /**
     * Compares by project name rather than by file, so an open project stored elsewhere with the
     * same name still blocks opening.
     */
    private List<ProjectInfo> getConflictingOpenProjects(List<File> files) {
        List<ProjectInfo> result = new ArrayList<>();
        for (ProjectInfo project : m_OpenProjects) {
            if (!m_ProjectFilesToClose.contains(project.file)) {
                if (containsProjectWithName(files, project.name)) {
                   result.add(project);
                }
            }
        }
        return result;
    }

    /**
     * Matching ignores case, so a file named pump plus an extension matches an open project named
     * Pump.
     */
    private static boolean containsProjectWithName(List<File> files, String name) {
        for (File file : files) {
            if (getProjectName(file).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private List<File> getProjectFilesToOpen(LibraryTableRow row) {
        List<File> openFiles = getOpenProjectFilesWithin(row.getLibrary());
        // Copied because removeAll would otherwise modify the library's own list in the OPEN case.
        // For example, an OPEN row whose library has a, b and c, with a already open, yields b and
        // c. A PARTIALLY_OPEN or CLOSED row yields nothing.
        List<File> filesToOpen = new ArrayList<>(getProjectFilesToOpenOrRemainOpen(row));
        filesToOpen.removeAll(openFiles);
        return filesToOpen;
    }

    /**
     * Only a row chosen CLOSED closes anything. Its open projects are those whose files belong to
     * the library.
     */
    private List<ProjectInfo> getProjectsToClose(LibraryTableRow row) {
        if (row.getChosenState() == LibraryState.CLOSED) {
            return getOpenProjectsWithin(row.getLibrary());
        }
        else {
            return new ArrayList<>();
        }
    }

    private static String toCommaSeparatedListOfProjectNames(List<ProjectInfo> projects) {
        List<String> tokens = new ArrayList<>(projects.size());
        for (ProjectInfo project : projects) {
            tokens.add(bold(project.name));
        }
        // Sorting happens on the bold-marked strings, which gives a stable, alphabetical order to
        // the message.
        Collections.sort(tokens);
        return toCommaSeparatedList(tokens);
    }

    private void addInfoMessages() {
        if (m_ProjectFilesToClose.size() > 0) {
            m_InfoMessages.add("Clicking [OK] will close the following project files: " +
                                 toCommaSeparatedListOfProjectFiles(m_ProjectFilesToClose) + ".");
        }
        if (m_ProjectFilesToOpen.size() > 0) {
            m_InfoMessages.add("Clicking [OK] will open the following project files: " +
                                 toCommaSeparatedListOfProjectFiles(m_ProjectFilesToOpen) + ".");
        }
    }

    private static String toCommaSeparatedListOfProjectFiles(List<File> files) {
        List<String> tokens = new ArrayList<>(files.size());
        for (File file : files) {
            // Shows each file with its parent directory name to tell apart files with the same
            // name in different libraries.
            tokens.add(bold(getPathFromParent(file)));
        }
        Collections.sort(tokens);
        return toCommaSeparatedList(tokens);
    }

    private static String toCommaSeparatedList(List<String> tokens) {
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            // A separator goes before every token except the first. An empty list yields an empty
            // string.
            if (sb.length() > 0) { sb.append(", "); }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * For example, /work/libA/model.txt becomes libA/model.txt. The file must have a parent.
     */
    private static String getPathFromParent(File file) {
        assert (file != null);
        assert (file.getParentFile() != null);
        return file.getParentFile().getName() + "/" + file.getName();
    }

    private static String bold(String text) {
        return "<b>" + text + "</b>";
    }

    public LibraryTableData getTableData() {
        return m_TableData;
    }

    /**
     * Read-only views: their contents change when update runs again.
     */
    public List<String> getErrors() {
        return Collections.unmodifiableList(m_Errors);
    }

    public List<String> getInfoMessages() {
        return Collections.unmodifiableList(m_InfoMessages);
    }

    public List<File> getProjectFilesToClose() {
        return Collections.unmodifiableList(m_ProjectFilesToClose);
    }

    public List<File> getProjectFilesToOpen() {
        return Collections.unmodifiableList(m_ProjectFilesToOpen);
    }

    public LibraryInfo getSelectedLibrary() {
        // Returns null when no row is selected.
        if (m_TableData.getSelectedRow() == null) { return null; }
        return m_TableData.getSelectedRow().getLibrary();
    }

    private static String getProjectName(File file) {
        // The project name is the file name with its extension trimmed.
        return FileUtilities.trimExtension(file.getName());
    }

    /**
     * Returns the directories of rows chosen fully OPEN. PARTIALLY_OPEN rows are not included.
     */
    public List<File> getCheckedLibraries() {
        List<File> result = new ArrayList<>();
        for (LibraryTableRow row : m_TableData) {
            if (row.getChosenState() == LibraryState.OPEN) {
                result.add(row.getLibrary().getDirectory());
            }
        }
        return result;
    }
}

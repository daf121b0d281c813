/*
 * Finds files in an execution directory that are new or changed since export and imports them as
 * entities into a case project's results group, asking before overwriting. Each import picks an
 * entity class from the file type, or else text or binary by content and size. It builds a name
 * and hands both to a creator that handles overwrite confirmation. Each imported entity is
 * announced through the shared listener support. When asked, an imported saved variable set also
 * replaces a same-named writable entity in the source gPROMS project through a task run on the
 * Swing event thread.
 */
package valviza.execution;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.EstimationEntity;
import valviza.gpromskit.models.ExperimentDesignEntity;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ExperimentToDesignEntity;
import valviza.gpromskit.models.GpromsPreferences;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.InputEntity;
import valviza.gpromskit.models.MiscFileEntity;
import valviza.gpromskit.models.OptimisationEntity;
import valviza.gpromskit.models.ProjectFileEntityCreatorWithOverwriteConfirmation;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.sys.SystemUtils;

/**
 * This class implements various routines to import the results of ActivityEntity
 * execution into a CaseProject. As well as importing files it deals with confirmation
 * to overwrite existing Entities (and automatically updates entities in a source
 * GpromsProject)
 * 
 */
class ActivityExecutionResultsImporter {

    /**
     * Fixed file types with a dedicated entity class; both store types map to saved variable sets
     * and both XML types map to reports. Types absent here fall back to the text or binary choice
     * in getClassToImportAs.
     */
    private static final EnumMap<FileType, Class<? extends FileEntity>> ENTITY_TYPE_MAP =
            new EnumMap<FileType, Class<? extends FileEntity>>(FileType.class);

    static {
        ENTITY_TYPE_MAP.put(FileType.GPROMS_PROBLEM, InputEntity.class);
        ENTITY_TYPE_MAP.put(FileType.GEST, EstimationEntity.class);
        ENTITY_TYPE_MAP.put(FileType.GED, ExperimentDesignEntity.class);
        ENTITY_TYPE_MAP.put(FileType.GOPT, OptimisationEntity.class);
        ENTITY_TYPE_MAP.put(FileType.GSTORE, SavedVariableSetEntity.class);
        ENTITY_TYPE_MAP.put(FileType.GSTOREE, SavedVariableSetEntity.class);
        ENTITY_TYPE_MAP.put(FileType.RUN, ExperimentPerformedEntity.class);
        ENTITY_TYPE_MAP.put(FileType.EXP, ExperimentToDesignEntity.class);
        ENTITY_TYPE_MAP.put(FileType.XML, XMLReportEntity.class);
        ENTITY_TYPE_MAP.put(FileType.XOUT, XMLReportEntity.class);
        ENTITY_TYPE_MAP.put(FileType.GDECRYPT, InputEntity.class);
    }

    private final CaseProject m_Project;
    private final ActivityExecutionListenerSupport m_ListenerSupport;

    ActivityExecutionResultsImporter(
            CaseProject project,
            ActivityExecutionListenerSupport listenerSupport) {

        m_Project = Preconditions.checkNotNull(project);
        m_ListenerSupport = Preconditions.checkNotNull(listenerSupport);

    }

    /**
     * Imports all the files produced during execution of an activity into the Results
     * Group of a CaseProject, prompting the user to confirm overwriting of any existing
     * Entities
     * 
     * @param executionDir
     *            the execution directory
     * @param exportedFileEntities
     *            the FileEntities which were actually exported from the execution
     *            directory - it's possible that some files won't be imported into
     *            CaseProject Entities
     * @param exportTime
     *            the time (according to File.lastModified()) at which exportation of
     *            the FileEntities finished
     * @param updateSVS
     *            true to update (rather than overwrite) SavedVariableSets
     * @param overwriteConfirmation
     *            used to confirm overwriting of FileEntities
     */
    void importResultsFilesIntoCaseProject(
            File executionDir,
            final List<FileEntity> exportedFileEntities,
            long exportTime,
            boolean updateSVS,
            Confirmation overwriteConfirmation) {

        // Keys are lower-cased absolute paths, so an exported file is matched even if the
        // directory listing differs only in letter case.
        Map<String, FileEntity> fileEntityMap = new HashMap<String, FileEntity>();
        for (FileEntity fe : exportedFileEntities) {
            fileEntityMap.put(fe.getExportTarget(executionDir).getAbsoluteFile().toString().toLowerCase(), fe);
        }

        List<File> fileList = new ArrayList<File>();
        FileUtilities.listAllFiles(executionDir, fileList);

        // Find files that either weren't exported from the case project,
        // or have been changed since the export happened

        List<File> importFiles = new ArrayList<File>();
        for (File f : fileList) {
            // This file name is always skipped wherever it appears in the directory.
            if (f.getName().equals("UnitTree.dat")) {
                continue;
            }
            FileEntity fe = fileEntityMap.get(f.getAbsoluteFile().toString().toLowerCase());
            // A file is imported when no exported entity matches its path, or when its
            // modification time is later than exportTime, meaning execution rewrote it.
            if (fe == null || f.lastModified() > exportTime) {
                importFiles.add(f);
            }
        }

        // Import all the files that need importing

        Group resultsGroup = null;
        // The results group is fetched only when at least one candidate file exists, so an empty
        // run leaves the project untouched.
        if (!importFiles.isEmpty()) {
            resultsGroup = m_Project.getResultsGroup();
        }

        GpromsProject sourceProject = null;
        // Without updateSVS the source project stays null, which switches off the auto-update
        // branch below.
        if (updateSVS) {
            sourceProject = m_Project.lookupSourceProject();
        }

        Iterator<File> i = importFiles.iterator();
        while (i.hasNext()) {
            File f = i.next();
            Debug.log("Import " + f, 4);

            if (!isResultsFile(f)) {
                continue;
            }

            try {

                FileEntity importedEntity = importFileIntoCaseProject(resultsGroup, f, false, overwriteConfirmation);

                // Only saved variable sets are pushed back, and only when the source project holds
                // a writable grain with the same class and name.
                if (sourceProject != null && importedEntity != null
                        && importedEntity instanceof SavedVariableSetEntity) {

                    Grain original = sourceProject.findGrain(importedEntity.getClass(), importedEntity.getName());
                    if (original != null && original.isWritable()) {
                        // The swap runs on the Swing event thread, either now if already on it or
                        // queued for later.
                        PSESwingUtilities.invokeLaterIfNotOnEdt(
                                new AutoUpdateTask(sourceProject, (Entity) original, importedEntity));
                    }

                }

            } catch (IOException ex) {
                // A failed import is logged and the loop goes on to the next file.
                Debug.caught(ex);
            }
        }

    }

    /**
     * Accepts only files whose parent directory is named save or output, ignoring case.
     */
    private boolean isResultsFile(File f) {

        if (!f.getParentFile().getName().equalsIgnoreCase("save")
                && !f.getParentFile().getName().equalsIgnoreCase("output")) {
            return false;
        }

        // On Windows an .xls file that cannot really be read is left out.
        if (SystemUtils.IS_OS_WINDOWS &&
                ".xls".equalsIgnoreCase(FileUtilities.getExtension(f)) &&
                !FileUtilities.canReallyRead(f)) {
            return false;
        }

        return true;
    }

    /**
     * Imports one file as an entity of the class chosen for it, fires the import event with doOpen
     * when an entity results, and returns it or null. Missing, unreadable or empty files only log
     * a warning, and the creator is still called.
     */
    FileEntity importFileIntoCaseProject(
            Group group,
            File f,
            boolean doOpen,
            Confirmation overwriteConfirmation) throws IOException {

        URL url = FileUtilities.toURL(f);

        Class<? extends FileEntity> entityClass = getClassToImportAs(url);

        Debug.log("Importing contents of file: " + f + " as: " + entityClass.getName(),
                4);

        if (!f.exists()) {
            Debug.warn("Attempted import of non-existent file: " + f.getAbsolutePath());
        } else if (!f.canRead()) {
            Debug.warn("Attempted import of unreadable file: " + f.getAbsolutePath());
        } else if (f.length() == 0) {
            Debug.warn("Importing zero length file: " + f.getAbsolutePath());
        }

        // The name is derived from the file name according to the chosen entity class.
        String name =
                computeNameOfImportedEntity(f, entityClass);

        ProjectFileEntityCreatorWithOverwriteConfirmation creator = new ProjectFileEntityCreatorWithOverwriteConfirmation(
                m_Project, group, overwriteConfirmation);

        FileEntity importedEntity =
                creator.createFileEntity(entityClass, name, url);
        // When the creator returns null, nothing is printed and no listener is notified.
        if (importedEntity != null) {
            ServiceLocator.get(ConsoleProvider.class).getFileConsole()
                    .println("Imported " + f);
            m_ListenerSupport.fireExecutionImportedFileEntity(importedEntity, doOpen);
        }

        return importedEntity;

    }

    /**
     * Misc, binary and input entities keep the whole file name, sanitised, extension included;
     * every other class gets the file name with its extension trimmed.
     */
    private String computeNameOfImportedEntity(File importedFile, Class<? extends FileEntity> entityClass) {
        if (entityClass == MiscFileEntity.class
                || entityClass == BinaryFileEntity.class
                || entityClass == InputEntity.class) {
            return FileUtilities.sanitiseName(importedFile.getName());
        }

        return FileUtilities.trimExtension(importedFile.getName());

    }

    /**
     * Returns the mapped class for known file types, otherwise text files up to the import cutoff
     * become misc entities and everything else becomes binary.
     */
    private static Class<? extends FileEntity> getClassToImportAs(URL url) {

        Class<? extends FileEntity> result = ENTITY_TYPE_MAP.get(FileType.getFileTypeFor(url));

        if (result != null) {
            return result;
        }

        // The cutoff preference is multiplied by 1024 to give bytes: with a cutoff of 100, a text
        // file of 102400 bytes is still misc while one of 102401 bytes becomes binary.
        if (FileUtilities.isText(url) &&
                FileUtilities.getLength(url) <= GpromsPreferences.getTextImportCutoff() * 1024) {
            return MiscFileEntity.class;
        }

        return BinaryFileEntity.class;

    }

}

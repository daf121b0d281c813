package valviza.commonkit.models;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class FileEntitySupport {

    private FileEntitySupport() {
    }

    /**
     * Returns the target file for export of the given file entity: the entity's file name inside
     * the export root directory, extended by the entity's export subdirectory if one is set.
     * @param exportRootDirectory Export root directory without subdirectory; may be null.
     * @return The export target File.
     */
    public static File getExportTarget(FileEntity fe, File exportRootDirectory) {
        // The export directory must be non-null; empty puts the file straight in the root. E.g.
        // root "/out", directory "sub", file "a.txt" gives "/out/sub/a.txt", and a null root with
        // an empty directory gives "a.txt".
        String exportDirectory = fe.getExportDirectory();
        File finalDirectory = exportRootDirectory;
        if (!exportDirectory.isEmpty()) {
            finalDirectory = new File(exportRootDirectory, exportDirectory);
        }
        
        return new File(finalDirectory, fe.getFilename());
    }

    /**
     * Checks the given FileEntities for duplicate export targets.
     * @throws DuplicateExportTargetException if duplicate export targets are found. It holds all
     * FileEntities which write to the same export target, keyed by the target export file.
     */
    public static void checkNoDuplicateExportTargets(List<FileEntity> fileEntities) 
            throws DuplicateExportTargetException {
        // An empty list or all-distinct targets return without throwing.
        Multimap<File, FileEntity> exportTargetToFileEntitiesMap = createExportTargetToFileEntitiesMap(fileEntities);
        removeEntriesWithoutConflicts(exportTargetToFileEntitiesMap);
        
        if (!exportTargetToFileEntitiesMap.isEmpty()) {
            throw new DuplicateExportTargetException(exportTargetToFileEntitiesMap);
        }
    }

    private static Multimap<File,FileEntity> createExportTargetToFileEntitiesMap(List<FileEntity> entities) {
        // Insertion order is kept, so conflicts are reported in list order. As a set multimap, the
        // same entity listed twice counts once and does not conflict with itself.
        Multimap<File, FileEntity> exportTargetToFileEntities = LinkedHashMultimap.create();

        for (FileEntity fileEntity : entities) {
            // A null root compares relative targets such as "sub/a.txt", so the check does not
            // depend on the export root.
            File exportTarget = fileEntity.getExportTarget(null);
            exportTargetToFileEntities.put(exportTarget, fileEntity);
        }
        return exportTargetToFileEntities;
    }

    private static void removeEntriesWithoutConflicts(Multimap<File, FileEntity> exportTargetToFileEntities) {
        // Removing through the keySet view drops the key together with its single entity from the
        // map.
        for (Iterator<File> iterator = exportTargetToFileEntities.keySet().iterator(); iterator.hasNext();) {
            File file = iterator.next();
            if (exportTargetToFileEntities.get(file).size() == 1) {
                // no conflicts
                iterator.remove();
            }
        }
    }

}

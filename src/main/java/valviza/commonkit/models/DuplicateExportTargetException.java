/*
 * Carries file entities grouped by the export file they write to, and turns them into two
 * user-facing forms. getMessage builds one block of text: the header, then one line per target
 * file listing its entities with their project names and the absolute path, then a closing
 * request. getMessageMapping gives the same data as key/value pairs: the header under a fixed key,
 * then one entry per entity under its target path. The problem type is assigned directly because
 * the typed superclass constructors reject DUPLICATE_EXPORT_TARGET.
 */
package valviza.commonkit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.io.File;
import java.util.Collection;

import valviza.gpromskit.models.ExportProblemMessageProvider;
import valviza.gpromskit.models.ExportProblemType;

public class DuplicateExportTargetException extends ExportException implements ExportProblemMessageProvider {

    private static final String MESSAGE_HEADER = "The following miscellaneous files have been configured to overwrite each other"; 

    /**
     * Keeps the caller's multimap as passed in. Both messages follow its key order and, within
     * each key, its value order.
     */
    private final Multimap<File, FileEntity> m_Conflicts;
    
    /**
     * Constructor
     * @param conflicts all FileEntities which write to the same exportTarget
     */
    public DuplicateExportTargetException(Multimap<File, FileEntity> conflicts) {
        // The no-argument super constructor sets GENERAL; that value is replaced below, since the
        // typed constructors refuse this problem type.
        super();
        m_Conflicts = conflicts;
        m_ProblemType = ExportProblemType.DUPLICATE_EXPORT_TARGET;
    }

    /**
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(MESSAGE_HEADER);
        builder.append(":\n\n");
        
        // Example: entities a and b of project P that both map to /out/x.txt give the line 'a'
        // (Project: P), 'b' (Project: P) all write to file: '/out/x.txt'.
        for (File file : m_Conflicts.keySet()) {
            Collection<FileEntity> fileEntities = m_Conflicts.get(file);
            
            builder.append(writeFileEntitiesList(fileEntities));
            builder.append(" all write to file: '" + file.getAbsolutePath() + "'\n");
        }

        builder.append("\n");
        builder.append("Please resolve all these conflicts.");
        
        return builder.toString();
    }

    private String writeFileEntitiesList(Collection<FileEntity> fileEntities) {
        StringBuilder builder = new StringBuilder();
        
        // The separator starts out empty, so only the entries after the first get a leading comma.
        String separator = "";
        
        for (FileEntity fileEntity : fileEntities) {
            builder.append(separator);
            separator = ", ";
            builder.append("'");
            builder.append(fileEntity.getName());
            builder.append("' (Project: ");
            builder.append(fileEntity.getProject().getName());
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * @return map containing all FileEntities conflicting by property exportTarget
     */
    @VisibleForTesting
    public Multimap<File, FileEntity> getConflicts() {
        return m_Conflicts;
    }

    /**
     * @see valviza.gpromskit.models.ExportProblemMessageProvider#getMessageMapping()
     */
    @Override
    public ListMultimap<String, String> getMessageMapping() {
        // A list multimap keeps every entity value under its path key, in order, even when two
        // entities render to the same text.
        ListMultimap<String, String> result = ArrayListMultimap.create();
        
        result.put("MESSAGE_HEADER_KEY", MESSAGE_HEADER);
        
        for (File file : m_Conflicts.keySet()) {
            // In the same example, the key is Entities writing to '/out/x.txt', with the values
            // 'a' (Project: P) and 'b' (Project: P).
            StringBuilder filePath = new StringBuilder("Entities writing to ");
            filePath.append("'");
            filePath.append(file.getAbsolutePath());
            filePath.append("'");
            
            Collection<FileEntity> fileEntities = m_Conflicts.get(file);
            
            for (FileEntity fileEntity : fileEntities) {
                StringBuilder entityInfo = new StringBuilder();
                entityInfo.append("'");
                entityInfo.append(fileEntity.getName());
                entityInfo.append("'");
                entityInfo.append(" (Project: ");
                entityInfo.append(fileEntity.getProject().getName());
                entityInfo.append(")");
                
                result.put(filePath.toString(), entityInfo.toString());
            }
        }
        
        return result;
    }
}

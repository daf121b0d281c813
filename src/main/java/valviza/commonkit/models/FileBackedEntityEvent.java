package valviza.commonkit.models;

import java.io.File;
import java.util.EventObject;

/**
 * The source is always a FileBackedEntity, since the constructor accepts only one. This keeps the
 * cast in getFileBackedEntity valid.
 */
public class FileBackedEntityEvent extends EventObject {

    private File m_File;
    
    /**
     * Creates a new FileBackedEntityEvent.
     * @param source FileBackedEntity which emitted this event
     * @param file File which triggered this event
     */
    public FileBackedEntityEvent(FileBackedEntity source, File file) {
        super(source);
        m_File = file;
    }

    /**
     * Returns the FileBackedEntity which emitted this event.
     * @return the FileBackedEntity which emitted this event.
     */
    public FileBackedEntity getFileBackedEntity() {
        return (FileBackedEntity) getSource();
    }

    /**
     * Returns the file which triggered this event.
     * @return the file which triggered this event.
     */
    public File getFile() {
        return m_File;
    }

}

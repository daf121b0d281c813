package valviza.commonkit.models;

import java.io.File;

/**
 * An entity tied to a backing file. Its listeners are told through FileBackedEntityListener when
 * that file is renamed, and it records whether it is being edited externally.
 */
public interface FileBackedEntity extends Entity, ExportableGrain {

    /**
     * Returns the file that this FileBackedEntity is loaded from or that it saves itself to.
     * @return the file that this FileBackedEntity backs.
     */
    public File getBackingFile();
    
    /**
     * Adds the given FileBackedEntity listener to the list of listeners.
     * @param entityListener a listener
     */
    public void addFileBackedEntityListener(FileBackedEntityListener entityListener);
    
    /**
     * Removes the given FileBackedEntity listener from the list of listeners.
     * @param entityListener a listener
     */
    public void removeFileBackedEntityListener(FileBackedEntityListener entityListener);
    
    /**
     * Returns all defined FileBackedEntity listeners in an array.
     * @return array which contains all defined FileBackedEntity listeners.
     */
    public FileBackedEntityListener[] getFileBackedEntityListener();
    
    /**
     * Sets whether this FileBackedEntity is being edited externally.
     * @param externallyEditing true if the entity is being edited externally
     */
    public void setExternallyEditing(boolean externallyEditing);
    
    /**
     * @return whether this FileBackedEntity is being edited externally
     */
    public boolean isExternallyEditing();
}

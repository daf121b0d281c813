package valviza.commonkit.models;

import java.util.EventListener;

/**
 * Told when a file-backed entity's backing file has been renamed.
 */
public interface FileBackedEntityListener extends EventListener {

    /**
     * Called when the backing file of the source file backed entity was renamed.
     * @param event FileBackedEntityEvent which contains the FileBackedEntity which was renamed and the file which triggered the event.
     */
    public void backingFileRenamed(FileBackedEntityEvent event);
}

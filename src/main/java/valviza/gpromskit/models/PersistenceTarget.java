/*
 * Describes a file target for saving: its file, file type, backup file, backup writability and a
 * target check that can fail with IOException.
 */
package valviza.gpromskit.models;

import java.io.File;
import java.io.IOException;

import valviza.util.FileType;

public interface PersistenceTarget
{
    public File getFile();

    public FileType getFileType();

    public File getBackupFile();

    boolean isBackupFileWriteable();

    public void validateTargetFile() throws IOException;
}

package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;

import valviza.util.FileType;
import valviza.util.FileUtilities;

/**
 * Represents all the information required about a persistence target to 
 * perform a file save.
 * 
 *
 */
public class DefaultPersistenceTarget implements PersistenceTarget {
   public static final String BACKUP_EXTENSION = ".bak";

   private final File m_TargetFile;

   /**
    * Constructor.
    *
    * @param targetFile target file to be saved to
    */
   public DefaultPersistenceTarget(File targetFile) {
      m_TargetFile = Preconditions.checkNotNull(targetFile);
   }

   @Override
   public File getFile() {
      return m_TargetFile;
   }

   @Override
   public FileType getFileType() {
      return FileType.getFileTypeFor(m_TargetFile);
   }

   @Override
   public File getBackupFile() {
      // The backup sits in the same folder as the target and is named after the target, with its
      // extension trimmed, plus .bak.
      return new File(m_TargetFile.getParentFile(), FileUtilities.trimExtension(m_TargetFile.getName()) + BACKUP_EXTENSION);
   }

   @Override
   public boolean isBackupFileWriteable() {
      File backupFile = getBackupFile();
      // if the backup file exists then chances are there will only be permission
      // issues with that rather than with the whole folder, so test against
      // this first
      File backupFileOrTargetFolder = backupFile.exists() ? backupFile : backupFile.getParentFile();
      return FileUtilities.canReallyWrite(backupFileOrTargetFolder);
   }

   @Override
   public void validateTargetFile() throws IOException {
      // A target that does not exist yet passes. Only an existing file that cannot be written is
      // refused.
      if (m_TargetFile.exists() && !m_TargetFile.canWrite()) {
         throw new IOException("File is read-only.");
      }
   }

}

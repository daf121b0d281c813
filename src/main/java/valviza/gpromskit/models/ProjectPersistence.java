/*
 * Writes the project to disk as XML through a temporary file that then replaces the target. Each
 * public entry point checks the target's FileType against the project (protection state, case or
 * project kind, or exact type), builds a WriteContext and calls write. write serializes into a
 * temp file beside the target, deletes or backs up the existing target, and renames the temp file
 * onto it. The save paths also update the project's URL, version info and modified flags after
 * writing, while exports leave the project untouched.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static valviza.util.FileType.CASE_TYPES;
import static valviza.util.FileType.PROJECT_TYPES;
import static valviza.util.FileType.PROTECTED_TYPES;
import static valviza.util.FileType.UNPROTECTED_TYPES;

import com.google.common.annotations.VisibleForTesting;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.Project;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.WriteContext.Version;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLUtilities;

public class ProjectPersistence {

	/**
	 * Retry limit for renameFile: the rename is tried up to 6 times with 5 one-second sleeps
	 * between tries before it gives up.
	 */
	private static final int NUM_RENAME_ATTEMPTS = 5;

	private final Project m_Project;

	public ProjectPersistence(final Project project) {
		m_Project = checkNotNull(project);
	}

	/**
	 * Requires a protected file type of the right case or project kind, a non-null non-empty
	 * password and a non-null feature name. The project itself must be unprotected, otherwise
	 * checkState throws IllegalStateException. The protection-state check is bypassed here on
	 * purpose, because the output is meant to differ from the project.
	 */
	public boolean exportUnprotectedAsProtected(final PersistenceTarget target, final String password, final String featureName) throws IOException {
		FileType type = target.getFileType();
		checkFileTypeIsProtected(type);
		checkFileTypeIsCompatibleWithProjectType(type);
		checkNotNull(password);
		checkArgument(!password.isEmpty());
		checkNotNull(featureName);
		checkState(!m_Project.isProtected(), "Illegal operation on a protected project.");
		WriteContext context = new WriteContext(type
				, Version.CURRENT
				, password
				, featureName);
		return write(target, context, false);
	}

	/**
	 * The type must match both the project's protection state and its case or project kind; no
	 * backup is made and the project keeps its URL and modified state.
	 */
	public boolean export(final PersistenceTarget target) throws IOException {
		final FileType type = target.getFileType();
		checkFileTypeIsCompatibleWithProject(type);
		WriteContext context = new WriteContext(type, Version.CURRENT);
		return write(target, context, false);
	}

	/**
	 * Only the project's exact own FileType is accepted, and the file is written with
	 * Version.LEGACY instead of CURRENT.
	 */
	public boolean exportLegacyVersion(final PersistenceTarget target) throws IOException {
		FileType type = target.getFileType();
		checkFileTypeIsSameAsProject(type);
		WriteContext context = new WriteContext(type, Version.LEGACY);
		return write(target, context, false);
	}

	/**
	 * Moves the existing target to the backup file instead of deleting it. The call fails before
	 * anything is written if the backup location is not writable.
	 */
	public boolean saveAsWithBackup(final PersistenceTarget target) throws IOException {
		return this.saveToTarget(target, true);
	}

	public boolean saveAsWithoutBackup(final PersistenceTarget target) throws IOException {
		return this.saveToTarget(target, false);
	}

	/**
	 * write either returns true or throws, so the URL, version and modified-state updates run
	 * whenever no exception escapes. They run only after the new file is in place.
	 */
	private boolean saveToTarget(PersistenceTarget target, boolean performBackup) throws IOException {
		File targetFile = target.getFile();
		FileType type = target.getFileType();
		checkFileTypeIsCompatibleWithProjectType(type);
		checkFileTypeIsCompatibleWithProjectProtectionState(type);
		WriteContext context = new WriteContext(type, Version.CURRENT);
		boolean result = write(target, context, performBackup);
		if (result) {
			// The project's URL now points at the saved file. A GrainNamingException from setURL
			// surfaces as IOException even though the file is already written.
			updateURL(FileUtilities.toURL(targetFile));
			updateProjectVersionInfo();
			markProjectAsUnmodified();
		}
		return result;
	}

	/**
	 * These four static checks throw IllegalArgumentException when the type is not in the named
	 * FileType set.
	 */
	private static void checkFileTypeIsProtected(FileType type) {
		checkArgument(PROTECTED_TYPES.contains(type));
	}

	private static void checkFileTypeIsUnprotected(FileType type) {
		checkArgument(UNPROTECTED_TYPES.contains(type));
	}

	private static void checkFileTypeIsCase(FileType type) {
		checkArgument(CASE_TYPES.contains(type));
	}

	private static void checkFileTypeIsProject(FileType type) {
		checkArgument(PROJECT_TYPES.contains(type));
	}

	private void checkFileTypeIsCompatibleWithProject(final FileType type) {
		this.checkFileTypeIsCompatibleWithProjectProtectionState(type);
		this.checkFileTypeIsCompatibleWithProjectType(type);
	}

	/**
	 * A protected project may only be written to protected types, and an unprotected project only
	 * to unprotected types.
	 */
	private void checkFileTypeIsCompatibleWithProjectProtectionState(final FileType type) {
		if (this.m_Project.isProtected()) {
			checkFileTypeIsProtected(type);
		} else {
			checkFileTypeIsUnprotected(type);
		}
	}

	private void checkFileTypeIsCompatibleWithProjectType(final FileType type) {
		if (this.m_Project.isCaseProject()) {
			checkFileTypeIsCase(type);
		} else {
			checkFileTypeIsProject(type);
		}
	}

	private void checkFileTypeIsSameAsProject(final FileType type) {
		//Used by exportLegacyVersion, which needs to match the exact type
		checkArgument(type.equals(m_Project.getFileType()));
	}

	private boolean write(final PersistenceTarget target, final WriteContext context, final boolean performBackup) throws IOException {

		File targetFile = target.getFile();
		target.validateTargetFile();

		// Checked before any bytes are written, so a save with backup that cannot keep a backup
		// leaves the disk unchanged.
		if (performBackup && !target.isBackupFileWriteable()) {
			throw new IOException("Backup File is not writable");
		}

		// The whole project is serialized first, so a failure during serialization leaves the
		// existing target file intact.
		File tempFile = writeProjectToTemporaryFile(targetFile, context);

		try {
			// If the old file cannot be deleted or backed up, the temp file is removed so no stray
			// .tmp file is left, and the error is rethrown.
			deleteOrBackupOldProjectFile(target, performBackup);
		} catch (IOException ex) {
			tempFile.delete();
			throw ex;
		}

		// The temp file takes the target's name only after the old file is gone, since renameTo
		// fails on many platforms when the destination exists.
		renameFile(tempFile, targetFile);

		return true;
	}

	/**
	 * Clearing the modified flags is handed to the Swing event-thread helper, so project state
	 * that the UI reads is changed on that thread.
	 */
	private void markProjectAsUnmodified() {
		PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
			@Override
			public void run() {
				m_Project.clearAllModified();
			}
		});
	}

	private void updateProjectVersionInfo() {
		// Only AbstractGpromsProject instances get the core product version and current schema
		// version stamped; other Project types are not changed.
		if (m_Project instanceof AbstractGpromsProject) {
			final AbstractGpromsProject agp = (AbstractGpromsProject) m_Project;
			agp.setFileVersion(ServiceLocator.get(ProductIdentity.class).getCoreVersion());
			agp.setSchemaVersion(m_Project.getCurrentSchemaVersion());
		}
	}

	private void renameFile(File oldFile, File newFile) throws IOException {
		int count = 0;
		// Trace: the check compares count before incrementing, so the throw happens on the 6th
		// failed rename, when count is 5. A rename that succeeds on any earlier try just ends the
		// loop.
		while (!oldFile.renameTo(newFile)) {
			if (NUM_RENAME_ATTEMPTS == count++) {
				throw new IOException("Unable to rename file " + oldFile.getAbsolutePath() + " to "
						+ newFile.getAbsolutePath() + ".");
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// The interrupt flag is restored rather than swallowed. Later sleeps then throw at
				// once, so the remaining retries run without waiting.
				Thread.currentThread().interrupt();
			}
		}
	}

	private void deleteOrBackupOldProjectFile(PersistenceTarget target, boolean performBackup)
			throws IOException {
		File targetFile = target.getFile();
		File backupFile = target.getBackupFile();

		// A missing target needs no cleanup. With a backup, any old backup is deleted first so
		// that renameTo has a free destination.
		if (targetFile.exists()) {
			if (performBackup) {
				if (backupFile.exists()) {
					FileUtilities.deleteFile(backupFile);
				}
				renameFile(targetFile, backupFile);
			} else {
				FileUtilities.deleteFile(targetFile);
			}

		}
	}

	/**
	 * The stream chain is file, then a 64 KB buffer, then an optional encryption stream, then a
	 * character writer, then the XML writer. The finally block closes them all and deletes the
	 * temp file on any failure, including unchecked ones. The progress bar is cleared only for an
	 * IOException.
	 */
	private File writeProjectToTemporaryFile(File targetFile, WriteContext context) throws IOException {
		File tempFile = getTemporaryFile(targetFile);
		OutputStream outStream = null;
		Writer writer = null;
		PSEXMLWriter xmlWriter = null;
		boolean completedOK = false;
		try {
			initProgressBar();
			outStream = createOutputStream(tempFile,context.isProtected());
			writer = createWriter(outStream);

			xmlWriter = new PSEXMLWriter(writer);

			xmlWriter.startDocument();
			m_Project.writeXML(xmlWriter, context);
			xmlWriter.endDocument();
			completeProgressBar();
			completedOK = true;
		} catch (IOException ex) {
			clearProgressBar();
			throw ex;
		} finally {
			// The outermost writer is closed first, so buffered and encrypted bytes are flushed
			// down to the file before it closes.
			FileUtilities.close(xmlWriter, writer, outStream);
			if (!completedOK) {
				tempFile.delete();
			}
		}

		// This runs after the streams are closed, so the encryption check inspects the complete
		// file; a protected save that produced plain output is discarded.
		if (contextIsProtectedButFileNotEncrypted(context,tempFile)) {
			tempFile.delete();
			throw new IOException(ENCRYPTION_FAILURE_MESSAGE);
		}

		return tempFile;
	}

	private static final String ENCRYPTION_FAILURE_MESSAGE = "Wrong file type for context: Protected";

	private boolean contextIsProtectedButFileNotEncrypted(WriteContext context, File tempFile) {
		if (context.isProtected()){
			ProjectFileEncryption encryption = new ProjectFileEncryption();
			return !encryption.isEncrypted(tempFile);
		}
		return false;
	}

	private void clearProgressBar() {
		ServiceLocator.get(StatusPanel.class).clear();
	}

	private void completeProgressBar() {
		ServiceLocator.get(StatusPanel.class).completed();
	}

	private void initProgressBar() {
		// The progress range is 0 to descendants plus one; for example, a project with 10
		// descendants gives a range of 0 to 11.
		ServiceLocator.get(StatusPanel.class).initProgressBar(0,m_Project.getNumDescendants()+1,"Saving...");
	}

	@VisibleForTesting
	File getTemporaryFile(final File targetFile) throws IOException {
		return FileUtilities.createTempFile("save", ".tmp", targetFile.getParentFile(),ServiceLocator.get(ConsoleProvider.class).getFileConsole());
	}

	/**
	 * Modification tracking is switched off around setURL so that changing the URL does not mark
	 * the project modified. The finally block switches it back on even when setURL throws. The
	 * previous URL is returned.
	 */
	private URL updateURL(final URL newURL) throws IOException {
		URL oldURL = m_Project.getURL();
		try {
			m_Project.enableModified(false);
			m_Project.setURL(newURL);
		} catch (GrainNamingException ex) {
			throw new IOException(ex.getMessage());
		} finally {
			m_Project.enableModified(true);
		}
		return oldURL;
	}

	@VisibleForTesting
	Writer createWriter(final OutputStream outStream) {
		return new OutputStreamWriter(outStream, XMLUtilities.getCharsetForXmlFiles());
	}

	@VisibleForTesting
	OutputStream createOutputStream(final File targetFile, boolean encrypted) throws IOException {
	    FileOutputStream fos = null;
	    BufferedOutputStream bos = null;
	    OutputStream out = null;
	    boolean failed = true;
	    try {
	      fos = new FileOutputStream(targetFile);
	      bos = new BufferedOutputStream(fos, 65536); //TODO what is a good buffer size
	      if (encrypted) {
	    	  out = (new ProjectFileEncryption()).createEncryptionStream(bos);
	      } else {
	    	  out = bos;
	      }
	      failed = false;
	    } finally {
	      if (failed) {
	        FileUtilities.close(bos, fos);
	      }
	    }
		return out;
	}
}

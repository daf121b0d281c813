package valviza.export;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valviza.commonkit.models.Confirmation;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.ProtectableUtilities;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.InputEntity;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;

/**
 * Exports <code>Grain</code> instances, together with a generated
 * <code>InputEntity</code>, as files into an export directory on disk.
 * Instances are intended for a single export only.
 */
public class ExportHelper {

	private File m_ExportDir;
	private String m_InputFileName;
	/**
	 * Both passwords start empty, and their setters reject null, so createInputEntity never
	 * receives a null password.
	 */
	private String m_EncryptionPassword = "";
	private String m_DecryptionPassword = "";
	private boolean m_SilentOutputLevel = false;
	private boolean m_AllowProtectedEntities = false;
	private InputEntity m_ExportedInputEntity;
	/**
	 * Zero means no completed export. The reuse check in exportEntityList treats a non-zero value
	 * as an already used instance.
	 */
	private long m_ExportTime = 0;
	private List<FileEntity> m_ExportedFileEntities;
	/**
	 * The default answers YES_TO_ALL without asking, so existing files are overwritten unless
	 * setOverwriteConfirmation supplies another Confirmation.
	 */
	private Confirmation m_OverwriteConfirmation = new Confirmation() {
		@Override
		public Confirmation.Response requestConfirmation(String message, String title, Confirmation.Options options, Confirmation.Style style, Confirmation.Response defaultResponse) {
			return Confirmation.Response.YES_TO_ALL;
		}
	};

	/**
	 * Sets the directory where the ExportHelper should write exported files.
	 *
	 * @param exportDir The directory where exported files are written
	 */
	public void setExportDir(File exportDir) {
		m_ExportDir = exportDir;
	}

	/**
	 * Sets the directory where the ExportHelper should write exported files.
	 *
	 * @param exportDir The path of the directory where exported files are written
	 */
	public void setExportDir(String exportDir) {
		m_ExportDir = new File(exportDir);
	}

	/**
	 * Sets the name of the input file which will be exported.
	 *
	 * @param inputFileName The name of the exported input file
	 */
	public void setInputFileName(String inputFileName) {
		m_InputFileName = inputFileName;
	}

	/**
	 * Sets the password to use when encrypting exported files.
	 *
	 * @param encPass The encryption password
	 */
	public void setEncryptionPassword(String encPass) {
		if (null == encPass)
			throw new NullPointerException();
		m_EncryptionPassword = encPass;
	}

	/**
	 * Sets the decryption password passed to the exported input file.
	 *
	 * @param decPass The decryption password
	 */
	public void setDecryptionPassword(String decPass) {
		if (null == decPass)
			throw new NullPointerException();
		m_DecryptionPassword = decPass;
	}

	/**
	 * Sets the silent output level passed to the exported input file.
	 *
	 * @param silencePlease True to silence output
	 */
	public void setSilentOutputLevel(boolean silencePlease) {
		m_SilentOutputLevel = silencePlease;
	}

	/**
	 * When true, the export operation will be permitted
	 * to continue even if protected entities are included.
	 * When false, the export will fail if any protected
	 * entities are included in the exported entity list.
	 *
	 * @param allow True to allow protected entities.
	 */
	public void setAllowProtectedEntities(boolean allow) {
		m_AllowProtectedEntities = allow;
	}

	/**
	 * Sets the <code>Confirmation</code> instance that will
	 * be used as the overwrite confirmation with the export.
	 * If not set, all files will be overwritten if they
	 * exist in the file system.
	 *
	 * @param overwriteConfirmation The overwrite confirmation, must not be <code>null</code>
	 */
	public void setOverwriteConfirmation(Confirmation overwriteConfirmation) {
		m_OverwriteConfirmation = Preconditions.checkNotNull(overwriteConfirmation);
	}

	/**
	 * Exports an <code>InputEntity</code>, together
	 * with any other required <code>FileEntity</code>
	 * instances to disk.
	 *
	 * @param entityList A list of <code>Grain</code> instances
	 *
	 * @throws ExportException If the export operation failed.
	 */
	public void exportEntityList(List<Grain> entityList) throws ExportException {
		// A null or empty list is rejected before any field is set, so the instance stays usable
		// after this failure.
		Preconditions.checkNotNull(entityList);
		// After this point, a failure in the InputEntity build or a file write leaves fields
		// non-null. A second call then fails with IllegalStateException, and getExportTime stays
		// 0.
		Preconditions.checkArgument(!entityList.isEmpty());

		// Make sure member fields are uninitialised
		if (null != m_ExportedFileEntities || null != m_ExportedInputEntity || 0 != m_ExportTime)
			throw new IllegalStateException("ExportHelper instances are not designed for reuse.");

		// Ensure protected entities are not included
		if (!m_AllowProtectedEntities && ProtectableUtilities.containsProtected(entityList))
			throw new ExportException("Export cannot be performed as there are references to protected entities.");

		// Build the exported InputEntity
		m_ExportedInputEntity = createInputEntity(entityList);

		// Build the list of entities to export
		buildListOfFileEntitiesToExport(entityList);

		// Export the entities to disk
		exportFileEntities();

		// Record the export time
		m_ExportTime = FileUtilities.getFileSystemTime(m_ExportDir);
	}

	@VisibleForTesting
	protected InputEntity createInputEntity(List<Grain> entityList) {
		return new InputEntity(m_InputFileName, entityList, m_EncryptionPassword, m_DecryptionPassword, m_SilentOutputLevel);
	}

	/**
	 * The InputEntity always comes first, so it is prompted for and written before any other file.
	 * Grains that are not FileEntity instances get no file of their own here.
	 */
	private void buildListOfFileEntitiesToExport(List<Grain> entityList) {
		m_ExportedFileEntities = new ArrayList<>();
		m_ExportedFileEntities.add(m_ExportedInputEntity);
		for (Grain grain : entityList) {
			if (grain instanceof FileEntity)
				m_ExportedFileEntities.add((FileEntity) grain);
		}
	}

	private void exportFileEntities() throws ExportException {
		// After NO_TO_ALL, existing files are skipped without prompting, but files that do not
		// exist yet are still written.
		boolean skipAll = false; // monitor whether skip all has been requested by the user
		// After YES_TO_ALL, no further prompts are shown and every remaining file is written.
		boolean overwriteAll = false; // monitor whether overwrite all has been requested by the user
		for (FileEntity fe : m_ExportedFileEntities) {
			// Prompt for file overwrite if the file exists already (users can request overwriteAll)
			File file = fe.getExportTarget(m_ExportDir);
			if (file.exists() && !overwriteAll) {
				// Skip existing files if the user requested NO_TO_ALL
				if (skipAll)
					continue;

				// Prompt the user
				Confirmation.Response result = promptToOverwriteFile(file);
				switch (result) {
				case YES:
					break;
				case NO:
				// Closing the prompt counts as NO: only this file is skipped, and later existing
				// files are still prompted for.
				case CLOSED:
					continue;
				case YES_TO_ALL:
					overwriteAll = true;
					break;
				case NO_TO_ALL:
					skipAll = true;
					continue;
				default:
					// Any Response not listed here aborts the loop, and files already written stay
					// on disk.
					throw new IllegalArgumentException("Unhandled case given to switch: " + result);
				}

			}
			// Ensure that the appropriate directory exists on disk
			makeDirectoryForExportedFile(fe.getExportTarget(m_ExportDir));

			// Export the file to disk
			fe.exportFile(file);
		}

		// Set the export time
		m_ExportTime = FileUtilities.getFileSystemTime(m_ExportDir);
	}

	@VisibleForTesting
	protected void makeDirectoryForExportedFile(File file) throws ExportException {
		try {
			// The parent directory is created before writing, so exports into new subdirectories
			// work. An IOException becomes an ExportException with the cause kept.
			FileUtilities.mkdirs(file.getParentFile(), ServiceLocator.get(ConsoleProvider.class).getFileConsole());
		} catch (IOException ex) {
			throw new ExportException(ex.getMessage(), ex);
		}
	}

	@VisibleForTesting
	protected Confirmation.Response promptToOverwriteFile(File file) {
		// YES_TO_ALL is passed as the default response.
		return m_OverwriteConfirmation.requestConfirmation("The file " + file + "\nalready exists." + " Do you wish to overwrite it?",
				"Overwrite File", Confirmation.Options.YYNN_OPTION, Confirmation.Style.WARNING, Confirmation.Response.YES_TO_ALL);
	}

	/**
	 * Exports an entire <code>GpromsProject</code> to disk.
	 *
	 * @param p The project to export.
	 *
	 * @return <code>true</code>; failures are reported by an exception
	 * @throws ExportException If the export operation failed.
	 */
	public boolean exportProject(GpromsProject p) throws ExportException {
		// If unable to export the entire project from the top, export all logical entities.
		List<Grain> entityList = null;
		try {
			// If the project cannot be exported from the top, the logical entity list is used
			// instead. That fallback is only logged, and the export still proceeds.
			entityList = p.getExportList(p, null);
		} catch (ExportException ex) {
			// Fall back to the logical entities of the project
			Debug.log("Exported project '" + p.getName() + "' is not be a valid gPROMS input file.\n" + ex.getMessage());
			entityList = p.getLogicalExportList(true);
		}

		// Perform export
		exportEntityList(entityList);
		// This always returns true; failures surface only as ExportException.
		return true;
	}

	/**
	 * Exports a Grain to disk.
	 *
	 * @param e The entity to export.
	 * @throws ExportException If the export operation failed.
	 */
	public void exportEntity(ExportableGrain e) throws ExportException {
		// This cast throws ClassCastException if the grain's project is not an
		// AbstractGpromsProject.
		AbstractGpromsProject p = (AbstractGpromsProject)e.getProject();
		List<Grain> entityList = p.getExportList(e, null);
		exportEntityList(entityList);
	}

	/**
	 * Returns the <code>InputEntity</code> instance which is
	 * exported when export has completed.
	 *
	 * @return An <code>InputEntity</code> instance.
	 */
	public InputEntity getExportedInputEntity() {
		// This is null before export, and set before any file is written, so it can be non-null
		// after a failed export.
		return m_ExportedInputEntity;
	}

	/**
	 * Returns the file system time recorded after the most
	 * recent export. If the method is unsuccessful or
	 * <code>exportEntityList</code> has not been called
	 * this method will return a value of 0.
	 *
	 * @return The time the export finished
	 */
	public long getExportTime() {
		return m_ExportTime;
	}

	/**
	 * Returns the list of <code>FileEntity</code> instances
	 * that were exported for the most recent export. If
	 * <code>exportEntityList</code> has not been called
	 * this method will return <code>null</code>.
	 *
	 * @return The list of exported <code>FileEntity</code> instances
	 */
	public List<FileEntity> getExportedFileEntities() {
		// The field itself is returned, not a copy, so changes made by callers affect this
		// instance.
		return m_ExportedFileEntities;
	}
}

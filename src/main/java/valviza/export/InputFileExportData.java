package valviza.export;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.GpromsProject;

/**
 * Immutable snapshot of the data needed to export an input file.
 */
public class InputFileExportData {

	private final Grain m_SourceGrain;
	private final boolean m_Encrypted;
	private final String m_Description;
	private final String m_InputFileName;
	private final String m_EncryptionPassword;
	private final String m_DecryptionPassword;
	private final String m_ExportDirectoryName;
	private final boolean m_HideOutput;
	/**
	 * The fields are final, but the Grain and dependencies objects are held by reference, not
	 * copied.
	 */
	private final InputFileExportDependencies m_Dependencies;

	/**
	 * Creates an <code>InputFileExportData</code> instance that uses the grain's
	 * name as input file name, empty encryption and decryption passwords and an
	 * empty export directory name.
	 *
	 * @param grain The <code>Grain</code> being exported
	 * @param encryptExportedFile Whether or not the file should be encrypted
	 * @param description The description of the <code>Grain</code> being exported
	 * @param hideOutput Whether or not the run should have output hidden
	 */
	public InputFileExportData(Grain grain, boolean encryptExportedFile, String description, boolean hideOutput) {
		// This calls grain.getName() before the main constructor's null check, so a null grain
		// throws here. Arguments follow the package constructor order: description, file name,
		// encryption password, decryption password, encrypt flag, directory, hide flag. The four
		// Strings can be swapped without a compile error.
		this(grain, description, grain.getName(), "", "", encryptExportedFile, "", hideOutput);
	}

	/**
	 * Creates an <code>InputFileExportData</code> instance using the data passed in.
	 *
	 * @param grain The <code>Grain</code> being exported
	 * @param description The description of the <code>Grain</code> being exported
	 * @param inputFileName The name of the exported file
	 * @param encryptionPassword The password to use for encryption, if necessary
	 * @param decryptionPassword The password to use for decryption, if necessary
	 * @param encryptExportedFile Whether or not the file should be encrypted
	 * @param exportDirectoryName The directory to export the file to
	 * @param hideOutput Whether or not the run should have output hidden
	 */
	InputFileExportData(Grain grain, String description, String inputFileName, String encryptionPassword,
			String decryptionPassword, boolean encryptExportedFile, String exportDirectoryName, boolean hideOutput) {
		// Dependencies are built from the grain here, before the main constructor checks it for
		// null or exportability.
		this(grain, description, inputFileName, encryptionPassword, decryptionPassword, encryptExportedFile,
				exportDirectoryName, hideOutput, new InputFileExportDependencies(grain));
	}

	/**
	 * Creates an <code>InputFileExportData</code> instance using the data passed in.
	 *
	 * @param grain The <code>Grain</code> being exported
	 * @param description The description of the <code>Grain</code> being exported
	 * @param inputFileName The name of the exported file
	 * @param encryptionPassword The password to use for encryption, if necessary
	 * @param decryptionPassword The password to use for decryption, if necessary
	 * @param encryptExportedFile Whether or not the file should be encrypted
	 * @param exportDirectoryName The directory to export the file to
	 * @param hideOutput Whether or not the run should have output hidden
	 * @param dependencies The <code>InputFileExportDependencies</code> of the grain
	 */
	InputFileExportData(Grain grain, String description, String inputFileName, String encryptionPassword,
						String decryptionPassword, boolean encryptExportedFile, String exportDirectoryName,
						boolean hideOutput, InputFileExportDependencies dependencies) {
		// The grain is checked first. It must be an ExportableGrain or a GpromsProject; otherwise
		// IllegalArgumentException "Grain is not exportable." is thrown.
		m_SourceGrain = Preconditions.checkNotNull(grain);
		Preconditions.checkArgument(grain instanceof ExportableGrain || grain instanceof GpromsProject, "Grain is not exportable.");
		m_Encrypted = encryptExportedFile;
		m_Description = Preconditions.checkNotNull(description);
		m_InputFileName = Preconditions.checkNotNull(inputFileName);
		// Passwords must be non-null but may be empty. They are stored even when encryption is
		// off, and InputFileExportCallable reads them only when isEncrypted is true.
		m_EncryptionPassword = Preconditions.checkNotNull(encryptionPassword);
		m_DecryptionPassword = Preconditions.checkNotNull(decryptionPassword);
		m_HideOutput = hideOutput;
		// The directory name must be non-null. The public constructor passes an empty name.
		m_ExportDirectoryName = Preconditions.checkNotNull(exportDirectoryName);
		m_Dependencies = Preconditions.checkNotNull(dependencies);
	}

	/**
	 * Returns the <code>Grain</code> for which this object contains export data.
	 *
	 * @return the <code>Grain</code> whose data this object contains
	 */
	public Grain getSourceGrain() {
		return m_SourceGrain;
	}

	/**
	 * Returns whether encryption is required for the exported file during the export operation
	 * performed on <code>Grain</code> instance returned by {@link #getSourceGrain()}.
	 *
	 * @return A boolean indicating whether encryption should be used for the exported file
	 * @see #getEncryptionPassword()
	 */
	public boolean isEncrypted() {
		// InputFileExportCallable uses this flag to decide whether passwords and the hide-output
		// flag reach the ExportHelper.
		return m_Encrypted;
	}

	/**
	 * Returns the Description of the exported <code>Grain</code> instance returned by {@link #getSourceGrain()}.
	 *
	 * @return The <code>String</code> Description of the exported <code>Grain</code>
	 */
	public String getDescription() {
		return m_Description;
	}

	/**
	 * Returns the input file name that will be used to export the <code>InputEntity</code> to the top-level
	 * input file.
	 *
	 * @return The input file name that will be used to export the <code>InputEntity</code>
	 */
	public String getInputFileName() {
		return m_InputFileName;
	}

	/**
	 * Returns the encryption password used for the encrypted export operation on <code>Grain</code>
	 * returned by {@link #getSourceGrain()}.
	 *
	 * @return The encryption password
	 */
	public String getEncryptionPassword() {
		// With the public constructor, this is empty.
		return m_EncryptionPassword;
	}

	/**
	 * Returns the decryption password used for the export operation on <code>Grain</code>
	 * returned by {@link #getSourceGrain()}.
	 *
	 * @return The decryption password
	 */
	public String getDecryptionPassword() {
		// This is used by InputFileExportCallable only when encrypted and no protected
		// dependencies exist.
		return m_DecryptionPassword;
	}

	/**
	 * Returns whether output should be hidden for the <code>Grain</code>
	 * returned by {@link #getSourceGrain()}.
	 *
	 * @return A boolean indicating whether output should be hidden
	 */
	public boolean isHideOutput() {
		return m_HideOutput;
	}

	/**
	 * Returns the export directory name that will be used to export the <code>InputEntity</code> to.
	 *
	 * @return The export directory name as a String
	 */
	public String getExportDirectoryName() {
		return m_ExportDirectoryName;
	}

	/**
	 * Returns an object containing information about the known dependencies for the <code>Grain</code> instance
	 * returned by {@link #getSourceGrain()}.
	 *
	 * @return An <code>InputFileExportDependencies</code> instance containing information about the known dependencies
	 */
	public InputFileExportDependencies getDependencies() {
		// The same instance is created once at construction and returned on every call.
		return m_Dependencies;
	}
}

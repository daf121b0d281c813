/*
 * Runs one input-file export as a Callable. It validates the InputFileExportData and its
 * dependencies, configures a new ExportHelper from that data, and exports the dependency list. A
 * fresh ExportHelper is built on every call because ExportHelper refuses reuse. The call returns
 * true when it finishes, and any failure surfaces as an exception.
 */
package valviza.export;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import valviza.commonkit.models.Confirmation;
import valviza.gpromskit.models.EncryptedExportPasswordValidator;
import valviza.util.Problem;
import valviza.util.Problems;

public class InputFileExportCallable implements Callable<Boolean> {

	private final InputFileExportData m_ExportData;
	private final InputFileExportValidator m_ExportValidator;
	private final EncryptedExportPasswordValidator m_PasswordValidator;
	private final Confirmation m_OverwriteConfirmation;

	public InputFileExportCallable(InputFileExportData exportData, Confirmation overwriteConfirmation) {
		this(exportData, new InputFileExportValidator(), new EncryptedExportPasswordValidator(), overwriteConfirmation);
	}

	/**
	 * Lets callers in the package supply the validators, while the public constructor creates the
	 * default ones.
	 */
	InputFileExportCallable(InputFileExportData exportData, InputFileExportValidator validator, EncryptedExportPasswordValidator paswordValidator, Confirmation overwriteConfirmation) {
		m_ExportData = exportData;
		m_ExportValidator = validator;
		m_PasswordValidator = paswordValidator;
		m_OverwriteConfirmation = overwriteConfirmation;
	}

	@Override
	public Boolean call() throws Exception {

		// Validate the InputFileExportData
		InputFileExportDependencies dependencies = m_ExportData.getDependencies();
		List<Problem> problems = m_ExportValidator.collateAllValidationProblems(m_ExportData, dependencies, m_PasswordValidator);
		// Only ERROR-severity problems abort the export, and problems of lower severity are
		// ignored here.
		if (!Problems.filter(problems, Problem.Severity.ERROR).isEmpty()){
			throw new IllegalStateException("ExportDialogModel is not valid.");
		}

		// Create the ExportHelper
		ExportHelper exporter = new ExportHelper();
		exporter.setExportDir(getExportDirectory());
		exporter.setInputFileName(m_ExportData.getInputFileName());

		// If the input file is encrypted, set up the encryption/decryption passwords
		if (m_ExportData.isEncrypted()) {
			// These settings are applied only for encrypted exports. Otherwise ExportHelper keeps
			// its empty-string passwords and non-silent output.
			exporter.setEncryptionPassword(m_ExportData.getEncryptionPassword());

			// The decryption password is only set when there are no protected dependencies
			if (dependencies.getProtectedDependencyList().isEmpty())
				exporter.setDecryptionPassword(m_ExportData.getDecryptionPassword());

			exporter.setSilentOutputLevel(m_ExportData.isHideOutput());
		}

		// Perform the export
		exporter.setAllowProtectedEntities(true);
		// Protected entities are allowed, so ExportHelper will not reject a dependency list that
		// includes them.
		exporter.setOverwriteConfirmation(m_OverwriteConfirmation);
		exporter.exportEntityList(dependencies.getDependencyList());

		return true;
	}

	private File getExportDirectory() {
		return new File(m_ExportData.getExportDirectoryName());
	}
}

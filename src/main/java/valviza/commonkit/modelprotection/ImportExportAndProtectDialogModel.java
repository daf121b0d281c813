/*
 * Abstract model for the export-and-protect dialog, holding the file name, the protect-project
 * flag and a required file type worked out from the name given to the constructor. validate
 * gathers the subclass's file-name and protection-status problems together with the base class's
 * and sorts them by severity. The password, confirm-password and license-feature checks report no
 * problem while protection is off. Subclasses can build their file-name check on
 * validateFileNameForReading or validateFileNameForWriting.
 */
package valviza.commonkit.modelprotection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;

public abstract class ImportExportAndProtectDialogModel extends ProtectProjectDialogModel implements IImportExportAndProtectDialogModel {
		
	private String m_FileName;
	private boolean m_ProtectProject;
	private FileType m_RequiredFileType;
		
	public ImportExportAndProtectDialogModel(String fileName) {
		// The name must be non-null and of a project file type, or NullPointerException or
		// IllegalArgumentException is thrown.
		if (null == fileName) {throw new NullPointerException();}
		m_RequiredFileType = FileType.getFileTypeFor(fileName);
		if (!FileType.ALL_PROJECT_TYPES.contains(m_RequiredFileType)) {throw new IllegalArgumentException();}		
		m_FileName = fileName;
		// Protection starts on only when the name's type is one of the protected types.
		m_ProtectProject = FileType.PROTECTED_TYPES.contains(m_RequiredFileType);
	}

	protected abstract Problem validateFileName();
		
	protected abstract Problem validateProtectionStatus();

	@Override
	public List<Problem> validate() {
		List<Problem> problems = new ArrayList<>();
		addValidationProblem(problems, validateFileName());
		addValidationProblem(problems, validateProtectionStatus());
		problems.addAll(super.validate());
		return Problems.sortBySeverity(problems);
	}
	
	@Override
	public FileType getRequiredFileType() {
		return m_RequiredFileType;
	}
	
	protected void setRequiredFileType(FileType requiredFileType) {
		if (null == requiredFileType) {throw new NullPointerException();}
		m_RequiredFileType = requiredFileType;
	}
	
	@Override
	public void setFileName(String fileName) {
		if (null == fileName) {throw new NullPointerException();}
		m_FileName = fileName;
	}
	
	@Override
	public String getFileName() {
		return m_FileName;
	}
	
	@Override
	public void setProtectProject(boolean protectProject) {
		m_ProtectProject = protectProject;
	}
	
	@Override
	public boolean isProtectProject() {
		return m_ProtectProject;
	}
	
	@Override
	public boolean checkLicense() {
		// Calling this with protection off throws IllegalStateException.
		if (!m_ProtectProject) {throw new IllegalStateException();}
		if (super.checkLicense()) {
			// releaseLicense follows only a successful check; a failed check returns false without
			// calling it.
			releaseLicense();
			return true;
		} else {
			return false;
		}
	}
		
	@Override
	public boolean isLegalWaiverAcceptedOrNotNecessary() {
		// The waiver depends on the required file type, not on the protect checkbox, so for an
		// unprotected type it is always treated as accepted.
		if (FileType.PROTECTED_TYPES.contains(getRequiredFileType())) {
			return super.isLegalWaiverAcceptedOrNotNecessary();
		} else {
			return true;
		}
	}
	
	protected Problem validateFileNameForReading() {
		// Format problems are reported first; only a well-formed name is checked on disk.
		Problem p = validateFileNameInCorrectFormat();
		if (NO_PROBLEM != p) {return p;}
		File f = new File(m_FileName);
		if (!f.exists()) {
			return Problems.newError("The file does not exist.");
		} if (f.isDirectory()) {
			return Problems.newError("The file is a directory.");
		} if (!f.canRead()) {
			return Problems.newError("The file cannot be read.");
		}
		return NO_PROBLEM;
	}
	
	protected Problem validateFileNameForWriting() {
		Problem p = validateFileNameInCorrectFormat();
		if (NO_PROBLEM != p) {return p;}
		File f = new File(m_FileName);
		// A file that does not exist yet is fine for writing.
		if (!f.exists()) {
			return NO_PROBLEM;
		} if (f.isDirectory()) {
			return Problems.newError("The file already exists and is a directory.");
		} if (f.canWrite()) {
			// An existing writable file gives a warning rather than an error.
			return Problems.newWarning("The file already exists and will be overwritten.");
		} else {
			return Problems.newError("The file already exists and is read-only.");
		}
	}
	
	@Override
	protected Problem validatePassword() {
		if (!m_ProtectProject) {return NO_PROBLEM;}
		return super.validatePassword();
	}
	
	@Override
	protected Problem validateConfirmPassword() { 
		if (!m_ProtectProject) {return NO_PROBLEM;}
		return super.validateConfirmPassword();
	}
	
	private Problem validateFileNameInCorrectFormat() {
		if (m_FileName.isEmpty()) {
			return Problems.newError("A file must be specified.");
		}
		File f = new File(m_FileName);
		// Extensions are compared with equals, so letter case must match the required type's
		// extension exactly.
		if (!FileUtilities.getExtension(f).equals(getRequiredFileType().getExtension())) {
			return Problems.newError("The file must have the extension '" + getRequiredFileType().getExtension() + "'.");
		}
		// Rejects a name that has nothing left once its extension is trimmed.
		if (FileUtilities.trimExtension(f.getName()).isEmpty()) {
			return Problems.newError("The file name is invalid.");
		}
		return NO_PROBLEM;
	}
	
	@Override
	protected Problem validateLicenseFeature() {
		if (!m_ProtectProject) {return NO_PROBLEM;}
		return super.validateLicenseFeature();
	}
}

/*
 * Extends the protect-project dialog model with a target file name, a protect-project flag and the
 * file type the file must have.
 */
package valviza.commonkit.modelprotection;

import valviza.util.FileType;

public interface IImportExportAndProtectDialogModel extends IProtectProjectDialogModel {
	
	void setFileName(String fileName);
	
	String getFileName();
	
	void setProtectProject(boolean protectProject);
	
	boolean isProtectProject();
	
	FileType getRequiredFileType();
}

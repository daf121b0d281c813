/*
 * Extends the protect-project dialog view with a file-name field, a protect-project choice and a
 * file chooser, and reports those user actions through ImporterExporterListener.
 */
package valviza.commonkit.modelprotection;

import java.util.EventListener;

import valviza.util.FileType;

public interface IImportExportAndProtectDialogView extends IProtectProjectDialogView {
	
	boolean isProtectProject();
	
	void setProtectProject(boolean protectProject);
	
	String getFileName();
	
	void setFileName(String fileName);
	
	/**
	 * Returns the chosen path; the shown implementation returns fileName unchanged when the
	 * chooser is cancelled.
	 */
	String showFileDialog(String fileName, FileType requiredFileType);
	
	void addImporterExporterListener(ImporterExporterListener l);
	
	void removeImporterExporterListener(ImporterExporterListener l);
	
	interface ImporterExporterListener extends EventListener {
		
		void onFileNameChanged(String fileName);
			
		void onBrowseButtonPressed();
		
		void onProtectProjectChecked(boolean protectProject);		
	}
}

/*
 * Mutable export state for copying one exportable grain's file: source and description are fixed
 * and non-null, while the target file starts as the grain's own filename and can be replaced.
 */
package valviza.exporters;

import java.io.File;
import java.net.URL;

import valviza.commonkit.models.ExportableGrain;
import valviza.util.FileType;
import valviza.util.FileUtilities;

public class RawFileExportData {
	private final ExportableGrain m_SourceGrain;
	private final String m_Description;
	private File m_TargetFile;
	private final FileType m_TargetFileType;

	public RawFileExportData(ExportableGrain grain, String description) {
		if (null == grain) {
			throw new NullPointerException();
		}
		if (null == description) {
			throw new NullPointerException();
		}

		m_SourceGrain = grain;
		m_Description = description;
		m_TargetFile = new File(m_SourceGrain.getFilename());
		// The file type is derived once from the default filename; later setTargetFile calls do
		// not update it.
		m_TargetFileType = FileType.getFileTypeFor(m_TargetFile);
	}

	public ExportableGrain getSourceGrain() {
		return m_SourceGrain;
	}

	public String getDescription() {
		return m_Description;
	}

	public FileType getTargetFileType() {
		return m_TargetFileType;
	}

	public File getTargetFile() {
		return m_TargetFile;
	}

	public void setTargetFile(File targetFile) {
		m_TargetFile = targetFile;
	}

	public void setTargetFileFromURL(URL url) {
		// Converts the chooser's URL to a File through its decoded path.
		setTargetFile(FileUtilities.getDecodedPathAsFile(url));
	}
}

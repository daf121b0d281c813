/*
 * A document file entity whose export name starts equal to the entity name and can carry a '/'
 * directory part. The export target is the export directory, then that directory part, then the
 * bare name. The export encoding is the explicit charset if one is set, else the charset of the
 * file type for the name's extension, else the platform default. Renaming the entity also renames
 * the export file when their base names match. Export of ".stat-mr" entities turns LF line ends
 * into CRLF.
 */
package valviza.gpromskit.models;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;

import javax.annotation.Nullable;

import valviza.commonkit.models.AbstractDocumentFileEntity;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.NewlineTranslatingReader;

public class MiscFileEntity extends AbstractDocumentFileEntity
{
	public MiscFileEntity(String name)
	{
		super(name); 
		m_Filename = name;
		m_Charset = null;
	}
	
	@Override
	public String getExportDirectory()
	{
		String name = getFilename();
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separator));
		return (index == -1) ? "" : name.substring(0, index);
	}
	
	public void setExportDirectory(String dir)
	{
		String bare = getBareFilename();
		// An empty dir strips any directory part; otherwise the dir replaces it, so "a/b/f.txt"
		// with "x" becomes "x/f.txt". The entity is marked modified either way.
		m_Filename = dir.equals("") ? bare : dir + '/' + bare;
		setModified();
	}
	
	@Override
	public String getFilename()
	{
		return m_Filename;
	}
	
	public final String getBareFilename()
	{
		return new File(getFilename()).getName();
	}

	public void setFilename(String filename)
	{
		// Names made only of whitespace are rejected as well as empty ones.
		if(filename.trim().length()==0)
			throw new RuntimeException("Export file name for '" + this.getName() + "' can not be empty");
		m_Filename = filename;
		setModified();
	}

    @Override
    public File getExportTarget(File exportDir)
    {
		// For the export name "sub/f.txt" and the export directory /out, this gives
		// /out/sub/f.txt.
		File dir = new File(exportDir, getExportDirectory());
		return new File(dir, getBareFilename());
    }
	
    @Override
	public String getFileExtension() {
		// The extension comes from the entity name, not the export name, so changing the export
		// name does not change the file type.
		return FileUtilities.getExtension(getName());
	}
    
	@Override
	public Charset getEncodingForExport()
	{
		if(m_Charset != null)
		{
			return m_Charset;
		}
		Charset cs = FileType.getFileTypeFor(getFileExtension()).getEncodingCharset();
		if(cs != null)
		{
			return cs;
		}
		return Charset.defaultCharset();
	}
	
	@Override
	protected void realSetName(String newName) {
		String oldName = getName();
		// The export name follows the rename only when its base name matches the old entity name,
		// ignoring extension and case. With the name "a.txt", the export name "dir/A.txt" and the
		// new name "b.txt", it becomes "dir/b.txt". Otherwise the export name is kept.
		if(oldName != null)
		{
			String filenameName = new File(m_Filename).getName();
			if(FileUtilities.trimExtension(filenameName).equalsIgnoreCase(
					FileUtilities.trimExtension(oldName))) {
				int pathLength = m_Filename.length() - filenameName.length();
				m_Filename = m_Filename.substring(0, pathLength) + newName;
			}
		}
		super.realSetName(newName);
	}
	
	@Override
	protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
	{
		try
		{
			super.getPropertyInfo(propertiesList);
			propertiesList.remove(propertiesList.size() - 1); // Drop the last inherited property
			propertiesList.add(new GrainPropertyDescriptor(
					"Export directory", getClass(), "getExportDirectory", "setExportDirectory",
					"ExportDirectory", false, false, false));
			propertiesList.add(new GrainPropertyDescriptor(
					"Export file", getClass(), "getFilename", "setFilename",
					"Filename", true, true));
		}
		catch(IntrospectionException ex)
		{
			Debug.caught(ex);
		}
	}

	private boolean isStatmrEntity() {
		String fileExtension = FileUtilities.getExtension(getName());
		return fileExtension.equals(STAT_MR_FILE_EXT);
	}
	
	@Override
	public void export(PrintWriter out) {
		if(isStatmrEntity()) {
			// The stored text is wrapped so that each LF is written as CRLF. An IOException is
			// only logged, so the output may be partial.
			Reader reader = new NewlineTranslatingReader(getReader(), NewlineTranslatingReader.Type.LF_TO_CRLF);
			try {
				FileUtilities.copy(reader, out);
			} catch (IOException e) {
				Debug.warn("Failed to export .stat-mr file", e);
			}
		} else {
			super.export(out);
		}
	}
	
	@Override
	public void exportFile(File f) throws ExportException {
		// The resolved encoding passed here is never null, because getEncodingForExport falls back
		// to the platform default.
		exportFileInternal(f, getEncodingForExport());
	}
	
	/**
	 * Passing null removes the explicit choice, and the file-type and default fallbacks apply
	 * again.
	 */
	public void setEncodingForExport(@Nullable Charset cs) {
		m_Charset = cs;
	}

	private String m_Filename;
	private Charset m_Charset;
	
	private static final String STAT_MR_FILE_EXT = ".stat-mr";
}

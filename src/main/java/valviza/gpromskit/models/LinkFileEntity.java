/*
 * Represents a project file that points at an outside file on disk (m_File) and, on export, copies
 * it under a separate export name (m_Filename) that may carry a '/' directory part. importFile
 * sets both values from a URL. setTarget marks the entity modified and recomputes the file
 * problems, and getProblems recomputes them again on every call. writeXML emits the name, version
 * 1, the description and the properties, and LinkFileEntityHandler reads that element back.
 * getPropertyInfo exposes the export directory, target and export file as grain properties.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ImmutableList;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import javax.annotation.Nullable;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.AbstractGrain;
import valviza.commonkit.models.ConsoleProvider;
import valviza.commonkit.models.Difference;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.FileNameValidator;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.NameValidator;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLHandlerDelegate;

public class LinkFileEntity extends AbstractGrain implements FileEntity
{
	public LinkFileEntity(String name)
	{
		super(name); 
	}

	@Override
	public File getExportTarget(File exportDir)
	{
		// The export name may include a directory, so a name of "x/f" gives exportDir/x/f.
		return new File(exportDir, m_Filename);
	}
	
	@Override
	public String getExportDirectory() {
		String name = getFilename();
		// Taking the larger index of '/' and the platform separator splits names written either
		// way; "data/in.csv" gives "data", and "in.csv" gives -1 and so "".
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separator));
		return (index == -1) ? "" : name.substring(0, index);
	}
	
	public void setExportDirectory(String dir) {
		// An empty directory leaves the name and the modified flag untouched. Each non-empty call
		// replaces any existing directory, so "x" twice turns "f" into "x/f".
		if(!dir.equals("")) {
			// The name is still null while a project loads, as its export file comes after this.
			String name = String.valueOf(m_Filename);
			int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separator));
			m_Filename = dir + '/' + name.substring(index + 1);
			setModified();
		}
	}
	
	@Override
	public String getFileExtension() {
		return FileUtilities.getExtension(m_Filename);
	}
	
	@Override
	@Nullable
	public Charset getEncodingForExport()
	{
		return null;
	}
	
	@Override
	public String getFilename()
	{
		ErrorService.errorIfNull(m_Filename);
		return m_Filename;
	}
	public void setFilename(String filename)
	{
		m_Filename = filename;
	}

	public String getTarget()
	{
		ErrorService.errorIfNull(m_File);
		// Returns the absolute path, so the string handed to setTarget(String) resolves to the
		// same file.
		return m_File.getAbsolutePath();
	}
	
	public void setTarget(String target) 
	{
		setTarget(new File(target));
	}

	public void setTarget(File target) {
		m_File = target;
		setModified();
		// Problems are recomputed at once, so a missing or unreadable target is reported as soon
		// as it is set.
		refreshProblems();
	}

	private void refreshProblems()
	{
		// Checks run in order: a missing file (or a null m_File, printed as "null") gives "does
		// not exist"; an existing entry that is not a regular file gives the directory message; an
		// unreadable file gives "cannot be read"; otherwise there are no problems.
		List<Problem> problems;
		if(m_File != null && m_File.exists())
		{
			if(!m_File.isFile())
			{
				problems = Problems.singleError("\"" + m_File + "\" is a directory or a special file");
			}
			else if(!m_File.canRead())
			{
				problems = Problems.singleError("\"" + m_File + "\" cannot be read");
			}
			else
			{
				problems = Problems.none();
			}
		}
		else
		{
			problems = Problems.singleError("\"" + m_File + "\" does not exist");
		}
		// Stored under FILE_PROBLEMS, so each refresh replaces only the previous file problems.
		setProblems(FILE_PROBLEMS, problems);
	}

	@Override
	public ImmutableList<Problem> getProblems()
	{
		// Recomputed on each call because the file on disk may appear, vanish or change
		// permissions after setTarget.
		refreshProblems();
		return super.getProblems();
	}
	
	@Override
	public void importFile(URL url) throws IOException
	{
		File file = FileUtilities.getDecodedPathAsFile(url);
		// Only the last path element becomes the export name; a URL to .../data/in.csv gives the
		// export name "in.csv" and that file as the target.
		m_Filename = file.getName();
		setTarget(file);
	}

	@Override
	public void exportFile(File file) throws ExportException
	{
		// getEncodingForExport returns null in this class, so this only throws in a subclass that
		// overrides it.
		if(getEncodingForExport() != null)
		{
			throw new ExportException("Export using specified encoding is not supported for this entity.");
		}

		ErrorService.errorIfNull(m_File);
		try
		{
			// The console line names file as exported from the target. Any exception from the copy
			// or the console lookup is wrapped in an ExportException.
			FileUtilities.fileCopy(file, m_File);
			ServiceLocator.get(ConsoleProvider.class).getFileConsole().println("Exported " + file + " from " + getTarget());
		}
		catch(Exception exc)
		{
			throw new ExportException("Could not export file " + file.getName(), exc);
		}
	}
	
	
	@Override
	public NameValidator createNameValidator()
	{
		return new FileNameValidator(getType());
	}


	@Override
	public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException
	{
		AttributesImpl attrs = new AttributesImpl();
		PSEXMLWriter.addAttr(attrs, "name", getName());
		// Version 1 matches the check in LinkFileEntityHandler, which rejects anything higher.
		PSEXMLWriter.addAttr(attrs, "version", 1);
		writer.startElement(getTagName(), attrs);
		writeXMLDescription(writer);
		writeXMLProperties(writer, context);
		writer.endElement(getTagName());
	}

	@Override
	public XMLHandlerDelegate getSAXHandler() throws SAXException
	{
		return new LinkFileEntityHandler(this);
	}

	@Override
	public void getDifferences(Grain other, List<Difference> diffs)
	{
		// Base differences come first; a "referenced file" entry is added only when the other
		// grain is also a link and its target differs.
		super.getDifferences(other, diffs);
		if(other instanceof LinkFileEntity)
		{
			LinkFileEntity link = (LinkFileEntity)other;
			if(!m_File.equals(link.m_File))
			{
				diffs.add(new Difference("referenced file", m_File.toString(), link.m_File.toString()));
			}
		}
	}

	@Override
	protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
	{
		try
		{
			super.getPropertyInfo(propertiesList);
			// An IntrospectionException from any descriptor stops the later adds, so the list
			// keeps only the descriptors built before it.
			propertiesList.add(new GrainPropertyDescriptor(
					"Export directory", getClass(), 
					"getExportDirectory", 
					"setExportDirectory",
					"ExportDirectory", 
					false, false, false));
			propertiesList.add(new GrainPropertyDescriptor(
					"Target", getClass(), "getTarget", "setTarget",
					"Target", true, true));
			propertiesList.add(new GrainPropertyDescriptor(
					"Export file", getClass(), "getFilename", "setFilename", 
					"Filename", true, true));
		}
		catch(IntrospectionException ex)
		{
			Debug.caught(ex);
		}
	}
	
	/**
	 * Shared by all instances as the key under which refreshProblems stores its results.
	 */
	private static final GrainProblemKind FILE_PROBLEMS =	new GrainProblemKind("File");

	private File m_File;
	private String m_Filename;
}

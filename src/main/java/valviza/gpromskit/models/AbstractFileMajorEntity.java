/*
 * Base for file-backed entities whose text is parsed through the server object and can be
 * regenerated from structured edits. parse records whether the text changed before delegating to
 * AbstractMajorEntity, then calls updateFromObjectServer after a successful parse. Form edits go
 * through addEdit, which calls updateDocument to rebuild the document from writeText inside one
 * undoable compound edit. Export and the local string representation both go through
 * writeInternalString.
 */
package valviza.gpromskit.models;

import java.beans.IntrospectionException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import org.omg.CORBA.SystemException;

import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.FileEntitySupport;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.gPROMS.IMajorEntity;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.StringUtils;
import valviza.util.gui.DocumentWriter;

public abstract class AbstractFileMajorEntity
extends AbstractMajorEntity
implements FileEntity
{

	public static final String EXPERIMENT_CHANGED_PROPERTY =
		"experimentChanged";
	
	public static final String EXPERIMENT_MODIFIED_PROPERTY =
		"experimentModified";
	
	public static final String MODEL_VALIDATION_CHANGED_PROPERTY =
		"modelValidationChanged";
	
	public static final String MODEL_VALIDATION_MODIFIED_PROPERTY =
		"modelValidationModified";
	
	/**
	 * With a threshold of 1, every addEdit call triggers updateDocument.
	 */
	private static final int EDITCOUNT_THRESHOLD = 1;
	
	public AbstractFileMajorEntity(IMajorEntity entityRef)
	{
		super(entityRef);
		init();
	}
	
	public AbstractFileMajorEntity(String name)
	{
		super(name);
		init();
	}
	
	private void init()
	{
		setDefaultTab(GrainTab.LANGUAGE.getKey());
		getUndoManager().setLimit(10);
	}
	
	public String getContentType()
	{
		return "text/gproms-aux";
	}
	
	public File getExportTarget(File exportDir)
	{
		return FileEntitySupport.getExportTarget(this, exportDir);
	}
	
	public String getFilename()
	{
		String retVal = null;
		// A name "Feed" gives "FEED" followed by getFileExtension().
		retVal = (getName().toUpperCase() + getFileExtension());
		return retVal;
	}
	
	public String getExportDirectory()
	{
		return "input";
	}
	
	public void importFile(URL url)
	{
		try
		{
			FileType ft = FileType.getFileTypeFor(url.getFile());
			setText(FileUtilities.readTextFromUrl(url, ft.getEncodingCharset()));
		}
		catch(IOException ex)
		{
			ErrorService.error(ex);
		}
		
		// Parsing runs even when reading failed, in which case the previous text is parsed.
		parse(false);
						
	}
	
	@Override
	protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
	{
		super.getPropertyInfo(propertiesList);
		try
		{
			propertiesList.add(new GrainPropertyDescriptor(
				"Export directory",
				getClass(),
				"getExportDirectory",
				null,
				null,
				true,
				false));
			propertiesList.add(new GrainPropertyDescriptor(
				"Default editor tab",
				getClass(),
				"getDefaultTab",
				"setDefaultTab",
				"DefaultTab",
				true,
				true));
		}
		catch(IntrospectionException ex)
		{
			Debug.caught(ex);
		}
	}
	
	/**
	 * Locate the active process by the supplied name argument.
	 * Return value may be <CODE>null</CODE> if no active process is found.
	 */
	public ProcessEntity getActiveProcess(String procName)
	{
		if (procName == null)
		{
			return null;
		}
		
		Project project = getProject();
		if (project == null)
		{
			return null;
		}
		
		return GrainReference.<ProcessEntity> resolve(
			project, procName, ProcessEntity.class);
	}
	
	public abstract String getProcessName();
	
	/**
	 * Returns the name of the first {@link ProcessEntity} found in the current
	 * project. If no {@link ProcessEntity processes} could be found,
	 * the name of the current entity is returned instead.
	 */
	protected final String getDefaultProcessName()
	{
		Project proj = getProject();
		if (proj != null)
		{
			final List<ProcessEntity> processes =
				proj.getEntitiesSorted(ProcessEntity.class);
			if (processes != null && !processes.isEmpty())
			{
				String procName = processes.get(0).getName();
				if (procName != null && !procName.equals(""))
				{
					return procName;
				}
			}
		}
		return getName();
	}
	
	protected abstract void updateFromObjectServer();
	
	@Override
	public synchronized boolean parse(boolean strict)
	{
		// This is captured before super.parse because doParseText clears the modified flag, so
		// reading it afterwards would always give false.
		boolean wasModified = isModifiedSinceParsed();
		try
		{
			boolean okay = super.parse(strict);
			// Text that is unchanged returns early in parseText, so the server is consulted only
			// after a real reparse that succeeded.
			if (wasModified && okay)
			{
				updateFromObjectServer();
			}
			return okay;
		}
		catch(SystemException ex)
		{
			Debug.caught(ex);
			return false;
		}
	}
	
	protected void writeInternalString(Writer writer)
	{
		PrintWriter pw = new PrintWriter(writer);
		try
		{
			// Only language errors switch to the raw copy; other problem kinds still use the
			// generated text.
			if(!hasErrors(GrainProblemKind.LANGUAGE))
			{
				String s = getDescription();
				if(s != null && s.length() > 0)
				{
					pw.println("{");
					pw.println(s);
					// The output always has a blank line before the closing brace. For "abc",
					// println gives "abc\n" and the extra println adds the blank line. For
					// "abc\n", println itself leaves the blank line, and no extra line is added.
					if(s.charAt(s.length() - 1) != '\n')
					{
						pw.println();
					}
					pw.println("}");
					pw.println();
				}
				writeText(pw);
			} else
			{
				// With language errors, the document text is copied verbatim instead of being
				// regenerated.
				FileUtilities.copy(getReader(), pw);
			}
		} catch(IOException e)
		{
			Debug.caught(e);
		} finally
		{
			// Closing the PrintWriter also closes the writer passed in, including the PrintWriter
			// given to export.
			pw.close();
		}
	}
	
	@Override
	public String getStringRepresentation()
	{
		IMajorEntity serverObj = getServerObject();
		
		// parseOnAWT blocks until parse finishes on the event thread. The server text is used only
		// when that parse succeeds; otherwise the text is built locally.
		if(serverObj != null && parseOnAWT())
		{
			return serverObj.GetStringRepresentation();
		} else
		{
			StringWriter sw = new StringWriter();
			writeInternalString(sw);
			return sw.toString();
		}
	}
	
	@Override
	public void export(PrintWriter pw)
	{
		writeInternalString(pw);
	}
	
	protected abstract void writeText(Writer writer)
		throws IOException;
	
	/**
	 * Counts form edits since the last document update. It is guarded by the synchronized
	 * accessors and reset by updateDocument.
	 */
	private int m_EditCount = 0;
	
	public synchronized int getEditCount()
	{
		return m_EditCount;
	}
	
	public synchronized void resetEditCount()
	{
		m_EditCount = 0;
	}
	
	public synchronized int addEdit()
	{
		m_EditCount++;
		if(m_EditCount >= EDITCOUNT_THRESHOLD)
		{
			updateDocument();
		}
		return m_EditCount;
	}
	
	public boolean updateDocument()
	{
		// The removal and rewrite become a single undo step. Undo and redo mark the text as
		// modified so that parse does not skip it, keeping language problems in line with the
		// restored text.
		startCompoundEdit(new CompoundEdit()
		{
			
			@Override
			public void redo()
			throws CannotRedoException
			{
				super.redo();
				setModifiedSinceParsed(true);
				parse(false);
			}
			
			@Override
			public void undo()
			throws CannotUndoException
			{
				super.undo();
				setModifiedSinceParsed(true);
				parse(false);
			}
			
		});
		try
		{
			Document doc = getDocument();
			// Comments from the old text are kept and inserted at offset 0 before writeText writes
			// the regenerated text into the document.
			String comments = StringUtils.getComments(
				doc.getText(0, doc.getLength()));
			doc.remove(0, doc.getLength());
			doc.insertString(0, comments, null);
			BufferedWriter bw = new BufferedWriter(new DocumentWriter(doc));
			writeText(bw);
			bw.close();
			// This runs only after a successful rewrite, so on failure the count keeps growing and
			// the next addEdit retries.
			resetEditCount();
		}
		catch(BadLocationException e)
		{
			Debug.caught(e);
			return false;
		}
		catch(IOException e)
		{
			Debug.caught(e);
			return false;
		}
		finally
		{
			// The compound edit is ended even when the rewrite throws, so the undo grouping never
			// stays open.
			endCompoundEdit("Update via forms editor");
		}
		return true;
	}
	
}

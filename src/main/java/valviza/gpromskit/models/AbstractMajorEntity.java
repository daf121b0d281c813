package valviza.gpromskit.models;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.SystemException;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.NameValidator;
import valviza.commonkit.models.ParseError;
import valviza.commonkit.models.ParseListener;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.UnreservedAsciiIdentifierNameValidator;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityType;
import valviza.gPROMS.IProject;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS.ParseProblemListHolder;
import valviza.gPROMS.ParseProblemType;
import valviza.gpparser.ASTWithOffset;
import valviza.gpparser.ParseFailedException;
import valviza.gpromskit.util.ObjectServerUtils;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.Problem;
import valviza.util.ProfilerLocator;
import valviza.util.WriteContext;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;

/**
 * Entity whose text is parsed by the object server through its IMajorEntity reference; renames and
 * deletions are mirrored to the server project.
 */
public abstract class AbstractMajorEntity
extends AbstractDocumentEntity
implements MajorEntity
{

	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------
	
	private static final String PARSE_PROFILING_STEP =
		"parse (ObjectServer)";
	
	// ------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------
	
	/**
	 * @uml.property  name="m_EntityRef"
	 */
	protected IMajorEntity m_EntityRef = null;
	
	/**
	 * Set after the first completed server parse. Until then, getServerObject forces a parse.
	 */
	private boolean m_EntityRefInitialised = false;
	
	private final List<ParseListener> m_ParseListeners = new ArrayList<ParseListener>();
	
	/**
	 * Cached cross-references, where null means recompute. Cleared only after an error-free parse,
	 * so the last good set survives while the text has errors.
	 */
	private ImmutableSet<GrainReference> m_XRefDependencies = null;
	
	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	
	public AbstractMajorEntity(IMajorEntity entityRef)
	{
		// entityRef must not be null; its identifier becomes the entity name.
		super(entityRef.GetIdentifier());
		m_EntityRef = entityRef;
	}
	
	public AbstractMajorEntity(String name)
	{
		super(name);
		// nop
	}
	
	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------
	
	@Override
	public NameValidator createNameValidator()
	{
		return new UnreservedAsciiIdentifierNameValidator(getType());
	}
	
	@Override
	protected void realSetName(String newName)
	{
		// The old name is captured first because the server rename is keyed by the old unqualified
		// name. Server failures are only logged, so local and server names can diverge.
		String oldName = getName();
		super.realSetName(newName);
		
		Project proj = getProject();
		if (isServerBacked() && proj != null)
		{
			try
			{
				MajorEntityKind mek = getMEK();
				String qualifiedName =
					getQualifiedEntityId(proj, mek, newName);
				getProjectServerObject().RenameEntity(mek, oldName,
					qualifiedName);
			}
			catch(ObjectNotFoundException ex)
			{
				Debug.caught(ex);
			}
			catch(InvalidObjectNameException ex)
			{
				Debug.caught(ex);
			}
			catch(ObjectAlreadyExistException ex)
			{
				Debug.caught(ex);
			}
		}
	}
	
	public boolean isServerBacked()
	{
		return (m_EntityRef != null);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * This method may return <CODE>null</CODE>.
	 */
	public final IMajorEntity getServerObject()
	{
		if (!isServerObjectInitialised())
		{
			// This blocks while a parse runs on the AWT thread; the result may still be null if no
			// server object is bound.
			preparse();
		}
		return m_EntityRef;
	}
	
	/**
	 * Determines whether the server object has been correctly initialised.
	 * 
	 * @return  <CODE>true</CODE> if the server object is initialised, otherwise
	 * 			<CODE>false</CODE>.
	 */
	protected final boolean isServerObjectInitialised()
	{
		return m_EntityRefInitialised;
	}
	
	/**
	 * Sets whether the server object has been initialised.
	 */
	protected final void setServerObjectInitialised(boolean flag)
	{
		m_EntityRefInitialised = flag;
	}
	
	/**
	 * Ensures the server object is bound correctly.
	 * <P>
	 * Subclasses should override to update customisations of an entity based
	 * on the results of a preparse parse.
	 */
	protected void preparse()
	{
		parseOnAWT();
	}
	
	/**
	 * Parses and returns the result of the operation on the AWT thread.
	 * 
	 * @return <CODE>true</CODE> if the parse completed without errors
	 */
	public boolean parseOnAWT()
	{
		// A holder is used because the Runnable cannot assign a local; false is returned unless
		// the parse ran and succeeded.
		final BooleanHolder result = new BooleanHolder(false);
		PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
		{
			
			public void run()
			{
				result.value = parse(false);
			}
			
		});
		return result.value;
	}
	
	/**
	 * Parses the text for the entity, excluding guarded text.
	 * 
	 * @return <CODE>true</CODE> if the text was parsed succesfully without
	 * errors
	 */
	public boolean parseWithoutGuarded(boolean strict)
	{
		return parseText(strict, false);
	}
	
	@Override
	public boolean parse(boolean strict)
	{
		// Like BaseModelEntity.parse, which overrides this and fires on its own, listeners hear of
		// a successful parse only.
		boolean parseOK = parseText(strict, true);
		if (parseOK)
			fireParsedEvent();
		return parseOK;
	}
	
	/**
	 * Parse the text for the entity. The call will always parse the raw text of
	 * the entity.
	 * 
	 * @param strict - whether the parse should be done in strict or extended
	 * compatibility mode
	 * @param includeGuarded - whether the parse operation should include
	 * guarded input or not
	 */
	protected boolean parseText(boolean strict, boolean includeGuarded)
	{
		if (!GrainUtilities.isParseOK(this))
		{
			// A parse off the event thread is reported but still carried out.
			ErrorService.error("A parse occurred outside of the AWT event "
				+ "thread");
		}
		
		if (getParent() == null)
		{
			// A detached entity is never sent to the server; it reports its current error state.
			return !hasErrors(GrainProblemKind.LANGUAGE);
		}
		
		// Unchanged, error-free text is not reparsed. Text with errors is always reparsed.
		if (!isModifiedSinceParsed() && !hasErrors(GrainProblemKind.LANGUAGE))
		{
			return true;
		}
		
		if (m_EntityRef == null || m_EntityRef._non_existent())
		{
			throw new ServerSynchronizationException();
		}
		
		return profileParseText(strict, includeGuarded);
	}
	
	/**
	 * Parse the text for the entity with profiler calls. The call will always
	 * parse the raw text of the entity.
	 * 
	 * @param strict - whether the parse should be done in strict or extended
	 * compatibility mode
	 * @param includeGuarded - whether the parse operation should include
	 * guarded input or not
	 */
	private boolean profileParseText(boolean strict, boolean includeGuarded)
	{
		ProfilerLocator.get().startStep(PARSE_PROFILING_STEP);
		try
		{
			return doParseText(strict, includeGuarded);
		}
		finally
		{
			// Runs in finally so the profiling step is closed even when the parse throws.
			ProfilerLocator.get().finishStep(PARSE_PROFILING_STEP);
		}
	}
	
	/**
	 * Parse the text for the entity and trap the errors. The call will always
	 * parse the raw text of the entity.
	 * 
	 * @param strict - whether the parse should be done in strict or extended
	 * compatibility mode
	 * @param includeGuarded - whether the parse operation should include
	 * guarded input or not
	 */
	private boolean doParseText(boolean strict, boolean includeGuarded)
	{
		String description = getDescription();
		// The description is sent first; if that fails, the parse is abandoned with the modified
		// flag and problems left unchanged.
		if (!(ObjectServerUtils.setDescription(m_EntityRef, description)))
		{
			return false;
		}
		
		String langText = includeGuarded ? getText() : getTextWithoutGuarded();
		ParseProblemListHolder problems = new ParseProblemListHolder();
		m_EntityRef.Parse(langText, strict, PARSER_VERBOSITY, problems);
		List<Problem> parserErrors = Lists.newArrayList();
		for (ParseProblemType problem : problems.value)
		{
			int line = includeGuarded
				? problem.m_LineNumber
				: adjustErrorLine(problem.m_LineNumber);
			parserErrors.add(
				new ParseError(problem.m_Kind.value(), line,
				problem.m_ColumnNumber, problem.m_Message, problem.m_EntityName,
				problem.m_EntityType, problem.m_EntityLineNumber));
		}
		// The entity counts as parsed even when errors were found; those errors force a reparse
		// next time.
		setServerObjectInitialised(true);
		setModifiedSinceParsed(false);
		setLanguageProblems(parserErrors);
		if (!hasErrors(GrainProblemKind.LANGUAGE))
		{
			// Will be recomputed next time it's required.
			m_XRefDependencies = null;
		}
		return !hasErrors(GrainProblemKind.LANGUAGE);
	}
	
	/**
	 * Resolved and unresolved references both become GrainReferences; a server failure propagates
	 * to getImmediateXReferences.
	 */
	private ImmutableSet<GrainReference> computeXRefDependencies()
	{
		IMajorEntity[] entityRefs = null;
		UnresolvedEntityListHolder unresolvedRefs = new UnresolvedEntityListHolder();
		entityRefs = m_EntityRef.GetAllImmediateXReferences(true,
			unresolvedRefs);
		ImmutableSet.Builder<GrainReference> builder = new ImmutableSet.Builder<GrainReference>();
		for(IMajorEntity entityRef : entityRefs)
		{
			builder.add(GrainReference.createInstance(getProject(),
				entityRef.GetIdentifier(),
				AbstractGpromsProject.MEKToClass(
					entityRef.GetMajorEntityKind())));
		}
		for(UnresolvedEntityType uet : unresolvedRefs.value)
		{
			builder.add(GrainReference.createInstance(getProject(), uet.m_Name,
				AbstractGpromsProject.MEKToClass(uet.m_Kind)));
		}
		return builder.build();
	}
	
	@Override
	public void writeXML(PSEXMLWriter writer, WriteContext context)
		throws IOException
	{
		// Parses first so the XML reflects the current server state.
		parseOnAWT();
		super.writeXML(writer, context);
	}
	
	@Override
	public String getFileExtension()
	{
		return FileType.GPROMS_PROBLEM.getExtension();
	}
	
	@Override
	public Charset getEncodingForExport()
	{
		return FileType.GPROMS_PROBLEM.getEncodingCharset();
	}
	
	@Override
	public String getContentType()
	{
		return "text/gproms";
	}
	
	public void exportDescription(PrintWriter out)
	{
		String description = getDescription();
		if (description != null && description.length() != 0)
		{
			out.println("{");
			out.println(description);
			out.println("}");
		}
	}
	
	protected final void exportNormal(PrintWriter out, String keyword)
	{
		exportDescription(out);
		
		if(isProtected())
		{
			out.print("LOCKED");
			out.print(' ');
		}
		
		Project project = getProject();
		String pkgPrefix = project.getPackagePrefix();
		String name = getName();
		
		// For example, keyword MODEL, an empty prefix, name Tank and project Plant give "MODEL
		// Tank # Plant:Tank".
		out.print(keyword);
		out.print(' ');
		out.print(pkgPrefix);
		out.print(name);
		out.print(" # ");
		out.print(project.getName());
		out.print(':');
		out.println(name);
		out.println();
		
		out.println(getStringRepresentation());
		out.print("END # ");
		out.print(keyword);
		out.print(' ');
		out.println(name);
	}
	
	protected final void exportSpecial(PrintWriter out, String declaration)
	{
		exportDescription(out);
		
		Project project = getProject();
		String name = getName();
		
		out.print(declaration);
		out.print(" # ");
		out.print(project.getName());
		out.print(':');
		out.println(name);
		
		out.print("    ");
		if(isProtected())
		{
			out.print("LOCKED");
			out.print(' ');
		}
		
		out.print(name);
		out.print(' ');
		out.println(getStringRepresentation().trim());
		out.println("END");
	}
	
	@Override
	protected void doDeletion()
	{
		super.doDeletion();
		// The server entity is removed after the local deletion; if the server has no such entity,
		// this throws ServerSynchronizationException.
		if (isServerBacked() && getProject() != null)
		{
			try
			{
				getProjectServerObject().RemoveEntityByName(getMEK(),
					getName());
			}
			catch(ObjectNotFoundException ex)
			{
				throw new ServerSynchronizationException();
			}
		}
	}
	
	/**
	 * Returns the string representation of this entity.
	 */
	public String getStringRepresentation()
	{
		return getText();
	}
	
	protected IProject getProjectServerObject()
	{
		return (((AbstractGpromsProject)getProject()).getServerObject());
	}
	
	public ImmutableSet<GrainReference> getImmediateXReferences()
	{
		if (m_XRefDependencies == null)
		{
			try
			{
				m_XRefDependencies = computeXRefDependencies();
			}
			catch(SystemException e)
			{
				Debug.caught(e);
				// The failure is not cached, so the next call retries.
				return ImmutableSet.of();
			}
		}
		return m_XRefDependencies;
	}
	
	public boolean isDirty()
	{
		return isModifiedSinceParsed();
	}
	
	public String getDefaultLanguageText()
	{
		return "";
	}
	
	public void addParseListener(ParseListener listener)
	{
		synchronized(m_ParseListeners)
		{
			m_ParseListeners.add(listener);
		}
	}
	
	public void removeParseListener(ParseListener listener)
	{
		synchronized(m_ParseListeners)
		{
			m_ParseListeners.remove(listener);
		}
	}
	
	protected void fireParsedEvent()
	{
		List<ParseListener> toNotify;
		synchronized(m_ParseListeners)
		{
			// Listeners are called on a snapshot outside the lock, so they can add or remove
			// listeners during notification.
			toNotify = new ArrayList<ParseListener>(m_ParseListeners);
		}
		
		for (ParseListener listener : toNotify)
		{
			listener.entityParsed(this);
		}
	}
	
	/**
	 * For example, package "lib", any kind other than 0 or 1, and id "Tank" give "lib::Tank". A
	 * null or empty package returns the id unchanged.
	 */
	public static String getQualifiedEntityId(Project project,
		MajorEntityKind mek, String id)
	{
		assert(project != null);
		
		String pkgName = null;
		// Entity kinds 0 and 1 are never qualified with the package name.
		switch(mek.value())
		{
			case MajorEntityKind._MNK_VARIABLE_TYPE:
			case MajorEntityKind._MNK_STREAM_TYPE:
				break;
			default:
				pkgName = project.getPackageName();
				break;
		}
		
		if (pkgName == null || pkgName.isEmpty())
		{
			return id;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(pkgName);
		sb.append("::");
		sb.append(id);
		return sb.toString();
	}
	
	// ------------------------------------------------------------------------
	// Unsupported stuff
	// ------------------------------------------------------------------------
	
	public ASTWithOffset getFullAST()
	throws ParseFailedException
	{
		// Not implemented
		throw new UnsupportedOperationException();
	}
	
	public void exportFile(File f)
	throws ExportException
	{
		exportFileInternal(f, getEncodingForExport());
	}
	
}

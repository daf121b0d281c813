package valviza.casekit.models;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.AttributeHandler;
import valviza.commonkit.models.CachedImageHandler;
import valviza.commonkit.models.DescriptionHandler;
import valviza.commonkit.models.DocumentEntityHandler;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.HandlerGroupResolver;
import valviza.commonkit.models.IncompatibleVersionException;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.gmb.print.PrintSelectionHandler;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.BinaryFileEntity;
import valviza.gpromskit.models.BinaryFileEntityHandler;
import valviza.gpromskit.models.ConnectionTypeHandler;
import valviza.gpromskit.models.LinkFileEntityHandler;
import valviza.gpromskit.models.ModelEntityHandler;
import valviza.gpromskit.models.ProcessEntityHandler;
import valviza.gpromskit.models.SavedVariableSetEntity;
import valviza.gpromskit.models.VariableTypeEntityHandler;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.sys.SystemUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLResolver;
import valviza.util.xml.XMLUtilities;

/**
 * Parses a case project into group-structured entities.
 */
public class CaseProjectHandler	extends DelegatingHandler
							implements HandlerGroupResolver
{
	/*************
	 * Constants *
	 *************/
	  
	public static final String CASE_TAG = "CaseProject";
	public static final String GRMS_TAG = "GrmsResultsEntity";
	public static final String GPROMS_OUTPUT_TAG = "GpromsOutputEntity";
	public static final String TRAJECTORY_TAG = "TrajectoryGroup";
	public static final String TRAJECTORY_SUPER_TAG = "TrajectorySuperGroup";

	/** Specification of the activity's process */
	@Deprecated
	private static final String PROCESS_ATTR = "process";
	/** Specification of the activity's icon */
	@Deprecated
	private static final String ACTIVITY_ICON_ATTR = "activityIcon";
	
	/** Size of a progress bar increment, in parsed bytes */
	private static final int INCREMENT_SIZE = 256;
	
	/**********
	 * Fields *
	 **********/
	
	private Stack<Group> m_GroupStack = null;		// stack of group entities
	
	/**
	 * Each handler owns one parser with itself as the callback target.
	 */
	private XMLReader m_Parser = XMLUtilities.createXMLReader((EntityResolver)ServiceLocator.get(XMLResolver.class), this, 8096);
	private String m_ProjectName;									// used purely for error messages
	private int m_SchemaVersion;
	private CaseProject m_Project;

	// The number of bytes received, used for driving the progress bar
	private int m_ByteCount;
	
	/***********************
	 * Ctor & Init methods *
	 ***********************/
	
	/**
	 * Construct an empty handler to parse a project into.
	 */
	public CaseProjectHandler() throws SAXException
	{
	}
	
	/********************
	 * Public interface *
	 ********************/

	/**
	 * Parse a case project into the specified {@link CaseProject}.
	 * @param url The URL the project is read from, used for sizing the
	 *  progress bar and for error messages.
	 * @param is The stream to parse.
	 * @param project The project to populate.
	 */
	public void parseProject(URL url, InputStream is, CaseProject project)
	throws ProjectCreationException, SAXException
	{
		// Single use: m_Project is set below and never cleared, so a second parse on the same
		// handler fails here.
		ErrorService.errorIfNotNull(m_Project);
		
		// Setup a progress bar
		int size = (int)(FileUtilities.getLength(url)/INCREMENT_SIZE);
		// One step per 256 bytes, e.g. 1000 bytes gives 3 steps; under 256 bytes size is 0 and the
		// message-only bar is used.
		if (size > 0)
			ServiceLocator.get(StatusPanel.class).initProgressBar(0, size, "Opening...");
		else
			ServiceLocator.get(StatusPanel.class).initProgressBar("Opening...");
			
		final File file = FileUtilities.getDecodedPathAsFile(url);
		 
		m_Project = project;
		m_ProjectName = FileUtilities.trimExtension(file.getName());
		m_GroupStack = new Stack<Group>();
		
		// The project sits at the bottom of the stack, so getCurrentGroup returns it for entities
		// outside any Group element.
		m_GroupStack.push(m_Project);
		try
		{
			m_ByteCount = 0;
			m_Parser.parse(new InputSource(is));
			ServiceLocator.get(StatusPanel.class).completed();
		}
		catch (IOException ex)
		{
			ServiceLocator.get(StatusPanel.class).clear();
			// Only I/O failures clear the bar and are wrapped; a SAXException reaches the caller
			// unchanged.
			throw new ProjectCreationException(ex);
		}
		
	}
		
	/****************************
	 * Overridden SAX callbacks *
	 ****************************/
	
	/**
	 * Override so we can increment the progress bar.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Counts characters of text content only, not markup. E.g. a carry of 200 plus 400 gives 2
		// increments and a carry of 88.
		m_ByteCount += length;
		
		// Advance all of the required increments
		for (int incs = m_ByteCount/INCREMENT_SIZE
		   ; incs > 0
		   ; --incs)
		{
			ServiceLocator.get(StatusPanel.class).incrementProgress();
		}
		
		// Remainder will be used for further results
		m_ByteCount = m_ByteCount%INCREMENT_SIZE;
		// Must still be called so active delegates receive the text.
		super.characters(ch, start, length);
	}

	 
	/*****************************************************
	 * Implementation of DelegatingHandler 
	 *****************************************************/

	public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs)
			throws SAXException
	{
		if (local.equals(CASE_TAG))
		{
			ErrorService.errorIfNull(m_Project);
			
			// Retrieve any attributes from the CaseProject element
			String value = attrs.getValue("version");
			try
			{
				// A missing or non-numeric version makes parseInt throw, and the previous value, 0
				// for a new handler, is kept.
				m_SchemaVersion = Integer.parseInt(value);
			}
			catch (NumberFormatException exc)
			{
				Debug.caught(exc);
				// continue with the previous m_SchemaVersion
			}
			// Recorded before the check below, so a rejected version is still stored on the
			// project.
			m_Project.setSchemaVersion(m_SchemaVersion);
			
			// Versions above 13 are refused.
			if (m_SchemaVersion > 13)
				throw new IncompatibleVersionException("CaseProject", 13, m_SchemaVersion);
			
			// Version 6 and later give activityName and activityType; earlier files give the
			// deprecated process and icon attributes.
			if (m_SchemaVersion >= 6)
			{
				String process = attrs.getValue("activityName");
				m_Project.setActivityName(process);
				
				// Extract the activity type (required for newer case schemas)
				String activityType = attrs.getValue("activityType");
				m_Project.setActivityTypeFromString(activityType);
			}
			else {
				// Generate activity name and icon from deprecated process specification
				
				String process = attrs.getValue(PROCESS_ATTR);
				m_Project.setActivityName(process);
				
				String activityIcon = attrs.getValue(ACTIVITY_ICON_ATTR);
				m_Project.setActivityIcon(activityIcon);
			}			
			// Subordinate handlers
			addDelegate("Description", new DescriptionHandler(m_Project));
			addDelegate("Properties", new AttributeHandler(this));
			addDelegate("PrintSelection", new PrintSelectionHandler(m_Project));

			// Config the handlers for the entities
			installDelegates(this, m_Project, m_SchemaVersion);
		}
		else if (local.equals(TRAJECTORY_SUPER_TAG))
		{
			// Switch to Trajectory Group Handler
			removeDelegate(TRAJECTORY_TAG);
			
			// Add a new, empty Trajectories branch
			Group parent = m_GroupStack.peek(); 
			// A fresh "Trajectories" branch is added under the current group each time this
			// element starts.
			TrajectorySuperGroup tsg = new TrajectorySuperGroup("Trajectories");
			try
			{
				// Wrapped as SAXException so the grain failure aborts the parse.
				m_Project.addGrain(parent,tsg);
			}
			catch (GrainCreationException e)
			{
				throw new SAXException(e);
			}
			
			// Push the new branch as the current group
			m_GroupStack.push(tsg);
		}
		// Find the existing group and push it as the current group.
		// A special group mapping is done for old version 3 files.
		else if (local.equals("Group"))
		{
			String groupName = attrs.getValue("name");
			// Remap any old group names if necessary
			groupName = AbstractGpromsProject.convertGroupName(groupName);
				
			// Groups may already exist (e.g. Contents group)
			Group parent = m_GroupStack.peek();
			// Groups are looked up, never created, so they must already exist in the project.
			Group group = parent.findGrain(Group.class, groupName);

			// HACK: cater for "Other Results" GrmsResultsEntities in old case
			// files, which are inserted out of proper order.
			if (groupName.equals("Other Results"))
			{
				if (m_SchemaVersion == 3)
				{
					// In version 3 the "old results" group is simply named "Results"
					// so fix up the group
					group = parent.findGrain(Group.class, "Results");
					// Every Group branch pushes exactly once so the pop in undelegatedEndElement
					// stays balanced.
					m_GroupStack.push(group);
				}
				else
				{
					// Otherwise the old results are simply placed in the
					// current group.  No group is made so push the current
					// group again as the "group" (but don't make one)
					m_GroupStack.push(m_GroupStack.peek());
				}

			}
			// Standard nested group handling
			else
			{
				if (group == null)
				{
					// An unknown group name aborts the whole parse.
					throw new SAXException("Invalid group name: " + groupName); 
				}
				m_GroupStack.push(group);
			}
		}
		else if (local.equals("ImageCache"))
		{
			// Do nothing			
		}
		else
			throw new SAXException("Unexpected element tag " + qName);
	}

	public void undelegatedEndElement(String uri, String local, String qName)
			throws SAXException
	{
		if (local.equals(CASE_TAG))
		{
			// Repair broken 3.5 protected case projects
			m_Project.fixBroken35ProtectedCaseProject();

			// Runs after the repair above.
			m_Project.protectIfNecessary();
			
			// Add project to Session on the event thread.
			PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
				// invokeAndWait blocks this parsing thread until the project is in the Session.
				public void run() { ServiceLocator.get(Session.class).add(m_Project); }
			});
			
			// Now a complete case has been imported we no longer need to maintain
			// empty groups.
			m_Project.setDisplayEmptyGroups(false);
			// Nothing after the root element is passed to the entity handlers.
			removeAllDelegates();			
		}
		else if (local.equals(TRAJECTORY_SUPER_TAG))
		{
			// Pop back up to top level group
			m_GroupStack.pop();
		}
		else if (local.equals("Group"))
		{
			// Pop the group off of the stack
			m_GroupStack.pop();
		}
		else if (local.equals("ImageCache"))
		{
			// Do nothing			
		}
		else
			throw new SAXException("Unexpected end element tag " + qName);
	}
	
	/**
	 * Warnings are only logged; parsing continues.
	 */
	public void warning(SAXParseException exc) throws SAXException
	{
		Debug.warn("Warning parsing case project " + m_ProjectName +
			" from '" + exc.getSystemId() + "' at " + exc.getLineNumber() +
			':' + exc.getColumnNumber() + ": " + exc.getMessage());
	}
	/**
	 * Logged, then rethrown so the parse stops.
	 */
	public void error(SAXParseException exc) throws SAXException
	{
		Debug.warn("Error parsing case project " + m_ProjectName +
			" from '" + exc.getSystemId() + "' at " + exc.getLineNumber() +
			':' + exc.getColumnNumber() + ": " + exc.getMessage());			
		throw exc;
	}
	/**
	 * Logged, then rethrown so the parse stops.
	 */
	public void fatalError(SAXParseException exc) throws SAXException
	{
		Debug.warn("Fatal error parsing case project " + m_ProjectName +
			" from '" + exc.getSystemId() + "' at " + exc.getLineNumber() +
			':' + exc.getColumnNumber() + ": " + exc.getMessage());			
		throw exc;
	}

	// Override to resolve our SYSTEM references
	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException
	{
		// A null systemId, or a file outside bin or unreadable, ends in a warning and null, which
		// makes the parser fall back to its default resolution.
		if (systemId != null)
		{
			try
			{
				// A malformed systemId throws MalformedURLException, an IOException, so it is
				// wrapped below.
				URL url = new URL(systemId); 
				// Entities resolve only relative to the bin directory under the gPROMS home.
				String basePath = SystemUtils.getGpromsHome() + File.separator + "bin";
				File file = new File(basePath + File.separator + FileUtilities.getDecodedPath(url));
				// Canonical paths are compared, so ".." segments cannot reach a file outside bin.
				if (isWithinDirectory(new File(basePath), file) && file.canRead())
				{
					// FileReader decodes with the platform default charset.
					Reader reader = new BufferedReader(new FileReader(file));
					return new InputSource(reader);
				}
			}
			catch (IOException exc)
			{
				// Will be thrown back up to parser
				throw new SAXException(exc);
			}
		}
		
		Debug.warn("Cannot resolve entity " + systemId);
		return null;
	}

	private static boolean isWithinDirectory(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling like "bin2" from matching the prefix "bin".
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	  
	/**********************
	 * Subordinate config *
	 **********************/
	
	/**
	 * Create and insert the sub-handlers required to read all the entity
	 * types in a project.
	 * @param handler The DelegatingHandler to add our handlers to
	 * @param f The EntityFactory to produce appropriate entity types
	 * @param caseVersion The schema version of the case being read
	 */
	public void installDelegates(DelegatingHandler handler, EntityFactory f,
								 int caseVersion)
	{
		// Create the various handlers required
		DocumentEntityHandler docHandler = new DocumentEntityHandler(f, this);
		LinkFileEntityHandler linkHandler = new LinkFileEntityHandler(f, this);
		BinaryFileEntityHandler binHandler = new BinaryFileEntityHandler(BinaryFileEntity.class, f, this);
		BinaryFileEntityHandler savHandler = new BinaryFileEntityHandler(SavedVariableSetEntity.class, f, this);
		ProcessEntityHandler processHandler = new ProcessEntityHandler(f, this);
		VariableTypeEntityHandler varHandler = new VariableTypeEntityHandler(f, this);
		GpromsOutputEntityHandler gPROMSOutputHandler = new GpromsOutputEntityHandler(GpromsOutputEntity.class, f, this);
		ModelEntityHandler modHandler = new ModelEntityHandler(f, this);
		TrajectoryGroupHandler trajectoryHandler;
		// Versions 2 and below put results directly in the project, whatever the current group.
		if (caseVersion <= 2)
		{
			// Old schema versions: results are always placed directly in the
			// project rather than in the current group.
			trajectoryHandler = new TrajectoryGroupHandler(f, new HandlerGroupResolver() {
				public Group getCurrentGroup() { return m_Project; }
			}, caseVersion);
		}
		else
		{
			trajectoryHandler = new TrajectoryGroupHandler(f, this, caseVersion);
		}
		ConnectionTypeHandler connHandler = new ConnectionTypeHandler(f, this);
		// Built from m_Project rather than the factory f.
		CaseUnitTreeHandler cutHandler = new CaseUnitTreeHandler(m_Project);
		CachedImageHandler cachedImgHandler = new CachedImageHandler();


		
		// Insert them into the specified handler.
		handler.addDelegate("BinaryFileEntity", binHandler);
		handler.addDelegate("EstimationEntity", docHandler);
		handler.addDelegate("InputEntity", docHandler);
		handler.addDelegate("LinkFileEntity", linkHandler);
		handler.addDelegate("MiscFileEntity", docHandler);
		handler.addDelegate("ModelEntity", modHandler);
		handler.addDelegate("OptimisationEntity", docHandler);
		handler.addDelegate("ExperimentDesignEntity", docHandler);
		handler.addDelegate("ExperimentPerformedEntity", docHandler);
		handler.addDelegate("ExperimentToDesignEntity", docHandler);
		handler.addDelegate("ProcessEntity", processHandler);
		handler.addDelegate("SavedVariableSetEntity", savHandler);
		handler.addDelegate("StreamTypeEntity", docHandler);
		handler.addDelegate("TaskEntity", docHandler);
		handler.addDelegate("VariableTypeEntity", varHandler);
		handler.addDelegate(GPROMS_OUTPUT_TAG, gPROMSOutputHandler);
		handler.addDelegate("XMLReportEntity", docHandler);
		// GRMS results and trajectory groups share one handler.
		handler.addDelegate(GRMS_TAG, trajectoryHandler);
		handler.addDelegate(TRAJECTORY_TAG, trajectoryHandler);
		handler.addDelegate("ConnectionTypeEntity", connHandler);
		handler.addDelegate("UnitTree", cutHandler);
		handler.addDelegate("Image",cachedImgHandler);
		
		// Hack: ExperimentEntity elements should have
		// valviza.gpromskit.models.ExperimentPerformedEntity as the grain implementation.
		// So we change the type attribute accordingly.
		// This is an exceptional mechanism, beware!
		handler.addDelegate("ExperimentEntity", new DocumentEntityHandler(f)
		{
			// Rewrites the type attribute so every ExperimentEntity is read as
			// ExperimentPerformedEntity.
			public void startDelegation(String uri, String local, String qName,
										Attributes attr) throws SAXException
			{
				// Check for and modify type attribute
				int index = attr.getIndex("type");
				// Without a type attribute the attributes pass through unchanged.
				if (index != -1)
				{
					// The attributes are acquired in a SAX-specified manner so
					// we need to be tricky in order to modify them if necessary
					AttributesImpl modified = new AttributesImpl(attr);
					modified.setValue(index, "valviza.gpromskit.models.ExperimentPerformedEntity");
					attr = modified;
				}
				
				// Now defer to super class to read as usual, but with modified type
				super.startDelegation(uri, local, qName, attr);
			}
		});
	}
	
	/*******************************
	 * Implementation of delegates *
	 *******************************/ 

	// Implement HandlerGroupResolver
	
	public Group getCurrentGroup()
	{
		// Before parseProject the stack is null; an empty stack makes peek throw
		// EmptyStackException.
		return m_GroupStack.peek();
	}
}

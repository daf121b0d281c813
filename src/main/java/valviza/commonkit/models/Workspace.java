package valviza.commonkit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import valviza.gpromskit.librarymanager.LibraryProvider;
import valviza.gpromskit.util.PathMacro;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.sys.SystemUtils;
import valviza.util.xml.XMLUtilities;

/**
 * The workspace class delegates between the dom representation of a workspace, and the more human
 * form - the {@link Project projects} that constitute the workspace.
 *
 * <p>A workspace file consists of:
 * <ul>
 *   <li> A <code>Workspace</code> element - contains the project lists and a <code>Location</code>
 *     element
 *   <li> a <code>Location</code> element - contains the workspace's own <code>File</code>
 *   <li> a <code>File</code> element themselves are a string containing the location of the
 *     workspace.
 * </ul>
 *
 * <p>Projects are kept in a modern <code>Projects</code> list (using <code>File</code> elements)
 * and a legacy <code>ProjectList</code> (using <code>Name</code> elements). When writing, the
 * legacy list is synchronized from the modern one.
 */
public class Workspace {

	public static final String TITLE_PROPERTY = "workspaceTitle";

	public static final String DEFAULT_WORKSPACE_STRING = "- Default workspace -";

	// XML names, etc.
	private static final String WORKSPACE_TAG = "Workspace";

	private static final String LOCATION_TAG = "Location";

	private static final String MODERN_PROJECT_LIST_TAG = "Projects";

	private static final String PROJECT_TAG = "Project";

	private static final String FILE_TAG = "File";

	private static final String LEGACY_PROJECT_LIST_TAG = "ProjectList";

	private static final String LEGACY_NAME_TAG = "Name";

	private static final String TYPE_ATTRIBUTE = "type";

	private static final String TYPE_VALUE_LIBRARY = "library";

	// Useful parts of paths used elsewhere.
	private static final String MODERN_PROJECT_LIST_XPATH = "/" + WORKSPACE_TAG + "/" + MODERN_PROJECT_LIST_TAG;

	private static final String LEGACY_PROJECT_LIST_XPATH = "/" + WORKSPACE_TAG + "/" + LEGACY_PROJECT_LIST_TAG;

	private static final String LOCATION_XPATH = "/" + WORKSPACE_TAG + "/" + LOCATION_TAG;

	private static final String LOCATION_FILE_XPATH = LOCATION_XPATH + "/" + FILE_TAG;

	private static final String PROJECT_SUFFIX = "/" + PROJECT_TAG;

	/** Location of the workspace (if available) */
	private File m_WorkspaceFile = null;

	/** DOM for workspace OR null if no workspace selected */
	private Document m_WorkspaceDom = null;

	private ImmutableSet<String> m_CompleteLibraries = ImmutableSet.of();

	private ImmutableSet<String> m_IndividualProjects = ImmutableSet.of();

	/** Reusable XPath object for processing the DOM. */
	private XPath m_XPath = XPathFactory.newInstance().newXPath();

	private static Workspace s_Instance = new Workspace();

	public static Workspace getInstance() {
		return s_Instance;
	}

	/**
	 * The static method for identifying a workspace file. A workspace file is identified as having
	 * a workspace file extension.
	 */
	public static boolean isWorkspaceFile(File file) {
		return FileType.getFileTypeFor(file) == FileType.WORKSPACE;
	}

	/**
	 * Is <code>path</code> named like a workspace file?
	 *
	 * @see #isWorkspaceFile(java.io.File)
	 */
	public static boolean isWorkspaceFile(String path) {
		return FileType.getFileTypeFor(path) == FileType.WORKSPACE;
	}

	/**
	 * Gets the workspace file currently open (or <code>null</code> if there is none).
	 */
	public synchronized File getWorkspaceFile() {
		return m_WorkspaceFile;
	}

	/**
	 * Reads the workspace file (assuming that it is read-write).  May throw if the file is absent
	 * or if there is a syntax or IO error.
	 *
	 * @param wsFile the workspace file to read.  Must not be <code>null</code>.
	 * @throws NullPointerException if <code>wsFile</code> is <code>null</code> (NPE)
	 * @throws IOException if the file does not exist, is read-only, or another IO error occurs.
	 */
	public synchronized void readWorkspace(File wsFile) throws IOException {
		Preconditions.checkNotNull(wsFile);
		// A read-only file is refused even for reading; this keeps writeWorkspace from failing
		// later on the same file.
		if (!wsFile.exists()) {
			throw new IOException("File does not exist: " + wsFile);
		} else if (!wsFile.canWrite()) {
			throw new IOException("File is read-only: " + wsFile);
		} else {
			readWorkspace(wsFile, wsFile);
		}
	}

	/**
	 * For testability - this can lead to 'validation mismatch' if the "actual read" is incorrect,
	 * but at least the public contract can be tested with <em>real</em> files
	 */
	@VisibleForTesting
	void readWorkspace(File toActuallyRead, File toSetAsHavingRead) throws IOException {
		// The DOM is parsed before any field changes, so a parse failure leaves the previous
		// workspace in place. The file must be set before the update, since path resolution uses
		// it.
		m_WorkspaceDom = parseWorkspaceToDOM(toActuallyRead);
		m_WorkspaceFile = toSetAsHavingRead;
		updateLibrariesAndProjectsFromDom();
	}

	private void updateLibrariesAndProjectsFromDom() {
		// Complete libraries come from one section only: the modern one if present, otherwise the
		// legacy one. Individual projects are read from both.
		m_CompleteLibraries = getCompleteLibrariesFromSection(getProjectListForReading());

		// The legacy list is concatenated before the modern one, so when both name the same
		// project the modern entry is the last one put and wins.
		Iterable<String> unionOfProjectLists = Iterables.concat(getIndividualProjectsFromSection(LEGACY_PROJECT_LIST_XPATH), getIndividualProjectsFromSection(MODERN_PROJECT_LIST_XPATH));

		// Ensure no duplicates with same file name.
		SortedMap<String, String> nameToPath = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
		for (String proj : unionOfProjectLists) {
			nameToPath.put(Files.getNameWithoutExtension(proj), proj);
		}
		m_IndividualProjects = ImmutableSet.copyOf(nameToPath.values());
	}

	@VisibleForTesting
	ImmutableSet<String> getCompleteLibrariesFromSection(final String projectListXPath) {
		return ImmutableSet.copyOf(getProjectsWithLibraryAttributeOf(true, projectListXPath));
	}

	@VisibleForTesting
	ImmutableSet<String> getIndividualProjectsFromSection(final String projectListXPath) {
		return ImmutableSet.copyOf(getProjectsWithLibraryAttributeOf(false, projectListXPath));
	}

	/**
	 * @param projectListXPath is either {@link #LEGACY_PROJECT_LIST_XPATH} or {@link #MODERN_PROJECT_LIST_XPATH}.
	 *     It determines which part of the {@link #m_WorkspaceDom workspace DOM} is considered.
	 * @return the paths of all projects that match {@code attributeValue} within {@code projectListXPath}.
	 *     The URLs are returned as-is, in non-strict standard form (using '/' as the path separator)
	 */
	private List<String> getProjectsWithLibraryAttributeOf(final boolean attributeValue, String projectListXPath) {
		final List<String> result = Lists.newArrayList();
		for (Element project : getProjectElementsWithin(projectListXPath)) {
			if (hasLibraryAttribute(project) == attributeValue) {
				String name = getProjectPath(project);
				if (name != null) {
					result.add(name);
				}
			}
		}
		return result;
	}

	/**
	 * Identifies the project list section to use when reading: the modern section if it exists,
	 * otherwise the legacy section.
	 */
	private String getProjectListForReading() {
		return getElement(MODERN_PROJECT_LIST_XPATH) == null
				? LEGACY_PROJECT_LIST_XPATH
				: MODERN_PROJECT_LIST_XPATH;
	}

	private List<Element> getProjectElementsWithin(String projectListXPath) {
		return XMLUtilities.getElements(m_XPath, projectListXPath + PROJECT_SUFFIX, m_WorkspaceDom);
	}

	/**
	 * Creates a workspace DOM from an input file.
	 * @throws IOException for any IO error (including if the DOM can't be parsed/built...
	 */
	private Document parseWorkspaceToDOM(File wsFile) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(wsFile);
			return createDOM(new InputSource(new BufferedInputStream(fis)));
		} finally {
			FileUtilities.close(fis);
		}
	}

	/**
	 * @return a document representing the workspace files.
	 * @throws IOException if there is an error in the document's XML syntax.
	 */
	private Document createDOM(InputSource is) throws IOException {
		try {
			return XMLUtilities.createDOM(is);
		} catch (ParserConfigurationException ex) {
			throw new IOException(ex);
		} catch (SAXException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * @return true iff <code>file</code> is the current or legacy default workspace file.
	 */
	public static boolean isCurrentOrLegacyDefaultWorkspace(File file) {
		return isCurrentDefaultWorkspace(file) || isLegacyDefaultWorkspace(file);
	}

	public static boolean isLegacyDefaultWorkspace(File file) {
		return deriveLegacyWorkspaceFileFromModern(getDefaultWorkspaceFile()).getAbsoluteFile().equals(file.getAbsoluteFile());
	}

	public static boolean isCurrentDefaultWorkspace(File file) {
		return getDefaultWorkspaceFile().getAbsoluteFile().equals(file.getAbsoluteFile());
	}


	/**
	 * Gets the installation dependent default workspace. This needs to be a different name for each
	 * installation so that the installations are given distinct paths.
	 *
	 * @see #extractWorkspaceNameFromProductConfiguration
	 */
	public static File getDefaultWorkspaceFile() {
		String name = extractWorkspaceNameFromProductConfiguration();

		File userConfigDirectory = new File(SystemUtils.USER_HOME, ".pse");

		return new File(userConfigDirectory, name);
	}

	/**
	 * Extracts the template name form the product configuration. If the path has not been set (as
	 * would happen in a unit test), returns a unit test workspace name.
	 */
	private static String extractWorkspaceNameFromProductConfiguration() {
		URL template = PSEResource.INSTANCE.getResource("workspace.defaultTemplate"); //$NON-NLS-1$
		if (template == null) {
			return "UnitTest_DefaultWorkspace.gWS-UT"; //$NON-NLS-1$
		} else {
			String path = template.getPath();
			// The name keeps its leading '/'. new File(parent, child) treats such a child as
			// relative to parent, so the file still lands in the user config directory.
			return path.substring(path.lastIndexOf('/'));
		}
	}

	/**
	 * Creates the default workspace if it does not exist yet and returns the file.
	 *
	 * @param tryLegacyFirst if <code>true</code>, and the file does not already exist, this method
	 * will try to use the legacy named default (converted to the current directory) as the source
	 * for the return value. If <code>false</code>, a missing workspace is created from the template.
	 * @throws IOException if the workspace cannot be created.
	 * @see #createWorkspaceFromTemplate
	 */
	public static File createOrGetDefaultWorkspaceFile(boolean tryLegacyFirst) throws IOException {
		File workspace = getDefaultWorkspaceFile();
		if (!workspace.exists()) {
			if (tryLegacyFirst) {
				createWorkspaceFromLegacyOrTemplate(workspace);
			} else {
				createWorkspaceFromTemplate(workspace);
			}
		}
		return workspace;
	}

	/**
	 * Uses copy-and-paste to create the workspace from the legacy workspace, or (if there is none)
	 * from the template.
	 */
	public static void createWorkspaceFromLegacyOrTemplate(File workspace) throws IOException {
		// The legacy file is copied only when the target is the current default workspace; any
		// other target gets the template.
		if (isCurrentDefaultWorkspace(workspace)) {
			File legacyWorkspace = deriveLegacyWorkspaceFileFromModern(workspace);
			if (legacyWorkspace.exists()) {
				//Just do a straight copy
				Files.copy(legacyWorkspace, workspace);
				return;
			}
		}
		createWorkspaceFromTemplate(workspace);
	}

	/**
	 * Creates a new workspace by copying the default workspace template. Ensures that the parent
	 * directory exists.
	 *
	 * @see #getDefaultWorkspaceFile()
	 */
	public static void createWorkspaceFromTemplate(File toCreate) throws IOException {
		// An existing file is never overwritten.
		if (toCreate.exists()) {
			throw new IOException("Workspace file already exists. Please select a new filename to"//$NON-NLS-1$
			        + " create a new workspace."); //$NON-NLS-1$
		}
		// Ensure parent directory exists
		FileUtilities.mkdirs(toCreate.getParentFile());

		URL workspaceTemplate = PSEResource.INSTANCE.getResource("workspace.defaultTemplate"); //$NON-NLS-1$
		InputStream fromStream = null;
		OutputStream toStream = null;
		try {
			fromStream = workspaceTemplate.openStream();
			toStream = new FileOutputStream(toCreate);
			FileUtilities.copy(fromStream, toStream);
		} finally {
			FileUtilities.close(fromStream, toStream);
		}
	}

	/**
	 * @return a file with the same parent directory as {@code modern} and a name derived
	 *     by changing the standard naming convention `*_DefaultWorkspace.gWS` to `*_default.gWS`.
	 */
	public static File deriveLegacyWorkspaceFileFromModern(File modern) {
		// The first argument is a regular expression. Example: "X_DefaultWorkspace.gWS" becomes
		// "X_default.gWS", and "UnitTest_DefaultWorkspace.gWS-UT" becomes
		// "UnitTest_default.gWS-UT".
		String newName = modern.getName().replaceAll("_DefaultWorkspace.", "_default."); //$NON-NLS-1$  //$NON-NLS-2$
		// Holds only if a replacement happened; a name without the pattern keeps its length, and
		// the assertion fails when assertions are enabled.
		assert newName.length() < modern.getName().length();
		return new File(modern.getParentFile(), newName);
	}



	/**
	 * @return the project URLs indicated by the internal workspace data currently loaded in this
	 *     object. All macros and system variables are expanded.
	 * @see #getStringProjectListAsOfLastReadOrWrite
	 */
	public List<URL> getProjectListAsOfLastReadOrWrite() {

		List<URL> result = Lists.newArrayList();
		for (String urlOrMacro : getStringProjectListAsOfLastReadOrWrite()) {
			result.add(expandMacrosAndVariables(urlOrMacro.trim()));
		}
		return result;
	}

	/**
	 * @return the URLs that would be returned by {@link #getProjectListAsOfLastReadOrWrite}, but as
	 *     strings (no macro or variable expansion).
	 */
	@VisibleForTesting
	synchronized List<String> getStringProjectListAsOfLastReadOrWrite() {
		// Library projects come first, then individual projects; the two groups are not
		// deduplicated against each other.
		List<String> result = Lists.newArrayList();

		// Add the projects of complete libraries (expanding macro).
		for (String lib : m_CompleteLibraries) {
			result.addAll(expandProjectsInLibrary(lib));
		}

		// Add individual projects (macrod).
		result.addAll(m_IndividualProjects);

		return result;
	}

	/**
	 * @return the <code>URL</code> formed from <code>path</code> after expanding macros and
	 *     system variables.
	 */
	private static URL expandMacrosAndVariables(String path) {

		// Strip quotes
		if (path.startsWith("\"") && path.endsWith("\"") && path.length() > 1) { //$NON-NLS-1$ //$NON-NLS-2$
			path = path.substring(1, path.length() - 1);
		}

		// Expand gPROMS and environment variables.
		path = PathMacro.replaceAllMacros(null, path);
		path = StringUtils.getSysExpandedString(path, true);

		// Convert to a URL and back - i.e. correct slashes
		FileLocationsPreferences pref = ServiceLocator.get(FileLocationsPreferences.class);
		String defaultDir = pref.getTransformedDefaultDirectory();
		return FileUtilities.getResourceURL(path, defaultDir);
	}

	/**
	 * Tests whether <code>path</code> is/starts with one of the <code>~</code>, <code>${</code> or
	 * <code>$(</code> macros.
	 *
	 * @param path the string to test, must not be <code>null</code>
	 * @return <code>true</code> if <code>path</code> is formed like a macro, <code>false</code>
	 *     otherwise.
	 */
	private static boolean isMacro(String path) {
		return path.startsWith("$(") || path.startsWith("${") || path.startsWith("~"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Gets the standard form path of the file of the project indicated by <code>project</code>
	 * or <code>null</code> if there is none.
	 *
	 * @param project <code>Element</code> for the project with <code>File</code> and/or
	 *     <code>Name</code> sub-elements
	 */
	private String getProjectPath(Element project) {
		// A File child takes precedence and is resolved against the workspace. A legacy Name child
		// is a URL and is converted to a path.
		Element name = getElement(project, FILE_TAG);
		if (name != null) {
			return FileUtilities.toStandardString(resolve(name.getTextContent()));
		}
		name = getElement(project, LEGACY_NAME_TAG);
		if (name != null) {
			return convertUrlToPathString(name.getTextContent());
		}
		return null;
	}

	/**
	 * Resolution order: an absolute path is kept; next the path is tried relative to the actual
	 * workspace file's directory, then relative to the directory in the Location element. A
	 * relative path is accepted only if the file exists there; otherwise it is returned still
	 * relative.
	 */
	private String resolve(String path) {
		if (expandedPathIsAbsolute(path)) {
			return path;
		}
		{	// Try resolving relatively to the workspace - assuming this is known
			File absolute = tryResolve(m_WorkspaceFile, path);
			if (absolute != null) {
				return absolute.getPath();
			}
		}
		{	// Try resolving relatively to the workspace from the Location element - assuming this is known
			File absolute = tryResolve(getLocationFromDom(), path);
			if (absolute != null) {
				return absolute.getPath();
			}
		}

		return path;
	}

	/**
	 * Tries to resolve <code>path</code> against <code>location</code>, possibly returning a file
	 * for an existing file (if it exists; or <code>null</code> if it doesn't.
	 *
	 * @param path is path for a file that may or may not exist relative to <code>location</code>.
	 * @param location whose parent directory is used when resolving <code>path</code>
	 * @return the absolute file for <code>path</code> resolved against <code>location</code>
	 */
	@VisibleForTesting
	File tryResolve(File location, String path) {
		// A location with no parent (a bare file name) gives no directory to resolve against.
		if (location == null || location.getParent() == null) {
			return null;
		}
		File absolute = new File(location.getParentFile(), path);
		return absolute.exists()
				? absolute
				: null;
	}

	/**
	 * Macros are expanded before parsing as a URL. When the expanded text is not a URL, a path
	 * that begins with a macro is taken as absolute, and anything else is judged by
	 * File.isAbsolute on the unexpanded text.
	 */
	private boolean expandedPathIsAbsolute(String path) {
		String url = PathMacro.replaceAllMacros(null, path);
		try {
			File file = FileUtilities.getDecodedPathAsFile(new URL(url));
			return file.isAbsolute();
		} catch (MalformedURLException e) {
			//The path is in non-URL form via an expanded USER_HOME, Windows, etc.
			if (isMacro(path)) {
				return true;
			}
			return new File(path).isAbsolute();
		}
	}

	/**
	 * Ensures that the {@link #m_WorkspaceFile workspace location} in the {@link #m_WorkspaceDom DOM}
	 * reflects {@link #m_WorkspaceFile the actual workspace path}. This method will add a
	 * &lt;Location&gt; element if missing.
	 *
	 * @return true unless no change was made
	 */
	private boolean updateLocation() {
		if (m_WorkspaceFile == null) {
			return false;
		}
		File ws = getLocationFromDom();
		// File.equals compares paths as written, not canonical files, so any textual difference
		// from the DOM's Location counts as a change and the element is rebuilt.
		if (m_WorkspaceFile.equals(ws)) {
			return false;
		}

		Element location = getElement(LOCATION_XPATH);
		if (location != null) {
			location.getParentNode().removeChild(location);
		}
		// The old Location is removed first, so the new one, inserted as the first child, is the
		// only one.
		insertLocationElement(getElement(WORKSPACE_TAG));
		return true;
	}

	/**
	 * @return <code>null</code> if no workspace is selected OR if the location element is missing.
	 */
	private File getLocationFromDom() {
		Element location = getElement(LOCATION_FILE_XPATH);
		return location == null
				? null
				: new File(location.getTextContent());
	}


	/**
	 * Gets the element at <code>path</code> in the workspace DOM.
	 * @see #getElement(Node, String)
	 */
	private Element getElement(String path) {
		return getElement(m_WorkspaceDom, path);
	}

	/**
	 * Gracefully launches the {@link XMLUtilities#getElement XMLUtilities method}.
	 *
	 * @param parent the node to extract from. If <code>null</code>, this method always returns
	 *     <code>null</code>!
	 * @param path the path to extract the element for
	 * @return the element at <code>path</code> relative to <code>parent</code>, if there is one.
	 */
	private Element getElement(Node parent, String path) {
		return parent == null
				? null
				: XMLUtilities.getElement(m_XPath, path, parent);
	}

	/**
	 * Turns a library path into a list of the absolute paths of the library project files in the
	 * library directory (after expanding macros).
	 */
	private List<String> expandProjectsInLibrary(String libraryPath) {

		List<String> result = new ArrayList<>();

		// A library path that is still not a URL after macro expansion, or whose directory cannot
		// be listed, contributes no projects.
		try {
			String libraryDirectory = PathMacro.replaceAllMacros(null, libraryPath);
			URL url = new URL(libraryDirectory);
			List<File> libraryProjects = getLibraryProjectsInDirectoryOrNull(FileUtilities.getDecodedPathAsFile(url));
			if (libraryProjects != null) {
				for (File file : libraryProjects) {
					result.add(file.getAbsolutePath());
				}
			}
		} catch (MalformedURLException e) {
			//Don't add
		}

		return result;
	}

	/**
	 * Writes the workspace to {@link #m_WorkspaceFile} with the given projects. Acts as
	 * {@link #writeWorkspace(Supplier, Collection)} using a stream for {@link #m_WorkspaceFile}.
	 *
	 * @throws IOException includes the case where {@link #m_WorkspaceFile} is <code>null</code>,
	 *     or can't be written by the user.
	 * @throws NullPointerException if {@code projects} is {@code null}, or if {@code projects} contains {@code null}
	 */
	public synchronized void writeWorkspace(Collection<Project> projects) throws IOException {
		if (m_WorkspaceFile == null) {
			throw new IOException("Illegal state - no workspace is selected."); //$NON-NLS-1$
		}

		final File wsFile = m_WorkspaceFile;
		// A file that does not exist yet is allowed; it is created when written.
		if (wsFile.exists() && !wsFile.canWrite()) {
			throw new IOException("File is read-only."); //$NON-NLS-1$
		}

		// The stream is opened only after modifyDom has run, inside writeWorkspace(Supplier,
		// Collection). An open failure is logged and signalled as null, so the file is left as it
		// was.
		final FileNotFoundException[] openFailure = new FileNotFoundException[1];
		Supplier<StreamResult> streamSupplier = new Supplier<StreamResult>() {
			@Override
			public StreamResult get() {
				try {
					return new StreamResult(new BufferedOutputStream(new FileOutputStream(wsFile)));
				} catch (FileNotFoundException e) {
					Debug.caught(e);
					openFailure[0] = e;
					return null;
				}
			}
		};

		writeWorkspace(streamSupplier, projects);
		if (openFailure[0] != null) {
			throw openFailure[0];
		}
	}

	private List<File> getProjectFiles(Collection<Project> projects) {

		List<File> result = Lists.newArrayListWithCapacity(projects.size());
		for (Project project : projects) {
			URL url = project.getURL();
			if (url != null) {
				result.add(FileUtilities.getDecodedPathAsFile(url));
			}
		}
		return result;
	}

	/**
	 * Adds the libraries and the <code>projects</code> to the
	 * {@link #m_WorkspaceDom DOM} and writes the DOM to the output.
	 *
	 * @param output supplies the stream to use for outputting the DOM (assumed not to be <code>null</code>).
	 *     It may return <code>null</code> to signal an error, in which case nothing is written.
	 *
	 * @throws IOException if the contents cannot be written to the output.
	 */
	@VisibleForTesting
	void writeWorkspace(Supplier<StreamResult> output, Collection<Project> projects) throws IOException {

		// The DOM is changed before the output is requested. If the supplier returns null, the
		// in-memory DOM keeps the changes, but the cached library and project sets are not
		// refreshed and nothing is written.
		modifyDom(projects);

		StreamResult streamResult = output.get();
		if (streamResult != null) {
			OutputStream stream = streamResult.getOutputStream();
			try {
				writeDom(streamResult);
				if (stream != null) {
					stream.close();
				}
			} finally {
				FileUtilities.close(stream);
			}

			//Update the workspace data (for getProjectList) from our in-memory DOM
			updateLibrariesAndProjectsFromDom();
		}
	}

	private void modifyDom(Collection<Project> projects) {

		// Tag each project as complete library, part of a library, or individual project
		List<File> canonicalFiles = Lists.newArrayList(getProjectFiles(projects));
		final Set<String> libraries = ImmutableSet.copyOf(extractCompletelyOpenLibraries(canonicalFiles));
		final Set<String> individualProjects = ImmutableSet.<String>copyOf(Iterables.concat(extractLibraryProjects(canonicalFiles), getStandardPaths(canonicalFiles)));

		// Make sure the workspace DOM is valid.
		boolean changed = ensureWorkspaceAndProjectListAreValid();

		// Set the workspace's own location - e.g. for correct library resolution.
		changed |= updateLocation();

		// Put libraries in the "modern" section.
		changed |= addRemoveProjectElements(libraries, true);

		// Put other projects in the "modern" section.
		changed |= addRemoveProjectElements(individualProjects, false);

		// Populate the "legacy" project list for backwards compatibility.
		changed |= synchronizeLegacyFromModern();

		// Whitespace trimming and reordering are skipped when nothing changed, so an unchanged DOM
		// is written back in its existing layout.
		if (changed) {
			//Set normal formatting hints
			XMLUtilities.trimWhitespaceFromTextChildNodesOf(getElement("/" + WORKSPACE_TAG));
			// Individual projects are moved to the end in sorted order, so library elements stay
			// ahead of them.
			sortProjectsInDom(projects, individualProjects);
			XMLUtilities.trimWhitespaceFromTextChildNodesOf(getElement(MODERN_PROJECT_LIST_XPATH));
		}
	}

	/**
	 * Reorders the individual project elements in the modern section to follow the sorted order of
	 * <code>projects</code>.
	 *
	 * @param projects full list of projects
	 * @param pathsToConsider the paths for projects to move to the end of the list of projects.
	 */
	private void sortProjectsInDom(Collection<Project> projects, Set<String> pathsToConsider) {
		List<Project> sortedList = Lists.newArrayList(projects);
		Collections.sort(sortedList, SimpleGroup.STANDARD_COMPARATOR);
		final Element projectList = getElement(MODERN_PROJECT_LIST_XPATH);
		List<Node> toReinsert = Lists.newArrayList();
		for (Project project : sortedList) {
			final URL url = project.getURL();
			if (url == null) {
				continue;
			}
			final String path = convertUrlToPathString(StringUtils.getNonStrictURLString(url));
			if (pathsToConsider.contains(path)) {
				Node projectElement = getProjectElementMatching(path, false);
				if (projectElement != null) {
					// Elements are detached first and appended afterwards, which preserves the
					// sorted order among them.
					toReinsert.add(projectList.removeChild(projectElement));
				}
			}
		}

		//Now actually add them back under projectList
		for (Node node : toReinsert) {
			projectList.appendChild(node);
		}
	}

	/**
	 * Ensures that the dom contains a <code>&lt;Workspace&gt;</code> section with a
	 * <code>Location</code> element (if the workspace file is known) and a modern project list.
	 *
	 * @return <code>true</code> iff a modern project list was created
	 */
	@VisibleForTesting
	boolean ensureWorkspaceAndProjectListAreValid() {
		Element ws = getElement(WORKSPACE_TAG);
		if (ws == null) {
			//Corrupt workspace - re-create it
			Debug.log("Corrupt workspace found, it will be recreated"); //$NON-NLS-1$
			// The whole DOM is replaced, so any other content of a document without a Workspace
			// root is dropped.
			m_WorkspaceDom = XMLUtilities.createEmptyDOM();
			ws = m_WorkspaceDom.createElement(WORKSPACE_TAG);
			m_WorkspaceDom.appendChild(ws);

		}
		assert ws != null;

		// Add location data even for existing corrupt workspaces.
		if (m_WorkspaceFile != null) {
			Element location = getElement(ws, LOCATION_TAG);
			if (location == null) {
				insertLocationElement(ws);
			}
		}

		if (getElement(MODERN_PROJECT_LIST_XPATH) != null) {
			return false;
		}

		Element modern = m_WorkspaceDom.createElement(MODERN_PROJECT_LIST_TAG);
		final Element legacy = getElement(LEGACY_PROJECT_LIST_XPATH);

		// With no legacy list, insertBefore with a null reference appends the modern list at the
		// end. The legacy list itself is kept and its projects are copied, converted, into the
		// modern list.
		ws.insertBefore(modern, legacy);
		for (Element project : getProjectElementsWithin(LEGACY_PROJECT_LIST_XPATH)) {
			modern.appendChild(convertToModernProject(project));
		}
		return true;
	}

	/** Inserts a new <code>Location</code> before any existing child node elements of {@code workspace} */
	private void insertLocationElement(Element workspace) {
		Element location = m_WorkspaceDom.createElement(LOCATION_TAG);
		// For an empty Workspace element getFirstChild is null and the Location is simply
		// appended.
		workspace.insertBefore(location, workspace.getFirstChild());
		String workspacePath = getActualWorkspacePath();
		location.appendChild(createTextElement(FILE_TAG, workspacePath));
	}

	private String getActualWorkspacePath() {
		// Get the canonical path so we can refer to it in the DOM.
		try {
			// The canonical path is preferred; if it cannot be computed, the path as held is
			// written.
			return FileUtilities.toStandardString(m_WorkspaceFile.getCanonicalFile());
		} catch (IOException e) {
			Debug.caught(e);
			return FileUtilities.toStandardString(m_WorkspaceFile);
		}
	}

	/**
	 * Adds/removes persisted elements to/from the project list to match the paths in
	 * <code>paths</code>.
	 */
	private boolean addRemoveProjectElements(Collection<String> paths, boolean libraryAttribute) {

		// The LinkedHashSet drops duplicate relative paths and keeps the caller's order for the
		// elements appended below.
		Set<String> relativePaths = new LinkedHashSet<>();
		for (String path: paths) {
			relativePaths.add(relativize(path));
		}

		boolean changed = false;

		//Initially, we will be removing items that are not part of the passed in configuration.
		final Element projectList = getElement(MODERN_PROJECT_LIST_XPATH);
		// Only elements whose library flag matches are touched; the other kind is left for the
		// other call. Each stored path is consumed from the set on its first match, so a duplicate
		// element with the same path is removed from the DOM. An element without a File child is
		// always removed.
		for (Element project : getProjectElementsWithin(MODERN_PROJECT_LIST_XPATH)) {
			if (hasLibraryAttribute(project) == libraryAttribute) {
				Element file = getElement(project, "File"); //$NON-NLS-1$
				String path = file == null ? null : file.getTextContent().trim();
				// The match is a plain string comparison of trimmed File text against the
				// relativized path. An element holding the same file in a different form (absolute
				// instead of relative) is removed and re-added.
				if (relativePaths.contains(path)) {
					relativePaths.remove(path);
				} else {
					projectList.removeChild(project);
					changed = true;
				}
			}
		}

		//At this point, we will be adding missing paths.
		for (String path: relativePaths) {
			Element fileElement = createTextElement(FILE_TAG, path);
			Element element = createProjectElement(fileElement, libraryAttribute);
			projectList.appendChild(element);
			changed = true;
		}

		return changed;
	}

	/**
	 * @param path is a path for a project, NOT for a library
	 */
	private Element getProjectElementMatching(final String path, boolean libraryAttribute) {
		for (Element project : getProjectElementsWithin(MODERN_PROJECT_LIST_XPATH)) {
			if (hasLibraryAttribute(project) == libraryAttribute) {
				String projectPath = getProjectPath(project);
				// Stored paths may be absolute or relative to the workspace, so both forms are
				// tried.
				if (path.equals(projectPath) || relativize(path).equals(projectPath)) {
					return project;
				}
			}
		}
		return null;
	}

	/**
	 *
	 * @param libraryAttribute <code>true</code> iff the project is actually a library to send to the &lt;Project&gt; element.
	 *     If <code>true</code> it will be created as `&lt;Project type="library"&gt;`
	 * @return a &lt;Project&gt; element containing <code>child</code> and an attribute indicating if the project is a library
	 */
	private Element createProjectElement(Element child, boolean libraryAttribute) {
		Element elem = m_WorkspaceDom.createElement(PROJECT_TAG);
		elem.appendChild(child);
		if (libraryAttribute) {
			elem.setAttribute(TYPE_ATTRIBUTE, TYPE_VALUE_LIBRARY);
		}
		return elem;
	}

	/**
	 * Synchronizes the legacy section to contain exactly the modern section. This is typically what
	 * one wants if the modern list has just been edited. Only the "File" part of each {@code Project}
	 * element is needed; if it is missing, the project element is copied as it is.
	 *
	 * @return <code>true</code> iff a change was made
	 */
	@VisibleForTesting
	boolean synchronizeLegacyFromModern() {
		String legacyPath = LEGACY_PROJECT_LIST_XPATH;
		String modernPath = MODERN_PROJECT_LIST_XPATH;

		Set<String> legacyProjs = getIndividualProjectsFromSection(legacyPath);
		Set<String> modernProjs = getIndividualProjectsFromSection(modernPath);
		Set<String> legacyLibs = getCompleteLibrariesFromSection(legacyPath);
		Set<String> modernLibs = getCompleteLibrariesFromSection(modernPath);
		// The comparison is of resolved path sets, so a legacy list that differs from the modern
		// one only in order or in path form is left untouched.
		if (legacyProjs.equals(modernProjs) && legacyLibs.equals(modernLibs)) {
			return false;
		}

		Element ws = getElement(WORKSPACE_TAG);
		Element legacyElement = getElement(legacyPath);
		if (legacyElement != null) {
			assert legacyElement.getParentNode() == ws; //Do not confuse null and non-null cases by using a try...catch
			ws.removeChild(legacyElement);
		}
		// When the sets differ, the legacy list is rebuilt from scratch as the last child of
		// Workspace.
		legacyElement = m_WorkspaceDom.createElement(LEGACY_PROJECT_LIST_TAG);
		ws.appendChild(legacyElement);

		for (Element project : getProjectElementsWithin(modernPath)) {
			legacyElement.appendChild(convertToLegacyProject(project));
		}
		return true;
	}

	private Node convertToLegacyProject(Element originalProject) {
		Element fileElement = getElement(originalProject, FILE_TAG);
		if (fileElement == null) {
			//Can't do anything but return the original :-(
			return originalProject.cloneNode(true);
		}
		Element nameElement = createNameElementFromFileElement(fileElement);
		return createProjectElement(nameElement, isLibrary(originalProject));
	}

	private Node convertToModernProject(Element originalProject) {
		Element nameElement = getElement(originalProject, LEGACY_NAME_TAG);
		if (nameElement == null) {
			//Can't do anything but return the original :-(
			return originalProject.cloneNode(true);
		}
		Element fileElement = createFileElementFromNameElement(nameElement);
		return createProjectElement(fileElement, isLibrary(originalProject));
	}

	private boolean isLibrary(Element project) {
		return TYPE_VALUE_LIBRARY.equals(project.getAttribute(TYPE_ATTRIBUTE));
	}

	private Element createNameElementFromFileElement(Element fileElement) {
		// Legacy Name entries hold absolute URLs, except macro paths, which are kept as they are.
		String urlString = convertPathToAbsoluteUrlUnlessMacro(fileElement.getTextContent());
		return createTextElement(LEGACY_NAME_TAG, urlString);
	}

	private Element createFileElementFromNameElement(Element nameElement) {
		String path = convertUrlToPathString(nameElement.getTextContent());
		// Modern File entries are stored relative to the workspace directory where possible.
		return createTextElement(FILE_TAG, relativize(path));
	}

	/**
	 * Macro paths, and any path when no workspace file is set, are returned unchanged. Otherwise a
	 * textual prefix match against the workspace directory is tried first, then a canonical one.
	 * Example: with workspace directory /home/u/ws, "/home/u/ws/p/a.gPJ" gives "p/a.gPJ", while
	 * "/home/u/ws2/a.gPJ" is returned unchanged.
	 */
	private String relativize(String path) {
		if (m_WorkspaceFile == null || isMacro(path)) {
			return path;
		}
		String ws = FileUtilities.toStandardString(m_WorkspaceFile.getParentFile()) + '/';
		if (path.startsWith(ws)) {
			return path.substring(ws.length());
		}
		try {
			String canonPath = new File(path).getCanonicalPath();
			String canonWS = m_WorkspaceFile.getParentFile().getCanonicalPath();
			// The length test requires at least one character after the separator, so the
			// workspace directory itself, with or without a trailing separator, is not
			// relativized.
			if (canonPath.startsWith(canonWS) && canonPath.length() > canonWS.length() + 1) {
				int offset = canonWS.length();
				// A canonical directory that already ends in a separator, such as a filesystem
				// root, has no separator of its own to skip.
				if (!(canonWS.endsWith("\\") || canonWS.endsWith("/"))) {
					// A sibling directory sharing the name prefix is not inside the workspace directory
					char next = canonPath.charAt(offset);
					if (next != '\\' && next != '/') {
						return path;
					}
					offset += 1;
				}
				return FileUtilities.toStandardString(canonPath.substring(offset));
			}
		} catch (IOException e) {
			// IOException so drop through to failure case below
		}
		return path;
	}

	private Element createTextElement(String tag, String text) {
		Element elem = m_WorkspaceDom.createElement(tag);
		elem.setTextContent(text);
		return elem;
	}


	/**
	 * Writes the <code>{@link #m_WorkspaceDom DOM}</code> to <code>output</code> using standard formatting.
	 *
	 * @throws TransformerFactoryConfigurationError
	 */
	private void writeDom(StreamResult output) throws TransformerFactoryConfigurationError, IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			// Sets a four-space indent for transformers that honour this Apache output key.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$  //$NON-NLS-2$
			transformer.transform(new DOMSource(m_WorkspaceDom), output);
		} catch (TransformerException e) {
			throw new IOException(e.getMessage(), e);
		}
	}


	private static boolean hasLibraryAttribute(Element projectElement) {
		return TYPE_VALUE_LIBRARY.equals(projectElement.getAttribute(TYPE_ATTRIBUTE));
	}


	/**
	 * @param projectFiles contains resolved paths
	 * @return finds libraries (if any) for which all projects are open - the returned paths of
	 *     these libraries use the libraries directory macro.
	 *     <p>The projects of the returned libraries are removed from <code>projectFiles</code>.
	 */
	private static List<String> extractCompletelyOpenLibraries(List<File> projectFiles) {

		// A library counts as complete only if its directory can be listed and every library
		// project file in it is among the open projects. Its projects are then dropped from
		// projectFiles, so they are not also written individually.
		File librariesRoot = LibraryProvider.getLibrariesDirectory();
		List<String> result = new ArrayList<>();

		// Iterate over all the libraries represented by something in projectFiles
		Multimap<String, File> urlsByLibrary = getProjectFilesByLibrary(projectFiles);
		for (Map.Entry<String, Collection<File>> entry : urlsByLibrary.asMap().entrySet()) {
			String libraryName = entry.getKey();
			Collection<File> openProjects = entry.getValue();
			File libraryDirectory = new File(librariesRoot, libraryName);
			List<File> projectsOnDisk = getLibraryProjectsInDirectoryOrNull(libraryDirectory);
			if (projectsOnDisk != null && allLibraryProjectsAreOpen(projectsOnDisk, openProjects)) {
				result.add(PathMacro.LIBRARIES_DIR.getMacroName() + '/' + libraryName);
				// Don't have the projects in both libraries and individual projects.
				projectFiles.removeAll(openProjects);
			}
		}
		return result;
	}

	/**
	 * @return a new <code>List</code> containing all the library project files in <code>directory</code> or <code>null</code> on error.
	 */
	private static List<File> getLibraryProjectsInDirectoryOrNull(File directory) {
		// listFiles gives null when the path is not a directory or cannot be read; callers treat
		// that as "not a library".
		File[] files = directory.listFiles();
		if (files == null) {
			Debug.warn("Failed to list the contents of directory: " + directory); //$NON-NLS-1$
			return null;
		}
		List<File> result = new ArrayList<>();
		for (File file : files) {
			if (LibraryProvider.LIBRARY_PROJECT_FILE_FILTER.accept(file)) {
				result.add(file);
			}
		}
		return result;
	}

	/**
	 * Pulls out all projects that are in a library and returns them as paths using the libraries
	 * directory macro; removes them from projectFiles
	 */
	private static List<String> extractLibraryProjects(List<File> projectFiles) {

		List<String> result = new ArrayList<>();

		// Iterate over all the libraries represented by projectFiles
		Multimap<String, File> urlsByLibrary = getProjectFilesByLibrary(projectFiles);
		for (Map.Entry<String, File> entry : urlsByLibrary.entries()) {
			String libraryName = entry.getKey();
			File file = entry.getValue();
			result.add(PathMacro.LIBRARIES_DIR.getMacroName() + '/' + libraryName + '/' + file.getName());
			projectFiles.remove(file);
		}

		return result;
	}

	/**
	 * @return a multimap that has the library name as the key and the library project files
	 *     for each library present in <code>projectFiles</code>
	 */
	private static Multimap<String, File> getProjectFilesByLibrary(List<File> projectFiles) {
		File libraryRoot = LibraryProvider.getLibrariesDirectory();

		Multimap<String, File> urlsByLibrary = ArrayListMultimap.create();
		for (File file : projectFiles) {
			// Only existing regular files whose directory sits directly under the libraries root
			// are grouped. Example: <root>/LibA/x.gPJ is keyed "LibA"; <root>/LibA/sub/y.gPJ is
			// not grouped at all.
			if (file.isFile()) {
				File directory = file.getParentFile();
				assert directory.isDirectory();
				if (libraryRoot.equals(directory.getParentFile())) {
					String libraryName = directory.getName();
					urlsByLibrary.put(libraryName, file);
				}
			}
		}
		return urlsByLibrary;
	}

	/**
	 * Files whose canonical form cannot be computed are skipped on both sides. A library with no
	 * matching project files on disk therefore counts as fully open.
	 */
	private static boolean allLibraryProjectsAreOpen(List<File> projectsInLibrary, Collection<File> openProjects) {
		Set<File> libraryFiles = new HashSet<>();
		for (File f : projectsInLibrary) {
			try {
				libraryFiles.add(f.getCanonicalFile());
			} catch (IOException e) {
				Debug.caught(e);
			}
		}

		for (File p : openProjects) {
			try {
				libraryFiles.remove(p.getCanonicalFile());
			} catch (IOException e) {
				Debug.caught(e);
			}
		}
		return libraryFiles.isEmpty();
	}


	private static List<String> getStandardPaths(List<File> projectFiles) {
		List<String> paths = Lists.newArrayList();
		for (File file : projectFiles) {
			paths.add(FileUtilities.toStandardString(file));
		}
		return paths;
	}


	/**
	 * @param path in path form, NOT a file URL.
	 * @return the full form of <code>path</code> relative to the {@link #m_WorkspaceFile}
	 */
	@VisibleForTesting
	String convertPathToAbsoluteUrlUnlessMacro(String path) {
		if (isMacro(path)) {
			return path;
		}
		URL url = FileUtilities.toURL(resolve(path));
		return url.toString();
	}

	/**
	 * Converts a file URL string back to a path. Strings that are not file URLs are returned
	 * unchanged.
	 *
	 * @param urlString gets pushed through the URL class for parsing.
	 */
	public static String convertUrlToPathString(final String urlString) {
		// Only "file:" URLs are converted. Anything else, including macro paths, is returned as
		// is.
		if (!urlString.startsWith("file:")) { //$NON-NLS-1$
			return urlString;
		}
		String path;
		try {
			//There are complex rules for converting UNC paths ('//' at the start) on Windows, so trust the URL class
			path = FileUtilities.getDecodedPath(new URL(urlString));
		} catch (MalformedURLException e) {
			Debug.log("Invalid <URL> in workspace", e); //$NON-NLS-1$
			//Let's carry on and best guess it
			path = urlString.substring("file:".length()); //$NON-NLS-1$
		} 
		return stripLeadingSlashOnWindowsPath(path);
	}

	/** Removes the leading slash before a Windows drive letter, e.g. "/C:/..." */
	private static String stripLeadingSlashOnWindowsPath(String path) {
		// Example: "/C:/work/a.gPJ" becomes "C:/work/a.gPJ". Only the ':' at index 2 is checked,
		// not that index 1 is a letter.
		if (path.length() >= 3 && path.charAt(0) == '/' && path.charAt(2) == ':') {
			return path.substring(1);
		}
		return path;
	}

	/**
	 * For use in testing where the instance needs to be initialized, but without a file.
	 */
	@VisibleForTesting
	void setLocationForTesting(File workspaceLocation) {
		// Only the file is set; the DOM and cached project sets are not touched.
		m_WorkspaceFile = workspaceLocation;
	}
}

package valviza.gmb.autorun;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import valviza.casekit.controllers.CreateGpromsProjectAction;
import valviza.casekit.models.CaseProject;
import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.ProjectCloseAction;
import valviza.commonkit.controllers.ProjectSaveOperation;
import valviza.commonkit.controllers.SessionShutdown;
import valviza.commonkit.controllers.WorkspaceController;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gpromskit.librarymanager.LibraryProvider;
import valviza.gpromskit.models.ActivityEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileUtilities;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.ThrowableUtilities;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.xml.XMLUtilities;

/**
 * Autorun facility.
 */
public class AutoRunManager extends Thread {
    // Constants
    public static final String AUTORUN_SCHEMA = "gAUTORUN.xsd";
    public static final String FILE_EXTENSION = ".gAUTORUN";
    public static final String MSG_PREFIX = "Autorun: ";
    private static final int BACKGROUND_SYNC_TIMEOUT = 120000;  // 2 minutes
    // Relative x path for importing given project options.
    static final String ATTR_ALL_OVERRIDE = "@alloverride";
    static final String ATTR_SEQUENTIAL = "@sequential";
    static final String ELEM_ENTITY = "entity";
    static final String TASK_SIMULATE = "simulate";
    static final String TASK_OPTIMISE = "optimise|optimize";
    static final String TASK_ESTIMATE = "estimate";
    static final String TASK_DESIGN = "design";
    static final String TASK_EXPORT = "export";
    // Static variables
    private static List<String> s_AutoRunFiles = new ArrayList<>();
    // Debug purposes - Ability to introduce an extra delay into the auto-sync checking.
    static long SYNC_XDELAY = 0L;
    
    // The following can be overridden using the system property
    //   -Dgproms.autorun.loadpml=<library name>
    private static String LOADPML_LIBNAME = "PML_v31";
    
    // Nested types
    private enum TaskKind {
        SIMULATE, OPTIMISE, OPTIMIZE, ESTIMATE, DESIGN, EXPORT;
        
        public String getTaskName() {
            switch(this) {
                case SIMULATE:
                    return TASK_SIMULATE;
                case OPTIMISE:
                    return TASK_OPTIMISE;
                case ESTIMATE:
                    return TASK_ESTIMATE;
                case DESIGN:
                    return TASK_DESIGN;
                case EXPORT:
                    return TASK_EXPORT;
                default:
                    return "unknown";
            }
        }
    }
    
    // Static initialiser
    static {
        String loadpml = System.getProperty("gproms.autorun.loadpml");
        if (loadpml != null && loadpml.length() > 0) {
            LOADPML_LIBNAME = loadpml;
        }
        // Useful for debug purposes - test this by using
        //   -Dgproms.autorun.xdelay=10000
        String xdelay = System.getProperty("gproms.autorun.xdelay");
        if (xdelay != null && xdelay.length() > 0) {
            SYNC_XDELAY = Long.parseLong(xdelay);
            if (SYNC_XDELAY < 0L) {
                SYNC_XDELAY = 0L;
            }
        }
    }
    
    // Instance variables
    private String m_AutoRunName = null;
    private String m_Dir = null;
    private Boolean m_LoadPML = null;
    private Boolean m_SaveCases = null;
    private Boolean m_ExportOutput = null;
    private Boolean m_ExitOnFinish = null;
    private Boolean m_FailOnError = null;
    private List<String> m_LoadLibs = null;
    private String m_AutoRunFile = null;
    private List<String> m_CaseToProjectList = new ArrayList<>();
    private Element m_Root = null;
    private XPath m_XPath = null;
    private HashSet<Project> m_PreExistingProjects = null;
    private Map<String, AutoRunProject> m_AutoRunProjects = null;
    private boolean m_CloseOnFinish = false;
    
    /**
     * The file is not opened or parsed here; that happens only once the thread runs.
     */
    public AutoRunManager(String runFile) {
        super("Autorun Manager");
        m_AutoRunFile = runFile;
    }
    
    /**
     * Runs every file on one extra thread, strictly one after another: each manager is started and
     * joined before the next is created, so a run that closes or exits finishes doing so before
     * the next file begins.
     */
    private static void perform(final List<String> autoRunFiles) {
        if (autoRunFiles == null || autoRunFiles.isEmpty()) {
            return;
        }
        
        // Run auto runs in separate thread
        Thread art = new Thread("Autorun Facility") {
            @Override
            public void run() {
                // The manual scheduling needs to occur so that the previous autorun can (if
                // so instructed) close and/or exit before the next autorun is activated
                boolean oldInteractive = Debug.isInteractive();
                // Non-interactive mode holds for the whole batch and is restored after the loop,
                // including when it stops early because a run asked to exit.
                Debug.setInteractive(false);
                int remaining = autoRunFiles.size();
                for (String runFile : autoRunFiles) {
                    AutoRunManager arm = new AutoRunManager(runFile);
                    // Only the last file keeps its projects open; every earlier run closes them so
                    // the next one starts clean. For 3 files the flags are true, true, false.
                    arm.setCloseOnFinish(--remaining > 0);
                    arm.start();
                    try {
                        // An interrupted join is only logged, and the loop goes on to the next
                        // file without knowing whether the previous run finished.
                        arm.join();
                    } catch (InterruptedException ex) {
                        Debug.log(MSG_PREFIX + "Interrupted!");
                    }
                    if (arm.shouldExitOnFinish()) {
                        // Should not be processing further autorun files anyway...
                        break;
                    }
                }
                Debug.setInteractive(oldInteractive);
            }
        };
        art.start();
    }
    
    public static void perform() {
        perform(s_AutoRunFiles);
    }
    
    public static void addAutoRunFile(String filename) {
        s_AutoRunFiles.add(filename);
    }
    
    public static boolean hasAutoRuns() {
        return !s_AutoRunFiles.isEmpty();
    }
    
    /**
     * All or nothing: if any non-null URL lacks the autorun extension, false is returned and
     * nothing starts. Null entries are skipped. If every entry is null, true is still returned,
     * but the null list makes perform() return at once.
     */
    public static boolean processAutoRuns(URL[] urls) {
        if (urls == null || urls.length == 0) {
            return false;
        }
        ArrayList<String> arList = null;
        for (URL url : urls) {
            if (url != null) {
                if (!canProcess(url)) {
                    return false;
                }
                if (arList == null) {
                    arList = new ArrayList<>();
                }
                arList.add(url.toString());
            }
        }
        AutoRunManager.perform(arList);
        return true;
    }
    
    /**
     * Null entries are ignored, so an array holding only nulls counts as processable.
     */
    public static boolean canProcess(URL[] urls) {
        if (urls == null || urls.length == 0) {
            return false;
        }
        for (URL url : urls) {
            if (url != null && !canProcess(url)) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean canProcess(URL url) {
        String extension = FileUtilities.getExtension(url);
        // The extension is compared case-insensitively.
        return FILE_EXTENSION.equalsIgnoreCase(extension);
    }
    
    /**
     * Start processing the autorun file
     */
    @Override
    public void run() {
        performAutoRun();
    }
    
    /**
     * Main processing method
     */
    synchronized void performAutoRun() {
        if (!createDocument()) {
            return;
        }
        StringBuilder preamble = new StringBuilder(MSG_PREFIX);
        preamble.append("Processing autorun");
        if (m_AutoRunName != null && m_AutoRunName.length() > 0) {
            char quote = '\'';
            // Uses double quotes when the name itself contains a single quote, so the logged name
            // stays delimited.
            if (m_AutoRunName.indexOf(quote) != -1) {
                quote = '"';
            }
            preamble.append(' ');
            preamble.append(quote);
            preamble.append(m_AutoRunName);
            preamble.append(quote);
        }
        preamble.append(" => '");
        preamble.append(m_AutoRunFile);
        preamble.append("'");
        Debug.log(preamble.toString());
        // This must run before processProjectLoading(), or the projects this file opens would be
        // counted as pre-existing and left out of every task.
        handlePreExistingProjects();
        // Load the models
        if (!processProjectLoading()) {
            return;
        }
        // Create "projects" from cases
        createProjectsFromCases();
        processTasks();
        finish();
        ExportTask.cleanup();
    }
    
    /**
     * helper method to ensure that no background processing interferes with project/case
     * opening etc.  This method is always called from the Autorun thread.
     * @param additionalDelay extra delay in milliseconds before synchronising with the EDT
     */
    static void ensureBackgroundTaskCompletion(long additionalDelay) {
        // Wait until background operations complete
        // a) This is only applicable on the autorun thread
        // b) This should serve to overcome the need to use SwingUtilities.invokeAndWait()
        //    or similar to allow CaseProject objects to have been created and added to
        //    the Session prior to further processing.
        try {
            if (!BackgroundTaskManager.getInstance().waitUntilCurrentTasksProcessed(BACKGROUND_SYNC_TIMEOUT)) {
                Debug.warn("Timeout waiting for background tasks: "+ThrowableUtilities.smallStackTrace(7));
            }
        } catch (InterruptedException e) {
            Debug.log("Signal interrupted");
            // The interrupt flag is restored, so the sleep below throws at once and is logged, and
            // the extra delay and EDT sync are skipped.
            Thread.currentThread().interrupt();
        }
        // However this still might not be sufficient.
        //   This workaround does not verify the success of the load operations.
        if (additionalDelay > 0L) {
            // - Extra processing time on slower machines
            // - parsing/compiling could take a bit of time
            try {
                // SYNC_XDELAY is added only when a positive delay was requested. For example, 10
                // ms with xdelay=10000 sleeps 10010 ms.
                Thread.sleep(additionalDelay + SYNC_XDELAY);
                // The empty runnable returns only after the EDT has handled everything queued
                // before it, so GUI-side effects of the loads are in place before processing
                // resumes.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // Empty (No-op)
                    } // end run
                });
            } catch (Exception ex) {
                Debug.log(MSG_PREFIX + "Waiting on EDT!");
            }
        }
    }
    
    /**
     * Completes the autorun: waits for the cases, optionally saves them and exports
     * their output, then optionally exits or closes the projects - no user interaction required.
     */
    private void finish() {
        // Read once up front; exit takes precedence over close below.
        boolean exitOnFinish = shouldExitOnFinish();
        waitUntilAllCasesComplete();
        // Kernels are released only when the session is about to exit or close; otherwise running
        // cases keep them.
        if (exitOnFinish || shouldCloseOnFinish()) {
            releaseAllReleasableCases();
        }
        // Ensure that all kernels are truly released before continuing
        try {
            // A fixed 1.5 s pause. An interrupt is ignored and does not shorten the rest of
            // finish().
            Thread.sleep(1500L); // Give a little processing time back
        } catch (InterruptedException ex) {
            // Ignore
        }
        boolean save = shouldSaveCases();
        boolean exportOutput = shouldExportOutput();
        List<CaseProject> caseProjects = null;
        // Case projects are collected only when they will be saved or exported.
        if (save || exportOutput) {
            CaseProject.setDefaultURLForCaseProjects(m_Dir);
            caseProjects = ServiceLocator.get(Session.class).getMatchingChildren(CaseProject.class);
        }
        if (save && caseProjects != null) {
            ProjectSaveOperation.saveInBackground(caseProjects);
        }
        if (exportOutput && caseProjects != null) {
            // NB exporting of output is done sequentially
            for (CaseProject cpj : caseProjects) {
                if (cpj != null && !cpj.exportExecutionOutput()) {
                    Debug.log(MSG_PREFIX + "Failed to export execution output for case '"+cpj.getName()+"'");
                }
            }
        }
        // Prompting is needed only when a modified GpromsProject is one of those created from a
        // case in this run; other modified projects do not trigger it.
        boolean prompt = false;
        for (GpromsProject gpj : ServiceLocator.get(Session.class).getMatchingDescendants(GpromsProject.class)) {
            // Only prompt if one of the source projects (from which a case was spawned)
            // is also modified.
            if (gpj.isModified() && m_CaseToProjectList.contains(gpj.getName())) {
                prompt = true;
                break;
            }
        }
        // 0 when prompting, otherwise 100 when savecases is set and 101 when it is not.
        int saveChoice = (prompt) ? 0 :
            (save) ? 100 : 101;
        if (exitOnFinish) {
            new SessionShutdown(ServiceLocator.get(Session.class)).forcedExit(saveChoice);
        } else if (shouldCloseOnFinish()) {
            // The close is queued as a background task rather than run here, so it is ordered
            // after the background save queued above.
            BackgroundTaskManager.getInstance().addTask("AutoRun Close Projects", new Runnable() {
                @Override
                public void run() {
                    try {
                        ProjectCloseAction.promptThenCloseInBackground(ServiceLocator.get(Session.class).getProjects(), false, 0);
                    } catch (IOException e) {
                        // Unexpected (shouldn't actually attempt to open)
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        // Just to allow background processing to complete, prior to possible shutdown
        ensureBackgroundTaskCompletion(10L);
    }
    
    /**
     * Ensure that all background processing relative to Case Projects is complete
     */
    static void waitUntilAllCasesComplete() {
        // Cases are waited on one at a time, each with a 100 ms argument.
        List<CaseProject> allCases = getAllCases();
        for (CaseProject cp : allCases) {
            cp.getExecutionDriver().waitUntilReleasedOrReleasable(100L); // timeout == 100 ms
        }
    }
    
    /**
     * Get all case projects in the session (active/complete)
     * @return the case projects of the session
     */
    private static List<CaseProject> getAllCases() {
        return ServiceLocator.get(Session.class).getMatchingChildren(CaseProject.class);
    }
    
    private static void releaseAllReleasableCases() {
        List<CaseProject> allCases = getAllCases();
        for (CaseProject cp : allCases) {
            // Only do this where the license is "releaseable"
            if (cp.getExecutionDriver().isReleasable()) {
                // allow to release kernel while the case remains active
                cp.getExecutionDriver().releaseKernel();
            }
        }
    }
    
    /**
     * If there are any modified pre-existing projects, prompt and close them
     * (prior to the new ones in this autorun file being loaded).  The identity
     * of the projects that remain open is remembered.
     */
    private void handlePreExistingProjects() {
        List<Project> projects = ServiceLocator.get(Session.class).getProjects();
        boolean hasModified = false;
        for (Project p : projects) {
            if (p.isModified()) {
                hasModified = true;
                break;
            }
        }
        if (hasModified) {
            try {
                ProjectCloseAction.promptThenCloseInBackground(ServiceLocator.get(Session.class).getProjects());
            } catch (IOException e) {
                // Unexpected (shouldn't actually attempt to open)
                throw new RuntimeException(e);
            }
            try {
                // Wait until close complete
                BackgroundTaskManager.getInstance().waitUntilCurrentTasksProcessed();
            } catch (InterruptedException e) {
                // On interrupt the method carries on and re-reads whatever projects are open at
                // that point.
                Debug.caught(e);
            }
            projects = ServiceLocator.get(Session.class).getProjects();
        }
        if (!projects.isEmpty()) {
            m_PreExistingProjects = new HashSet<>(projects);
        }
    }
    
    /**
     * Helper method to load xml and obtain a DOM document.
     *
     * @return true if the document was loaded and validated
     */
    boolean createDocument() {
        // Returns false for a missing file and for a parse or schema failure. Options are read
        // only after the document has validated.
        URI autoRunURI = FileUtilities.getResourceURI(m_AutoRunFile);
        if (autoRunURI == null || !FileUtilities.fileExists(autoRunURI)) {
            Debug.log(MSG_PREFIX + "Failed to open the autorun specification file '" + m_AutoRunFile + "'");
            return false;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // DO NOT use a validating parser
            dbf.setValidating(false);
            // Must be namespace aware for XPATH processing
            dbf.setNamespaceAware(true);
            // Do not resolve external entities or DTDs
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ex) {
                // A parser that rejects one of these features gets only a logged exception;
                // parsing continues with that parser's defaults.
                Debug.caught(ex);
            }
            // Use the DOM parser provided by the factory
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Get the document object by parsing the xml file
            Document document = db.parse(autoRunURI.toString());
            if (document == null || !validateDocument(document)) {
                return false;
            }
            // Get the root in case we need it later
            m_Root = document.getDocumentElement();
            if (m_Root == null) {
                return false;
            }
            // Now create the options.
            processOptions();
            return true;
        } catch (FactoryConfigurationError err) {
            ErrorService.error("Autorun: Error occurred obtaining document builder factory.", err);
        } catch (ParserConfigurationException ex) {
            ErrorService.error("Autorun: The parser does not support the requested feature.", ex);
        } catch (SAXException ex) {
            Debug.log(MSG_PREFIX + "Error parsing the autorun specification file '" + m_AutoRunFile + "'");
            Debug.log(MSG_PREFIX + ex.getMessage());
        } catch (IOException ex) {
            Debug.log(MSG_PREFIX + "I/O error parsing the autorun specification file '" + m_AutoRunFile + "'");
        }
        return false;
    }
    
    /**
     * A null document counts as valid here. The schema is loaded as a resource next to this class.
     */
    private boolean validateDocument(Document document) {
        if (document != null) {
            // Validate the DOM tree.
            SchemaFactory sf = SchemaFactory.newInstance(
                    "http://www.w3.org/2001/XMLSchema");
            // Validate against the local definition
            URL url = getClass().getResource(AUTORUN_SCHEMA);
            try {
                Schema schema = sf.newSchema(url);
                Validator validator = schema.newValidator();
                validator.validate(new DOMSource(document));
                return true;
            } catch (SAXException ex) {
                Debug.log(MSG_PREFIX + "Invalid autorun specification file '" + m_AutoRunFile + "'");
                Debug.log(MSG_PREFIX + ex.getMessage());
            } catch (IOException ex) {
                Debug.log(MSG_PREFIX + "I/O error validating autorun specification file '" + m_AutoRunFile + "'");
            }
        } else {
            return true;
        }
        return false;
    }
    
    /**
     * Reads the root-level options. Attributes that are absent stay null.
     */
    private void processOptions() {
        XPathFactory xpf = XPathFactory.newInstance();
        m_XPath = xpf.newXPath();
        m_AutoRunName = StringUtils.getSysExpandedString(XMLUtilities.getNodeValue(m_XPath, "@name", m_Root));
        m_Dir = XMLUtilities.getNodeValue(m_XPath, "@dir", m_Root);
        if (m_Dir != null) {
            // A single special character in dir selects a location. '?' or '@' selects the
            // directory holding the autorun file, but only for a file: URI with a parent;
            // otherwise m_Dir keeps the literal character. '+', '-' or '*' selects the default
            // directory. Any other value is system-expanded.
            if (m_Dir.length() == 1 && "+-*?@".indexOf(m_Dir.charAt(0)) >= 0) {
                char fancyChar = m_Dir.charAt(0);
                if (fancyChar == '?' || fancyChar == '@') {
                    URI uri = FileUtilities.getResourceURI(m_AutoRunFile);
                    if (uri != null) {
                        if ("file".equalsIgnoreCase(uri.getScheme())) {
                            // ? or @ => pickup the directory from the Autorun File
                            File f = new File(uri.getPath());
                            String parent = f.getParent();
                            if (parent != null) {
                                m_Dir = parent;
                            }
                        }
                    }
                } else {
                    // + - * => pickup the default directory
                    m_Dir = ServiceLocator.get(FileLocationsPreferences.class).getTransformedDefaultDirectory();
                }
            } else {
                m_Dir = StringUtils.getSysExpandedString(m_Dir, true);
            }
        }
        // These stay null when the attribute is absent. The should* accessors treat null as false.
        m_LoadPML = XMLUtilities.getNodeBoolean(m_XPath, "@loadpml", m_Root);
        m_SaveCases = XMLUtilities.getNodeBoolean(m_XPath, "@savecases", m_Root);
        m_ExportOutput = XMLUtilities.getNodeBoolean(m_XPath, "@exportoutput", m_Root);
        m_ExitOnFinish = XMLUtilities.getNodeBoolean(m_XPath, "@exitonfinish", m_Root);
        m_FailOnError = XMLUtilities.getNodeBoolean(m_XPath, "@failonerror", m_Root);
        String loadLibs = XMLUtilities.getNodeValue(m_XPath, "@loadlibs", m_Root);
        if (loadLibs != null && loadLibs.length() > 0) {
            // Separators are runs of commas and/or pipes, with optional whitespace around them. "
            // PML_v31 , A|B" gives [" PML_v31", "A", "B"] before the trim. A leading separator
            // yields an empty first element, which is skipped below.
            String[] libs = loadLibs.split("\\s*[,|]+\\s*");
            for (String ld : libs) {
                String ln = ld.trim();
                if (ln != null && ln.length() > 0) {
                    // m_LoadLibs stays null when no non-blank name remains.
                    if (m_LoadLibs == null) {
                        m_LoadLibs = new ArrayList<>();
                    }
                    m_LoadLibs.add(ln);
                }
            }
        }
    }
    
    /**
     * Load all the model files (workspace/projects/cases)
     *
     * @return true if the loading was processed
     */
    private boolean processProjectLoading() {
        if (m_Root == null || m_XPath == null) {
            return false;
        }
        try {
            NodeList workspaces = (NodeList) m_XPath.evaluate("workspace/@name", m_Root, XPathConstants.NODESET);
            int numWS = workspaces.getLength();
            if (numWS > 0) {
                // Only the last workspace element is used.
                Node att = workspaces.item(numWS - 1); // Get last workspace if more than one
                String value = StringUtils.getSysExpandedString(att.getNodeValue().trim(), true);
                if (value.length() > 0) {
                    File file = FileUtilities.getResourceFile(value, m_Dir);
                    WorkspaceController.doSwitchInBackground_NoSave(file);
                }
            }
            // List of libraries to open.
            List<String> libs = null;
            // loadlibs takes precedence; loadpml is ignored whenever loadlibs names at least one
            // library.
            if (m_LoadLibs != null && !m_LoadLibs.isEmpty()) {
                libs = m_LoadLibs;
            } else if (m_LoadPML != null && m_LoadPML) {
                libs = Arrays.asList(LOADPML_LIBNAME);
            }
            if (libs != null) {
                // The library names must match the subdirectories of the libraries directory
                List<File> libFiles = getLibraryFiles(libs);
                if (libFiles != null && !libFiles.isEmpty()) {
                    ProjectBackgroundOpenOperation openOperation = new ProjectBackgroundOpenOperation(false);
                    openOperation.doOpenInBackground(FileUtilities.toUrls(libFiles));
                } else if (!libs.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed to find library projects:");
                    for (String lib : libs) {
                        sb.append(" '");
                        sb.append(lib);
                        sb.append('\'');
                    }
                    Debug.log(MSG_PREFIX + sb.toString());
                }
            }
            // Open all GpromsProjects after any library projects, one at a time.
            NodeList projects = (NodeList) m_XPath.evaluate("project/@name", m_Root, XPathConstants.NODESET);
            // Each project gets its own open operation with a single URL.
            for (int i = 0; i < projects.getLength(); i++) {
                Node att = projects.item(i);
                String value = StringUtils.getSysExpandedString(att.getNodeValue().trim(), true);
                if (value.length() > 0) {
                    URL url = FileUtilities.getResourceURL(value, m_Dir);
                    ProjectBackgroundOpenOperation openOperation = new ProjectBackgroundOpenOperation(false);
                    openOperation.doOpenInBackground(Arrays.asList(url));
                }
            }
            // Load cases now (we need them loaded as these will generate the
            // associated projects, unless we have specified the parent projects above
            NodeList cases = (NodeList) m_XPath.evaluate("case/@name", m_Root, XPathConstants.NODESET);
            for (int i = 0; i < cases.getLength(); i++) {
                Node att = cases.item(i);
                String value = StringUtils.getSysExpandedString(att.getNodeValue().trim(), true);
                if (value.length() > 0) {
                    URL url = FileUtilities.getResourceURL(value, m_Dir);
                    ProjectBackgroundOpenOperation openOperation = new ProjectBackgroundOpenOperation(false);
                    openOperation.doOpenInBackground(Arrays.asList(url));
                }
            }
            // wait until background loading is complete before proceeding
            ensureBackgroundTaskCompletion(10L); // 10ms
        } catch (XPathExpressionException ex) {
            Debug.caught(ex);
            return false;
        }
        return true;
    }
    
    /**
     * Create gPROMS projects based on the specified cases.
     */
    private void createProjectsFromCases() {
        m_CaseToProjectList.clear();
        // Case projects of the session by name (case-insensitive)
        Map<String, CaseProject> gcss = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (CaseProject caseProject : ServiceLocator.get(Session.class).getMatchingDescendants(CaseProject.class)) {
            gcss.put(caseProject.getName(), caseProject);
        }
        // For each case specified in the xml document
        try {
            NodeList cl = (NodeList) m_XPath.evaluate("case", m_Root, XPathConstants.NODESET);
            for (int i = 0; i < cl.getLength(); i++) {
                Element pj = (Element) cl.item(i);
                String name = m_XPath.evaluate("@name", pj);
                String projectname = m_XPath.evaluate("@projectname", pj);
                // The case's @name is reduced to a bare name (no path, no extension) to match the
                // case project name.
                String pjName = getResourceName(name);
                // Obtain associated case project
                if (gcss.containsKey(pjName)) {
                    // create a project based on the case
                    CreateGpromsProjectAction.getInstance().doCreateGpromsProject(gcss.get(pjName), projectname, true);
                    m_CaseToProjectList.add(pjName);
                }
            }
        } catch (XPathExpressionException ex) {
            Debug.caught(ex);
        }
        // A longer 4 s delay gives the project creation time to complete before tasks are built.
        ensureBackgroundTaskCompletion(4000L); // 4s
    }
    
    /**
     * Process the defined tasks.
     */
    private void processTasks() {
        GpromsProject[] loadedProjects = null;
        
        // Ensure gpjs contains only "recently" loaded projects, and not any
        // that already existed before this autorun was attempted.
        List<GpromsProject> gpjList = ServiceLocator.get(Session.class).getMatchingDescendants(GpromsProject.class);
        // Don't bother with the library projects for purposes of autorun process
        GpromsProject[] gpjs = gpjList.toArray(new GpromsProject[gpjList.size()]);
        
        if ((m_LoadLibs != null && !m_LoadLibs.isEmpty())
            || m_LoadPML != null && m_LoadPML) {
            Set<String> libs = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            List<String> loadLibs = null;
            if (m_LoadLibs != null && !m_LoadLibs.isEmpty()) {
                loadLibs = m_LoadLibs;
            } else {
                loadLibs = new ArrayList<>();
                loadLibs.add(LOADPML_LIBNAME);
            }
            List<File> libFiles = getLibraryFiles(loadLibs);
            // When no library files are found, no library filtering happens, so library projects
            // remain candidates.
            if (libFiles.isEmpty()) {
                Debug.log(MSG_PREFIX + "Failed to get library files.");
            } else {
                for (File file : libFiles) {
                    libs.add(FileUtilities.trimExtension(file.getName()));
                }
                // Remove libraries from consideration (set created to support case-insensitivity)
                ArrayList<GpromsProject> prjList = new ArrayList<>();
                for (GpromsProject gpj : gpjs) {
                    if (!libs.contains(gpj.getName())) {
                        // Not a library
                        prjList.add(gpj);
                    }
                }
                gpjs = prjList.toArray(new GpromsProject[prjList.size()]);
            }
        }
        if (m_PreExistingProjects != null && !m_PreExistingProjects.isEmpty()) {
            // Weed out pre-existing projects
            ArrayList<GpromsProject> prjList = new ArrayList<>();
            for (GpromsProject gpj : gpjs) {
                if (!m_PreExistingProjects.contains(gpj)) {
                    prjList.add(gpj);
                }
            }
            loadedProjects = prjList.toArray(new GpromsProject[prjList.size()]);
        } else {
            loadedProjects = gpjs;
        }
        if (loadedProjects == null || loadedProjects.length == 0) {
            // No projects => nothing to process
            return;
        }
        
        Boolean seqVal = XMLUtilities.getNodeBoolean(m_XPath, ATTR_SEQUENTIAL, m_Root);
        Boolean aoVal = XMLUtilities.getNodeBoolean(m_XPath, ATTR_ALL_OVERRIDE, m_Root);
        // An absent root attribute means false.
        boolean seq = (seqVal != null) ? seqVal : false;
        boolean ao = (aoVal != null) ? aoVal : false;
        
        // Mapping of AutoRunProjects
        m_AutoRunProjects = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        
        // For each model (i.e. non-library)
        for (GpromsProject gpj : loadedProjects) {
            // Models are, initially at least, created with the Model-Wide
            // specified (or default) overrides
            m_AutoRunProjects.put(gpj.getName(), new AutoRunProject(gpj, this, seq, ao));
        }
        
        try {
            // To preserve the order of the specified autorun projects
            Map<String, AutoRunProject> orderedProjects = new LinkedHashMap<>();
            
            // Process the model/projects using "project" <elements>
            NodeList nl = (NodeList) m_XPath.evaluate("project", m_Root, XPathConstants.NODESET);
            for (int i = 0; i < nl.getLength(); i++) {
                Element pj = (Element) nl.item(i);
                String name = m_XPath.evaluate("@name", pj);
                String pjName = getResourceName(name);
                if (pjName.length() == 0) {
                    continue;
                }
                // Only projects loaded by this run qualify: not libraries and not pre-existing.
                if (isProjectLoaded(pjName)) {
                    AutoRunProject arp = m_AutoRunProjects.get(pjName);
                    // Preserve the order of the autorun projects
                    orderedProjects.put(pjName.toLowerCase(), arp);
                    // Set sequential and all override flags at the project level (targeted)
                    Boolean seqVal2 = XMLUtilities.getNodeBoolean(m_XPath, ATTR_SEQUENTIAL, pj);
                    if (seqVal2 != null) {
                        arp.setSequential(seqVal2);
                    }
                    Boolean aoVal2 = XMLUtilities.getNodeBoolean(m_XPath, ATTR_ALL_OVERRIDE, pj);
                    if (aoVal2 != null) {
                        arp.setAllOverride(aoVal2);
                    }
                    // Update case options (model wide, and overridden)
                    arp.updateCaseOptions(getCaseOptions(pj));
                    // Now look for task specifications
                    for (TaskKind taskKind : TaskKind.values()) {
                        createTasks(arp, taskKind, pj);
                    }
                } else {
                    Debug.log(MSG_PREFIX + "Project <" + name + "> was not loaded");
                }
            }
            // Process the model/projects using "case" <elements>
            NodeList cl = (NodeList) m_XPath.evaluate("case", m_Root, XPathConstants.NODESET);
            for (int i = 0; i < cl.getLength(); i++) {
                Element pj = (Element) cl.item(i);
                // Case elements target the project through @projectname, not @name.
                String name = m_XPath.evaluate("@projectname", pj);
                String pjName = getResourceName(name);
                if (pjName.length() == 0) {
                    continue;
                }
                if (isProjectLoaded(pjName)) {
                    AutoRunProject arp = m_AutoRunProjects.get(pjName);
                    // Preserve the order of the autorun projects
                    orderedProjects.put(pjName.toLowerCase(), arp);
                    // Set sequential and all override flags at the project level (targeted)
                    Boolean seqVal2 = XMLUtilities.getNodeBoolean(m_XPath, ATTR_SEQUENTIAL, pj);
                    if (seqVal2 != null) {
                        arp.setSequential(seqVal2);
                    }
                    Boolean aoVal2 = XMLUtilities.getNodeBoolean(m_XPath, ATTR_ALL_OVERRIDE, pj);
                    if (aoVal2 != null) {
                        arp.setAllOverride(aoVal2);
                    }
                    // Update case options (model wide, and overridden)
                    arp.updateCaseOptions(getCaseOptions(pj));
                    // Now look for task specifications
                    for (TaskKind taskKind : TaskKind.values()) {
                        createTasks(arp, taskKind, pj);
                    }
                } else {
                    Debug.log(MSG_PREFIX + "Project <" + name + "> was not loaded");
                }
            }
            // Check for any other tasks located directly below the root element.
            for (TaskKind taskKind : TaskKind.values()) {
                createTasks(taskKind, m_Root);
            }
            // Perform any unperformed (i.e. un-ordered) autorun projects
            for (Map.Entry<String, AutoRunProject> entry : m_AutoRunProjects.entrySet()) {
                String name = entry.getKey().toLowerCase();
                if (!orderedProjects.containsKey(name)) {
                    orderedProjects.put(name, entry.getValue());
                }
            }
            // Perform the autorun process
            for (AutoRunProject arp : orderedProjects.values()) {
                Project proj = arp.getProject();
                URL purl = proj.getURL();
                // "???" is shown when the project has no URL.
                String pinf = "???";
                if (purl != null) {
                    pinf = StringUtils.getDecodedURLString(purl);
                }
                Debug.log(MSG_PREFIX + "Processing autorun project '" + proj.getName() + "' => " + pinf);
                arp.perform();
            }
        } catch (XPathExpressionException ex) {
            Debug.caught(ex);
        }
    }
    
    /**
     * Never returns null. Libraries that are missing, unreadable or empty are logged and skipped,
     * and the files of the others are returned.
     */
    private static List<File> getLibraryFiles(List<String> libraries) {
        assert libraries != null;
        // root directory containing libraries
        File librariesDir = LibraryProvider.getLibrariesDirectory();
        // get all files for each library
        List<File> files = new ArrayList<>();
        for (String library : libraries) {
            // library directory
            File libraryDir = new File(librariesDir, library);
            List<File> libFiles = getProjectFilesForLibrary(libraryDir, true);
            if (libFiles == null) {
                Debug.log(MSG_PREFIX + "Error accessing library '" + library + "'.");
            } else if (libFiles.isEmpty()) {
                Debug.log(MSG_PREFIX + "Library '" + library + "' is empty.");
            } else {
                files.addAll(libFiles);
            }
        }
        return files;
    }
    
    /**
     * Returns null when the directory cannot be read and no fallback applies. A name containing
     * spaces is retried once with underscores, e.g. "My Lib" becomes "My_Lib". checkSimilar=false
     * stops a second retry.
     */
    private static List<File> getProjectFilesForLibrary(File libraryDir, boolean checkSimilar) {
        // Files for library
        File[] libFiles = null;
        // check for project files in directory
        if (libraryDir.isDirectory() && libraryDir.canRead()) {
            libFiles = libraryDir.listFiles(LibraryProvider.LIBRARY_PROJECT_FILE_FILTER);
        } else if (checkSimilar && libraryDir.getName().indexOf(' ') != -1){
            // check for directory with '_' instead of ' '
            File parentDir = libraryDir.getParentFile();
            if (parentDir == null) {
                return null;
            }
            libraryDir = new File(parentDir, libraryDir.getName().replace(' ', '_'));
            return getProjectFilesForLibrary(libraryDir, false);
        }
        return libFiles == null ? null : Arrays.asList(libFiles);
    }
    
    private void createTasks(AutoRunProject arp, TaskKind task, Element project) throws XPathExpressionException {
        // Get all the task elements of the given type
        NodeList nl = (NodeList) m_XPath.evaluate(task.getTaskName(), project, XPathConstants.NODESET);
        // For each task
        for (int i = 0; i < nl.getLength(); i++) {
            Element el = (Element) nl.item(i);
            createTask(arp, task, el);
        }
    }
    
    private void createTasks(TaskKind task, Element root) throws XPathExpressionException {
        // Get all the task elements of the given type
        NodeList nl = (NodeList) m_XPath.evaluate(task.getTaskName(), root, XPathConstants.NODESET);
        AutoRunProject arp;
        for (int i = 0; i < nl.getLength(); i++) {
            Element el = (Element) nl.item(i);
            // See whether the task specification identifies the target project
            String attrVal = StringUtils.getSysExpandedString(XMLUtilities.getNodeValue(m_XPath, "@project", el));
            if (attrVal == null) {
                // No project specification => perform this autorun on all projects
                for (AutoRunProject arp2 : m_AutoRunProjects.values()) {
                    createTask(arp2, task, el);
                }
            } else {
                String pjName = getResourceName(attrVal);
                if (pjName.length() == 0) {
                    continue;
                }
                if (isProjectLoaded(pjName)) {
                    arp = m_AutoRunProjects.get(pjName);
                    createTask(arp, task, el);
                } else {
                    Debug.log(MSG_PREFIX + "Project \"" + attrVal + "\" was not loaded");
                    continue;
                }
            }
        }
    }
    
    private boolean isProjectLoaded(String projectName) {
        // Membership is case-insensitive through the map's comparator.
        return m_AutoRunProjects != null && m_AutoRunProjects.containsKey(projectName);
    }
    private void createTask(AutoRunProject arp, TaskKind task, Element context) throws XPathExpressionException {
        switch (task) {
            case SIMULATE:
                createSimulateTask(arp, context);
                break;
            case OPTIMISE:
            // Both spellings feed the same optimise manager.
            case OPTIMIZE:
                createOedTask(arp, arp.getOptimiseMgr(), context, OptimiseTask.class);
                break;
            case ESTIMATE:
                createOedTask(arp, arp.getEstimateMgr(), context, EstimateTask.class);
                break;
            case DESIGN:
                createOedTask(arp, arp.getDesignMgr(), context, DesignTask.class);
                break;
            case EXPORT:
                createExportTask(arp, context);
                break;
        }
    }
    
    /**
     * Process a simulate task.
     *
     * @param simTask
     * @throws XPathExpressionException
     */
    private void createSimulateTask(AutoRunProject arp, Element simTask) throws XPathExpressionException {
        ActivityManager<ProcessEntity> simMgr = arp.getSimulateMgr();
        // Pick up any overriding case options for this simulate task
        CaseOptions caseOpts = getCaseOptions(simTask);
        // performip="..."
        String ipOption = XMLUtilities.getNodeValue(m_XPath, "@performip", simTask);
        // performip alone is enough to create case options.
        if (ipOption != null) {
            if (caseOpts == null) {
                caseOpts = new CaseOptions();
            }
            caseOpts.setIPOption(ipOption);
        }
        // <process> & <experiment> elements
        NodeList processNl = (NodeList) m_XPath.evaluate("process", simTask, XPathConstants.NODESET);
        NodeList experimentNl = (NodeList) m_XPath.evaluate("experiment", simTask, XPathConstants.NODESET);
        int numOfProcesses = processNl.getLength();
        int numOfExperiments = experimentNl.getLength();
        if (numOfProcesses == 0 && numOfExperiments == 0) {
            // No specific simulates specified
            simMgr.setRunAll(true);
            simMgr.updateCaseOptions(caseOpts, false);
            return;
        }
        if (numOfProcesses != 0) {
            SimulateProcessTask spt = new SimulateProcessTask();
            spt.setAutoRunProject(arp);
            spt.updateCaseOptions(caseOpts);
            for (int i = 0; i < numOfProcesses; i++) {
                Element el = (Element) processNl.item(i);
                String process = el.getTextContent().trim();
                if (process.length() > 0) {
                    spt.addEntity(process);
                }
            }
            simMgr.addTask(spt);
        }
        if (numOfExperiments != 0) {
            SimulateExperimentTask sxt = new SimulateExperimentTask();
            sxt.setAutoRunProject(arp);
            sxt.updateCaseOptions(caseOpts);
            for (int i = 0; i < numOfExperiments; i++) {
                Element el = (Element) experimentNl.item(i);
                String experiment = el.getTextContent().trim();
                if (experiment.length() > 0) {
                    sxt.addEntity(experiment);
                }
            }
            simMgr.addTask(sxt);
        }
    }
    
    /**
     * Process an Optimise, Estimate or Design task.
     *
     * @param arp the autorun project
     * @param actMgr the activity manager for the task kind
     * @param task the task element
     * @param taskClz the class of the task to create
     * @throws XPathExpressionException
     */
    private <T extends ActivityTask> void createOedTask(
        AutoRunProject arp, ActivityManager<? extends ActivityEntity> actMgr, Element task, Class<T> taskClz)
        throws XPathExpressionException {
        // Pick up any overriding case options for this task
        CaseOptions caseOpts = getCaseOptions(task);
        // <entity> elements
        NodeList entities = (NodeList) m_XPath.evaluate(ELEM_ENTITY, task, XPathConstants.NODESET);
        int numOfEntities = entities.getLength();
        // No entity elements means every activity of this kind runs with these options.
        if (numOfEntities == 0) {
            // No named activities specified
            actMgr.setRunAll(true);
            actMgr.updateCaseOptions(caseOpts, false);
            // Return as we cannot have any tasks specified
            return;
        }
        try {
            // The task class needs an accessible no-arg constructor. If creation fails, the
            // failure is logged and the task is dropped.
            T act = taskClz.newInstance();
            act.setAutoRunProject(arp);
            act.updateCaseOptions(caseOpts);
            for (int i = 0; i < numOfEntities; i++) {
                Element el = (Element) entities.item(i);
                String entity = el.getTextContent().trim();
                if (entity.length() > 0) {
                    act.addEntity(entity);
                }
            }
            actMgr.addTask(act);
        } catch (InstantiationException ex) {
            Debug.caught(ex);
        } catch (IllegalAccessException ex) {
            Debug.caught(ex);
        }
    }
    
    /**
     * Process an export task.
     *
     * @param expTask
     * @throws XPathExpressionException
     */
    private void createExportTask(AutoRunProject arp, Element expTask) throws XPathExpressionException {
        ExportOptions expOpts = getExportOptions(expTask);
        // <entity> elements with optional @type
        NodeList entities = (NodeList) m_XPath.evaluate(ELEM_ENTITY, expTask, XPathConstants.NODESET);
        int numOfEntities = entities.getLength();
        // No entity elements means the whole project is exported.
        if (numOfEntities == 0) {
            arp.setExportProject(true);
            arp.updateExportOptions(expOpts, false);
            return;
        }
        ExportTask ept = new ExportTask();
        ept.setAutoRunProject(arp);
        ept.updateExportOptions(expOpts);
        for (int i = 0; i < numOfEntities; i++) {
            Element el = (Element) entities.item(i);
            String entity = el.getTextContent().trim();
            if (entity.length() > 0) {
                // The type may be absent, in which case null is passed.
                String kind = XMLUtilities.getNodeValue(m_XPath, "@type", el);
                ept.addEntity(entity, kind);
            }
        }
        arp.addExportTask(ept);
    }
    
    /**
     * Check for an overriding or model specific CaseOptions
     *
     * @param context
     * @return the case options, or null if none are specified
     */
    private CaseOptions getCaseOptions(Element context) {
        if (context != null) {
            // includetrajectory="true|false" retaindir="true|false" releaselicense="true|false" reportinginterval="123.45"
            Boolean includeTraj = XMLUtilities.getNodeBoolean(m_XPath, "@includetrajectory", context);
            Boolean retainDir = XMLUtilities.getNodeBoolean(m_XPath, "@retaindir", context);
            Boolean releaseLic = XMLUtilities.getNodeBoolean(m_XPath, "@releaselicense", context);
            String repIv = XMLUtilities.getNodeValue(m_XPath, "@reportinginterval", context);
            if (includeTraj != null || retainDir != null || releaseLic != null || repIv != null ) {
                CaseOptions caseOpts = new CaseOptions();
                caseOpts.setIncludeTrajectory(includeTraj);
                caseOpts.setRetainDir(retainDir);
                caseOpts.setReleaseLicense(releaseLic);
                if (repIv != null && repIv.length() > 0) {
                    try {
                        caseOpts.setReportingInterval(Double.valueOf(repIv));
                    } catch (NumberFormatException ex) {
                        // Ignore
                    }
                }
                return caseOpts;
            }
        }
        return null;
    }
    
    /**
     * Check for an overriding or model specific ExportOptions
     *
     * @param context
     * @return the export options, or null if none are specified
     */
    private ExportOptions getExportOptions(Element context) {
        if (context != null) {
            // password="..." decrypt="..." dir="..." filename="..." xref="true|false"
            String enc = XMLUtilities.getNodeValue(m_XPath, "@password", context);
            String dec = XMLUtilities.getNodeValue(m_XPath, "@decrypt", context);
            // Get the 'dir' value and transform if necessary.
            String dir = StringUtils.getSysExpandedString(XMLUtilities.getNodeValue(m_XPath, "@dir", context), true);
            String name = StringUtils.getSysExpandedString(XMLUtilities.getNodeValue(m_XPath, "@filename", context), true);
            Boolean xRef = XMLUtilities.getNodeBoolean(m_XPath, "@xref", context);
            if (enc != null || dec != null || dir != null || name != null || xRef != null) {
                ExportOptions expOpts = new ExportOptions();
                expOpts.setEncryptPassword(enc);
                expOpts.setDecryptPassword(dec);
                expOpts.setExportDir(dir);
                expOpts.setExportFileName(name);
                expOpts.setXRef(xRef);
                return expOpts;
            }
        }
        return null;
    }
    
    /**
     * Helper method to return a "model name" from the specified string.
     *
     * @param resource the name of a model, possibly including a path or
     * extension
     * @return the string from which the pathname and extension are stripped
     */
    private static String getResourceName(String resource) {
        return FileUtilities.trimExtension(FileUtilities.getResourceFile(resource).getName());
    }
    
    public boolean shouldCloseOnFinish() {
        return m_CloseOnFinish;
    }
    
    public void setCloseOnFinish(boolean closeAll) {
        this.m_CloseOnFinish = closeAll;
    }

    /**
     * @return the dir
     */
    public String getDir() {
        return m_Dir;
    }

    /**
     * @param dir the dir to set
     */
    public void setDir(String dir) {
        this.m_Dir = dir;
    }
    
    public boolean shouldExitOnFinish() {
        // An absent exitonfinish attribute means false.
        return m_ExitOnFinish != null && m_ExitOnFinish;
    }
    
    public Boolean getExitOnFinish() {
        return m_ExitOnFinish;
    }
    
    public void setExitOnFinish(Boolean exitOnFinish) {
        this.m_ExitOnFinish = exitOnFinish;
    }
    
    public Boolean getFailOnError() {
        return m_FailOnError;
    }
    
    public void setFailOnError(Boolean failOnError) {
        m_FailOnError = failOnError;
    }
    
    public boolean shouldLoadPML() {
        return m_LoadPML != null && m_LoadPML;
    }
    
    public Boolean getLoadPML() {
        return m_LoadPML;
    }
    
    public void setLoadPML(Boolean loadPML) {
        m_LoadPML = loadPML;
    }
    
    public String getAutoRunName() {
        return m_AutoRunName;
    }
    
    public void setAutoRunName(String name) {
        m_AutoRunName = name;
    }
    
    public boolean shouldSaveCases() {
        return m_SaveCases != null && m_SaveCases;
    }
    
    public Boolean getSaveCases() {
        return m_SaveCases;
    }
    
    public void setSaveCases(Boolean saveCases) {
        m_SaveCases = saveCases;
    }
    
    public boolean shouldExportOutput() {
        return m_ExportOutput != null && m_ExportOutput;
    }
} // end class AutoRunManager

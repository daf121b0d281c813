/*
 * Acts as the root grain of the grain tree, with projects as its children, and as the hub that
 * tells SessionListeners about changes to that tree. The constructor loads the most-recently-used
 * project list from the "recentProjects" preference and attaches a GrainTreeModel whose events the
 * inner SessionEventGenerator turns into grain structure notifications. Projects are opened
 * through registered ProjectLoaders, picked by the file type of the URL. close() first gives
 * listeners a chance to veto, then saves the recent list and preferences and finishes the shutdown
 * on a separate thread that ends in System.exit.
 */
package valviza.commonkit.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;

import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gpromskit.models.ClosedProject;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;
import valviza.grain.event.SessionListener;
import valviza.grain.event.SessionRecentProjectsEvent;
import valviza.gserver.KernelManager;
import valviza.jni.os.NativeToolkit;
import valviza.userprefs.IUserPreferencesManager;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.CheckedRunnable;
import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.ProfilerLocator;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.PSESwingUtilities;

public class Session extends SimpleGroup {

    // <editor-fold defaultstate="collapsed" desc="private variables">
    private IUserPreferencesManager m_UserPreferencesManager;
    /**
     * Human Readable Type of the Session
     */
    public static final String HR_TYPE = "SESSION";
    /**
     * Name of Session
     */
    public static final String DEFAULT_SESSION_NAME = "session";
    /**
     * Vetoable property fired when the session is closing
     */
    public static final String SESSION_CLOSING_PROPERTY = "sessionClosing";
    public static final String PROJECT_TITLE = "projectTitle";
    /**
     * List of most recently used project URLs
     */
    private ArrayList<URL> m_RecentProjectsList = new ArrayList<URL>();

    /**
     * Maximum length of the recent projects list when the "numberOfMRUP" preference is not set.
     */
    private static final int DEFAULT_NUM_MRU_PROJECTS = 4;

    /**
     * Seeds m_AllowedProjects, so a new session accepts ClosedProject children before any project
     * class is registered with addAllowedProject.
     */
    public static final ImmutableSet<Class<? extends Grain>> INITIAL_CHILD_CLASSES = ImmutableSet.<Class<? extends Grain>>of(
            ClosedProject.class
    );

    /**
     * Registration order is search order: getProjectLoader and getProjectLoaderToImport return the
     * first loader that accepts the file type.
     */
    private LinkedList<ProjectLoader> m_ProjectLoaders = new LinkedList<ProjectLoader>();
    private SessionEventGenerator m_SessionEventGenerator = new SessionEventGenerator();

    /**
     * Listens on the session's GrainTreeModel and turns each Swing tree model event into the
     * matching SessionListener notification; node-change events are ignored.
     */
    private class SessionEventGenerator implements TreeModelListener {

        public void treeNodesChanged(TreeModelEvent e) {
        }

        /**
         * Each inserted child and every grain its depthFirstEnumeration yields are reported
         * together as added, with empty deleted-path and deleted-class arrays.
         */
        public void treeNodesInserted(TreeModelEvent e) {
            Object[] kids = e.getChildren();
            ArrayList<Grain> allGrains = new ArrayList<Grain>();

            for (int i = 0; i != kids.length; i++) {
                final Grain g = (Grain) kids[i];
                Enumeration<Grain> en = g.depthFirstEnumeration();
                while (en.hasMoreElements()) {
                    allGrains.add(en.nextElement());
                }
            }

            Grain[] grains = new Grain[allGrains.size()];
            allGrains.toArray(grains);
            fireGrainStructureChange(grains, new String[0], new Class<?>[0]);
        }

        /**
         * Removed grains are reported by path string: the toString of each element of the event
         * path followed by ':', then the grain's name. With path elements printing as "session"
         * and "P", removing grain "M" gives "session:P:M".
         */
        public void treeNodesRemoved(TreeModelEvent e) {
            StringBuilder base = new StringBuilder();
            Object[] path = e.getPath();
            for (int i = 0; i != path.length; i++) {
                base.append(path[i]);
                base.append(':');
            }

            Object[] treeChildren = e.getChildren();
            final int childCount = treeChildren.length;
            String[] deletedPaths = new String[childCount];
            // Filled in step with deletedPaths, so index i of both arrays describes the same
            // removed grain.
            Class<?>[] delClasses = new Class<?>[childCount];

            for (int i = 0; i != childCount; i++) {
                Grain grain = (Grain) treeChildren[i];
                deletedPaths[i] = base.toString() + grain.getName();
                delClasses[i] = grain.getClass();
            }
            fireGrainStructureChange(new Grain[0], deletedPaths, delClasses);
        }

        /**
         * A structure change carries no detail about which grains changed, so listeners receive
         * the catch-all event.
         */
        public void treeStructureChanged(TreeModelEvent e) {
            fireAllGrainStructureChange();
        }
    }
    /**
     * Mutable and open to duplicates; getAllowedChildren hands out an immutable copy, in which
     * duplicates collapse.
     */
    private List<Class<? extends Grain>> m_AllowedProjects = Lists.newArrayList(INITIAL_CHILD_CLASSES);
    private GrainComparator m_TreeComparator = new GrainComparator();
    private final EventBus m_SessionEventBus;

    // </editor-fold>
    /**
     * Creates the session and loads the recent projects list from the user preferences.
     *
     * @param prefsMgr
     */
    public Session(IUserPreferencesManager prefsMgr) {
        super(DEFAULT_SESSION_NAME, HR_TYPE, null);

        m_UserPreferencesManager = prefsMgr;

        // The stored list is walked from last to first because addRecentProject puts each URL at
        // the top, so the stored order comes back unchanged: for "A,B,C" the list grows [C],
        // [B,C], [A,B,C]. If the limit is 2, C is dropped, keeping the first stored entries.
        // Malformed entries are logged and skipped.
        final List<String> urlList = prefsMgr.getUserPreferences().getStrings("recentProjects", "");
        for (ListIterator<String> iter = urlList.listIterator(urlList.size());
                iter.hasPrevious();) {
            try {
                URL url = new URL(iter.previous());
                addRecentProject(url);
            } catch (MalformedURLException ex) {
                Debug.caught(ex);
            }
        }

        // The listener is attached before the model becomes the user object, so events the model
        // fires once installed reach SessionEventGenerator.
        final GrainTreeModel tree = new GrainTreeModel(this);
        tree.addTreeModelListener(m_SessionEventGenerator);
        setUserObject(tree);

        m_SessionEventBus = new EventBus();

        Debug.log("Session initialised");
    }

    @Override
    public String getTitle() {
        return PSEResource.getInstance().getString(PROJECT_TITLE);
    }

    /**
     * If any listener vetoes SESSION_CLOSING_PROPERTY, close returns before anything is saved or
     * shut down.
     */
    public void close() {

        try {
            fireVetoableChange(SESSION_CLOSING_PROPERTY, false, true);
        } catch (PropertyVetoException ex) {
            Debug.log("Application exit was veto'd. Message=" + ex.getMessage());
            return;
        }

        printAndLog(ServiceLocator.get(ProductIdentity.class).getProductName() + " shutting down...");
        // Must run before storeUserPreferences: it only writes the list into the preferences
        // object, and the next call persists it.
        saveRecentProjectsList();
        m_UserPreferencesManager.storeUserPreferences();

        // Only asks background tasks to stop; the wait for them happens on the thread started
        // below, so close returns to its caller without blocking.
        BackgroundTaskManager.getInstance().shutdown();

        NativeToolkit.clearStatus();
        Debug.log(NativeToolkit.getMessage());

        if (Debug.isDebugging()) {
            dumpServiceLocatorContents();
        }

        Runnable systemExitTask = new Runnable() {
            @Override
            public void run() {

                // An interrupted wait is logged and shutdown continues, so the kernel and object
                // server are still destroyed and the process still exits.
                try {
                    BackgroundTaskManager.getInstance().awaitShutdown();
                } catch (InterruptedException e) {
                    Debug.caught(e);
                }

                ServiceLocator.get(KernelManager.class).destroy();
                ServiceLocator.get(ObjectServerManager.class).destroy();

                Debug.log("Profiling statistics...\n" + ProfilerLocator.get());
                printAndLog(ServiceLocator.get(ProductIdentity.class).getProductName() + " has shut down!");

                Debug.disconnectRemoteLogging();
                Debug.closeLog();
                System.exit(0);
            }
        };

        Thread t = new Thread(systemExitTask);
        t.start();
    }

    /**
     * Joins the URLs with commas in list order, most recent first; the separator is empty before
     * the first entry, so [a, b] gives "a,b" and an empty list gives "".
     */
    private void saveRecentProjectsList() {
        StringBuilder sb = new StringBuilder();
        String separator = "";
        for (URL purl : m_RecentProjectsList) {
            final String projStr = StringUtils.getNonStrictURLString(purl);
            sb.append(separator).append(projStr);
            separator = ",";
        }
        m_UserPreferencesManager.getUserPreferences().putString("recentProjects", sb.toString());
    }

    private void dumpServiceLocatorContents() {
        String NEWLINE = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append("Contents of ServiceLocator:").append(NEWLINE);
        String[] serviceNames = ServiceLocator.getServiceNamesInAlphabeticalOrder();
        for (String name : serviceNames) {
            sb.append("    ").append(name).append(NEWLINE);
        }
        Debug.log(sb.toString().trim());
    }

    /**
     * Prints the specified message to the console (System.out) and writes it to
     * the log (unless the log is already written to standard output).
     *
     * @param message the text to print.
     */
    private void printAndLog(String message) {
        System.out.println(message);
        // Skipped when the log already goes to standard output, since the message would otherwise
        // appear twice.
        if (!Debug.usingStdOut()) {
            Debug.log(message, 0);
        }
    }

    public void addAllowedProject(Class<? extends Project> type) {
        m_AllowedProjects.add(type);
    }

    @Override
    public Set<Class<? extends Grain>> getAllowedChildren() {
        return ImmutableSet.copyOf(m_AllowedProjects);
    }

    public void addProject(final Project project) throws ProjectCreationException {

        // add runs inside a CheckedRunnable typed with ProjectCreationException, the checked
        // exception this method declares.
        PSESwingUtilities.invokeAndCheckNoOtherExceptions(new CheckedRunnable<ProjectCreationException>(ProjectCreationException.class) {
            @Override
            public void runChecked() throws ProjectCreationException {
                add(project);
            }
        });
    }

    public List<Project> getProjects() {
        ArrayList<Project> projects = new ArrayList<Project>();

        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            // Every child is cast to Project, so a child of any other class would throw
            // ClassCastException here and in getNumberOfLibraryProjects.
            Project p = (Project) e.nextElement();
            projects.add(p);
        }

        // The list is freshly built on each call and returned read-only.
        return Collections.unmodifiableList(projects);
    }

    public int getNumberOfLibraryProjects() {
        int noLibraries = 0;

        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            Project p = (Project) e.nextElement();
            if (p.isLibraryProject()) {
                noLibraries++;
            }
        }
        return noLibraries;
    }

    // <editor-fold defaultstate="collapsed" desc=" Tree manipulation methods ">
    public Comparator<Grain> getTreeComparator() {
        return m_TreeComparator;
    }

    /**
     * Registers the ProjectLoader unless it is already registered.
     *
     * @param loader the ProjectLoader to be added to the list.
     */
    public void addProjectLoader(ProjectLoader loader) {
        // Duplicates are judged by equals, so registering an equal loader twice has no effect on
        // search order.
        if (!m_ProjectLoaders.contains(loader)) {
            m_ProjectLoaders.add(loader);
        }
    }

    public void removeProjectLoader(ProjectLoader loader) {
        m_ProjectLoaders.remove(loader);
    }

    public boolean isProjectLoaderAvailableFor(URL url) {
        return getProjectLoader(url) != null;
    }

    /**
     * Returns null both for an unknown file type and when no registered loader's canLoad accepts
     * the type.
     */
    public ProjectLoader getProjectLoader(URL url) {
        FileType type = FileType.getFileTypeFor(url);
        if (FileType.UNKNOWN_FILETYPE.equals(type)) {
            return null;
        }

        for (ProjectLoader projectLoader : m_ProjectLoaders) {
            if (projectLoader.canLoad(type)) {
                return projectLoader;
            }
        }
        return null;
    }

    /**
     * Gets the associated ProjectLoader for the specified URL.
     *
     * @param url the URL of the file or project that is needed to be imported.
     *
     * @return the ProjectLoader for the specified URL.
     */
    public ProjectLoader getProjectLoaderToImport(URL url) {
        // Unlike getProjectLoader, this throws UnsupportedFileTypeException instead of returning
        // null, and asks canImport rather than canLoad.
        Preconditions.checkNotNull(url);

        FileType type = FileType.getFileTypeFor(url);
        if (FileType.UNKNOWN_FILETYPE.equals(type)) {
            throw new UnsupportedFileTypeException();
        }

        for (ProjectLoader projectLoader : m_ProjectLoaders) {
            if (projectLoader.canImport(type)) {
                return projectLoader;
            }
        }
        throw new UnsupportedFileTypeException();
    }

    public Project openProject(URL url) throws ProjectCreationException {
        // When FileUtilities finds an on-disk URL it replaces the given one, and both the loader
        // lookup and the load use it.
        URL urlOnDisk = FileUtilities.getUrlOfFileOnDisk(url);
        if (urlOnDisk != null) {
            url = urlOnDisk;
        }

        ProjectLoader projectLoader = getProjectLoader(url);
        if (projectLoader == null) {
            throw new ProjectCreationException("Unknown or invalid file type");
        }

        // The opening message goes to the file console before loading, so it appears even if the
        // loader then fails; the result is neither added to the session nor recorded as recent
        // here.
        ServiceLocator.get(ConsoleProvider.class).getFileConsole().println("Opening " + FileUtilities.getDecodedPath(url));
        Project result = projectLoader.openProject(url);
        assert result != null;
        return result;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" URL methods ">

    public void addRecentProjects(Project[] projects) {
        // Projects without a URL are skipped rather than passed on to addRecentProject, which
        // rejects null.
        for (Project p : projects) {
            URL url = p.getURL();
            if (url != null) {
                addRecentProject(url);
            }
        }
    }

    /**
     * This method adds the given URL to the top of the List of most recently
     * used URLs.
     * <p>
     * If this URL is already in the list, it moves it to the top.
     * If the list is already too long, it removes items from the end to
     * shorten it. The maximum length is taken from the "numberOfMRUP" user
     * preference, defaulting to DEFAULT_NUM_MRU_PROJECTS.
     *
     * @param url To be added.
     */
    public void addRecentProject(URL url) {
        if (url == null) {
            throw new NullPointerException();
        }

        // Snapshot taken before any change, used both to decide whether to notify and as the
        // event's previous list.
        List<URL> before = new ArrayList<URL>(m_RecentProjectsList);

        // Search the list to see if the name already exists.
        for (int ii = 0; ii < m_RecentProjectsList.size();) {
            URL enlistedUrl = m_RecentProjectsList.get(ii);
            // If the name matches with a URL already in the list, then
            // remove it.
            if (FileUtilities.getDecodedPathAsFile(url).equals(FileUtilities.getDecodedPathAsFile(enlistedUrl))) {
                m_RecentProjectsList.remove(ii);
            } else {
                ii++;
            }
        }

        // Now add the URL at the top of the list.
        m_RecentProjectsList.add(0, url);

        // If the list is too long, remove items from the end.
        int numberOfProjects = UserPreferencesLocator.get().getInteger("numberOfMRUP", DEFAULT_NUM_MRU_PROJECTS);

        // With the default limit of 4 and four entries already present, adding a new URL makes
        // five and the oldest is dropped. A limit of zero or less empties the list, including the
        // URL just added.
        while (m_RecentProjectsList.size() > numberOfProjects) {
            m_RecentProjectsList.remove(m_RecentProjectsList.size() - 1);
        }

        // Re-adding the URL already on top leaves the list unchanged, so no event is fired.
        if (!before.equals(m_RecentProjectsList)) {
            fireRecentProjectListChanged(before, m_RecentProjectsList);
        }
    }

    /**
     * This method removes the given URL from the list of most recently used
     * URLs.
     * <p>
     * If this URL is not in the list, nothing is updated.
     *
     * @param url To be removed.
     */
    public void removeRecentProject(URL url) {
        List<URL> before = new ArrayList<URL>(m_RecentProjectsList);
        // Uses URL.equals and removes only the first equal entry, unlike the path comparison in
        // addRecentProject.
        if (m_RecentProjectsList.remove(url)) {
            fireRecentProjectListChanged(before, m_RecentProjectsList);
        }
    }

    public URL[] getRecentProjects() {
        // Returns a copy, so changes to the array do not touch the session's list.
        return m_RecentProjectsList.toArray(new URL[m_RecentProjectsList.size()]);
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" DefaultTreeModel methods ">

    public void addSessionListener(SessionListener listener) {
        m_ListenerList.add(SessionListener.class, listener);
    }

    public void removeSessionListener(SessionListener listener) {
        m_ListenerList.remove(SessionListener.class, listener);
    }

    /**
     * The listener array holds pairs of listener class and listener, walked from the end, so
     * listeners registered last are notified first. The event is built once, on the first
     * SessionListener found, and shared with every later one.
     */
    protected void fireGrainStructureChange(Grain[] added, String[] deleted, Class<?>[] deletedClasses) {
        Object[] listeners = m_ListenerList.getListenerList();
        SessionGrainStructureEvent evt = null;
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == SessionListener.class) {
                if (evt == null) {
                    evt = new SessionGrainStructureEvent(this, added, deleted, deletedClasses);
                }
                ((SessionListener) listeners[ii + 1]).sessionGrainStructureChange(evt);
            }
        }
    }

    /**
     * @return the EventBus of this session
     */
    public EventBus getSessionEventBus() {
        return m_SessionEventBus;
    }

    // The event is created only when a listener is about to receive it.
    protected void fireAllGrainStructureChange() {
        Object[] listeners = m_ListenerList.getListenerList();
        SessionGrainStructureEvent evt = null;
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == SessionListener.class) {
                if (evt == null) {
                    evt = new SessionGrainStructureEvent(this);
                }
                ((SessionListener) listeners[ii + 1]).sessionAllGrainStructureChange(evt);
            }
        }
    }

    // Notifies the listeners that the structure below grain g has changed.
    protected void fireStructureChangeFromGivenGrain(Grain g) {
        // No event object is built; the grain itself is passed to each SessionListener.
        Object[] listeners = m_ListenerList.getListenerList();

        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == SessionListener.class) {
                ((SessionListener) listeners[ii + 1]).sessionStructureChangeFromGivenGrain(g);
            }
        }
    }

    protected void fireRecentProjectListChanged(List<URL> before, List<URL> after) {
        Object[] listeners = m_ListenerList.getListenerList();
        SessionRecentProjectsEvent evt = null;
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == SessionListener.class) {
                if (evt == null) {
                    evt = new SessionRecentProjectsEvent(this, before, after);
                }
                ((SessionListener) listeners[ii + 1]).sessionRecentProjectListChange(evt);
            }
        }
    }

    public void fireSessionGrainRenamed(Grain grain) {
        // Built before the loop, so it exists even when no SessionListener is registered.
        final SessionGrainRenameEvent evt = new SessionGrainRenameEvent(this, grain);
        Object[] listeners = m_ListenerList.getListenerList();
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == SessionListener.class) {
                ((SessionListener) listeners[ii + 1]).sessionGrainRenamed(evt);
            }
        }
    }

    public void fireWorkspaceTitleChange(String workspaceTitle) {
        firePropertyChange("workspaceTitle", null, workspaceTitle);
    }
    // </editor-fold>

    @Override
    public <T extends Grain> T findGrain(Class<T> c, String name) {
        // Always throws, whatever the class or name asked for.
        throw new UnsupportedOperationException("Session.findGrain is not supported");
    }

    /**
     * Returns the first child whose name matches ignoring case, or null if none does; a null name
     * throws NullPointerException once there is a child.
     */
    public Project getProject(String name) {
        for (Grain child : getChildren()) {
            if (name.equalsIgnoreCase(child.getName())) {
                return (Project) child;
            }
        }
        return null;
    }

}

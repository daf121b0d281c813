package valviza.commonkit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.omg.CORBA.IntHolder;
import org.xml.sax.helpers.AttributesImpl;

import valviza.gmb.print.GmbPrintUtil;
import valviza.grain.event.GrainIconChangeEvent;
import valviza.grain.event.GrainListener;
import valviza.grain.event.GrainModifiedEvent;
import valviza.grain.event.GrainProtectionEvent;
import valviza.grain.event.GrainRenameEvent;
import valviza.grain.event.GrainSystemReadOnlyEvent;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.InvalidSearchException;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.Searcher;
import valviza.util.ServiceLocator;
import valviza.util.StringPool;
import valviza.util.WriteContext;
import valviza.util.gui.AdornedIcon;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.PSEXMLWriter;

/**
 * Abstract implementation of a Grain.
 */
public abstract class AbstractGrain extends DefaultMutableTreeNode implements Grain {

    public static int PARSER_VERBOSITY = -9;
    static {
        // Boolean.getBoolean reads the system property once at class load, so only gos.debug set
        // to "true", ignoring case, changes the value.
        if (Boolean.getBoolean("gos.debug")) {
            PARSER_VERBOSITY = 9;
        }
    }

    /**
     * The icon for a normal group.
     */
    protected static final String ICON_GROUP = "defaultClosedFolderIcon";

    /** The icon for an entity. */
    protected static final String ICON_ENTITY = "entityIcon";

    /** Adornment indicating that a part or grain tree element is read only. */
    protected static final String ADORNMENT_READ_ONLY = "readOnlyIcon";

    /** An error adornment (used when there are some problems with an entity) */
    protected static final String ADORNMENT_ERROR = "adornError";

    /** A warning adornment (used when there are some problems with an entity) */
    protected static final String ADORNMENT_WARNING = "adornWarning";

    /** An adornment indicating that a part or grain tree element has modifications. */
    protected static final String ADORNMENT_DIRTY = "dirtyIcon";

    /**
     *   An adornment indicating that a part or grain tree element is model protected
     */
    protected static final String ADORNMENT_PROTECTED = "protectedIcon";

    /**
     *   An adornment indicating that a part or grain was encrypted
     */
    protected static final String ADORNMENT_ENCRYPTED = "encryptedIcon";

    /** XML name of the protection password property. */
    private static final String PASSWORD_ATTR = "Password";

    /** XML name of the protection license property. */
    private static final String LICENSE_ATTR = "License";

    /**
     * Runs a replace on the AWT thread and keeps any <code>InvalidSearchException</code>
     * so that it can be rethrown on the calling thread.
     */
    protected static class Replacer implements Runnable {
        private final Searchable m_Searchable;
        private final SearchObject m_SearchObject;
        private final String m_Replace;
        /**
         * Set on the AWT thread and checked by replaceOnAWT once the wait returns.
         */
        private InvalidSearchException m_Exception = null;
        /**
         * Stays false when the replace throws.
         */
        public boolean succeeded = false;

        public Replacer(Searchable searchable, SearchObject searchObject, String rep) {
            m_Searchable = searchable;
            m_Replace = rep;
            m_SearchObject = searchObject;
        }

        @Override
        public void run() {
            try {
                succeeded = m_Searchable.replace(m_SearchObject, m_Replace);
            } catch (InvalidSearchException ex) {
                m_Exception = ex;
            }
        }

        /**
         * Performs the replace on the AWT thread and waits for it.
         *
         * @throws InvalidSearchException if the replace failed
         */
        public void replaceOnAWT() throws InvalidSearchException {
            // Returns only after run() has finished, so both fields are settled when checked
            // below.
            PSESwingUtilities.invokeAndWaitNoExceptions(this);
            if (m_Exception != null) {
                throw m_Exception;
            }
        }
    }

    /**
     * The grain listeners.
     */
    protected EventListenerList m_ListenerList = new EventListenerList();

    /**
     * The modified attribute.
     */
    private boolean m_Modified = false;

    /**
     * Flag indicating if model is allowed to propagate modified changes.
     */
    private boolean m_ModifiedEnabled = false;

    /**
     * The name attribute.
     */
    private String m_Name = null;


    /**
     * The protection state of this model.
     * Will not be null.
     */
    private ModelProtectionState m_ModelProtectionState =
        ModelProtectionState.UNPROTECTED_WITHOUT_FEATURE_NAME;

    /**
     * The original name of the project where this grain came from.
     */
    private String m_OriginalProjectName = null;

    /**
     * The description attribute.
     */
    private String m_Description = "";


    /**
     * The icon attribute.
     */
    private Icon m_Icon = null;

    /**
     * A cache of icons, keyed by image name and adornment names
     */
    private static Map<String, Icon> s_IconCache = new HashMap<String, Icon>();

    /**
     * The user name of the user who created the grain.
     */
    private String m_CreatedBy;

    /**
     * The user name of the user who modified the grain.
     */
    private String m_ModifiedBy;

    /**
     * The created date.
     */
    private long m_CreatedDate;

    /**
     * An optional int value that can be used to state the importance of this grain
     * when compared to others of the same type.
     */
    private int m_GrainPriority = 0;

    /**
     * The modified date.
     */
    private long m_ModifiedDate;

    /** Default tab to display for this grain. */
    private GrainTab m_DefaultTab = null;

    /**
     * The selected print selection for the grain
     */
    private String m_PrintSelection = null;

    /**
     * The problems known for this grain, by kind.
     */
    private GrainProblems m_Problems = GrainProblems.NONE;



    /** Cache for properties of each of the grain classes */
    private static Map<Class<?>, List<GrainPropertyDescriptor>> s_CachedProperties =
        new HashMap<Class<?>, List<GrainPropertyDescriptor>>();



    /* ********************************************************************
     *                                                                    *
     *                         INSTALLATION METHODS                       *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Handler to use when a <code>GrainNamingException</code> is raised
     * while renaming during a replace.
     */
    private static ExceptionHandler s_RenameGrainExceptionHandler = new NullExceptionHandler();

    /**
     * The handler is static and shared by all grains. It is used only when a name replacement is
     * rejected.
     */
    public static void installRenameGrainExceptionHandler(ExceptionHandler h) {
        s_RenameGrainExceptionHandler = h;
    }

    /* ********************************************************************
     *                                                                    *
     *                         CONSTRUCTOR METHODS                        *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Constructs a new grain with the specified name. The grain does not allow children.
     */
    public AbstractGrain(String name) {
        this(name, false);
    }

    /**
     * Constructs a new grain with the specified name and <code>allowsChildren</code> flag.
     */
    public AbstractGrain(String name, boolean allowsChildren) {
        // The user object starts as null, so getTreeModel returns null until one is set. The
        // superclass constructor sets the allowsChildren field directly, so the value chosen here
        // is fixed for the node's lifetime; setAllowsChildren always throws.
        super(null, allowsChildren);
        // Only names set through the constructor are pooled. realSetName stores the string as
        // given.
        m_Name = StringPool.getPooledString(name);
        // Null means "now", so both dates start at construction time.
        setCreatedDate(null);
        setModifiedDate(null);
    }


    /* ********************************************************************
     *                                                                    *
     *                             GETTER METHODS                         *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Returns the tree model stored as the user object of this node.
     *
     * @return the tree model, or null if none is set
     */
    @Override
    public GrainTreeModel getTreeModel() {
        // Fails with ClassCastException if the user object is not a GrainTreeModel.
        return (GrainTreeModel) userObject;
    }

    /**
     * Returns the name of the grain.
     */
    public String getName() {
        return m_Name;
    }

    /**
     * Sets the name of the grain without validation, notification or
     * marking the grain as modified.
     *
     * @param   newName  the new name
     */
    protected void realSetName(String newName) {
        m_Name = newName;
    }

    /**
     * Sets the name of the grain. If the new name is valid and unique
     * within its parent group, the name is set successfully. Otherwise
     * the method fails and a <code>GrainNamingException</code> is thrown.
     *
     * @param   newName         the new name
     * @throws  GrainNamingException
     */
    @Override
    public void setName(String newName) throws GrainNamingException {
        // Renaming must run on the event dispatch thread.
        ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());

        String oldName = getName();
        // Renaming to the identical name is a no-op, with no validation, events or modified mark.
        // A name differing only in case does go ahead. The current name must not be null.
        if (oldName.equals(newName)) {
            return;
        }

        // Both checks run before anything changes, so a rejected name leaves the grain and its
        // listeners untouched.
        throwExceptionIfInvalidName(newName);
        throwExceptionIfDuplicateName(newName);

        realSetName(newName);

        // setModified has no effect unless modification is enabled, but the rename still happens
        // and is still announced.
        setModified();
        // Only a Group parent is told about the rename. A grain with no parent or another parent
        // type skips this.
        if (isChildOfGroup()) {
            getParentGroup().childRenamed();
        }
        // Listeners receive the name actually stored, then the session is told last.
        fireRenamed(oldName, getName());

        Session session = getSession();
        if (session != null) {
            session.fireSessionGrainRenamed(this);
        }
    }


    /**
     * Gets the parent session for this grain
     *
     * @return the parent session, null if not in a session
     */
    @Nullable
    protected Session getSession() {
        // A session is found only when it is the direct parent of the project.
        Project project = getProject();
        if (project != null) {
            TreeNode parentNode = project.getParent();
            if (parentNode instanceof Session) {
                return (Session) parentNode;
            }
        }

        return null;
    }


    /**
     *   Verifies that the given name is not a name already in use in this grains parent group.
     *   Will not function unless this grain is within a group already.
     *   Throws a <code>GrainNamingException</code> if the name is in use.
     *
     *   @param newName the name to verify
     *   @throws  GrainNamingException   if the desired name is already in use.
     */
    @VisibleForTesting
    void throwExceptionIfDuplicateName(String newName) throws GrainNamingException {

        // Make sure that no other child of this grains parent has the same name

        Group group = (Group) getParent();
        // The parent must be a Group or null, since any other parent fails the cast above. A grain
        // with no parent has no siblings to clash with.
        if (group != null) {
            GrainDuplicateNameDetector validator = new GrainDuplicateNameDetector(group, getName(), newName);
            if (validator.isDuplicate()) {
                throw new GrainNamingException(
                "Cannot rename '"
                + getName()
                + "'\n"
                + "because '"
                + newName
                + "' already exists.");
            }
        }
    }


    /**
       Returns a string representation of this grain, it's name.
    */
    @Override
    public String toString() {
        return getName();
    }

    /**
       Returns the description of this grain.
    */
    @Override
    public String getDescription() {
        return m_Description;
    }

    /**
       Sets the description of this grain and fires a description property change.
    */
    @Override
    public void setDescription(String newDescription) {
        debugCheckAWTThread();

        // Unchanged text fires nothing and leaves the modified flag alone.
        if (!m_Description.equals(newDescription)) {
            String oldDescription = m_Description;
            m_Description = newDescription;
            setModified();
            firePropertyChange("description", oldDescription, newDescription);
        }
    }

    /**
     * Returns the default tab for this grain to display.
     */
    @Override
    public String getDefaultTab() {
        return (m_DefaultTab == null) ? null : m_DefaultTab.getKey();
    }

    /**
     * Sets the default tab for this grain .
     */
    public void setDefaultTab(final String tabKey) {
        // Tab names from older files are converted first. Anything else is looked up as a current
        // tab key.
        GrainTab tab = GrainTabCompatibilitySupport.convertPre35TabNameToTabKey(tabKey);
        if (tab == null) {
            tab = GrainTab.getTab(tabKey);
        }

        // An unknown key is ignored and the previous default tab stays.
        if ((tab != null) && (tab != m_DefaultTab)) {
            m_DefaultTab = tab;
            setModified();
        }
    }

    @Override
    public void addGrainListener(GrainListener listener) {
        m_ListenerList.add(GrainListener.class, listener);
    }

    @Override
    public void removeGrainListener(GrainListener listener) {
        m_ListenerList.remove(GrainListener.class, listener);
    }

    /**
     * Returns the icon for this grain, building it if necessary.
     */
    @Override
    public Icon getIcon() {
        // The icon is built lazily and then kept until refreshIcon replaces it.
        if (m_Icon == null) {
            refreshIcon();
        }
        return m_Icon;
    }

    @Override
    public Icon getBaseIcon() {
        // see if unadorned icon is cached
        String baseIconString = getBaseIconString();
        // Unadorned icons share the cache with adorned ones, under the bare base key.
        String keyString = generateCacheKey(baseIconString, null);
        Icon result = getCachedIcon(keyString);

        if (result == null) {
            result = ImageCache.getIcon(baseIconString);
            cacheIcon(keyString, result);
        }
        return result;
    }

    /**
     * Refreshes the icon for this grain. Will reapply all adornments.
     */
    public void refreshIcon() {
        // Use a temp icon so that we can discover if the Icon changes.
        Icon oldIcon = m_Icon;

        String baseIconString = getBaseIconString();
        ArrayList<String> adornmentStrings = getAdornmentIconStrings();

        // see if adorned icon is cached
        String keyString = generateCacheKey(baseIconString, adornmentStrings);
        // Icons are shared by all grains with the same key, so an identical key returns the very
        // same instance. The identity test below therefore sees a change only when the key
        // changed.
        m_Icon = getCachedIcon(keyString);

        if (m_Icon == null) {
            // if this class has an icon entry, use that
            // if not, use the default folder icon for this grain type's project
            Icon baseIcon = ImageCache.getIcon(baseIconString);
            // When there is no icon for the class key, the fallback order is: leaves get the
            // entity icon, then the project's folder icon, then this group's own folder icon, then
            // the default group icon.
            if (baseIcon == null) {
                // entity icon for entities
                // closed folder image for folders
                if (isLeaf()) {
                    baseIcon = ImageCache.getIcon(ICON_ENTITY);
                } else if (getProject() != null) {
                    // The project is used as a Group here, so project classes must be Groups.
                    baseIcon = ((Group) getProject()).getClosedFolderIcon();
                } else if (this instanceof Group) {
                    baseIcon = ((Group) this).getClosedFolderIcon();
                } else {
                    baseIcon = ImageCache.getIcon(ICON_GROUP);
                }
            }

            // transform the icon based on the various grain states
            // such as encrypted, protected, read only and dirty etc.
            m_Icon = AdornedIcon.buildAdornedIconUsingKeys(baseIcon, adornmentStrings);
            cacheIcon(keyString, m_Icon);
        }

        // From here on the icon must not be null, whichever branch produced it.
        ErrorService.errorIfNull(m_Icon);

        // Did we get a new icon? If so fire the change.
        if (oldIcon != m_Icon) {
            // The tree model is notified below even when the icon did not change.
            fireIconChange(oldIcon, m_Icon);
        }

        // Notify the tree
        notifyTreeModelOfChange();
    }

    /**
     * Generates a key to index into the icon cache.
     *
     * @param baseString the key for the base icon
     * @param adornmentStrings the list of icon keys to be added
     * @return a key suitable for a index operation into the icon cache
     */
    protected static String generateCacheKey(String baseString, ArrayList<String> adornmentStrings) {
        if ((adornmentStrings != null) && !adornmentStrings.isEmpty()) {
            // The adornments are sorted, which makes the key independent of their order, and the
            // TreeSet drops duplicates. For example, base "xIcon" with [dirtyIcon, adornError]
            // gives "xIcon$adornError$dirtyIcon".
            Set<String> ordered = Sets.newTreeSet(adornmentStrings);
            return baseString + '$' + Joiner.on('$').join(ordered);
        }

        // A null or empty list gives the bare base string, the same key that getBaseIcon uses.
        return baseString;
    }

    /**
     * Adds an icon to the cache.
     *
     * @param keyString the key used to index the icon
     * @param icon the icon to be cached
     */
    protected static final void cacheIcon(String keyString, Icon icon) {
        // One map is shared by every grain of every class. Entries stay until flushIconCache is
        // called.
        s_IconCache.put(keyString, icon);
    }

    /**
     * Obtains a value from the icon cache.
     *
     * @param keyString a key suitable for locating a previously cached icon in the icon cache
     * @return the found cached icon or null
     */
    protected static final Icon getCachedIcon(String keyString) {
        return s_IconCache.get(keyString);
    }

    /**
     *   Removes all entries from the icon cache.
     */
    public static final void flushIconCache() {
        // Grains keep their current icon after a flush until refreshIcon is called again.
        s_IconCache.clear();
    }

    protected void notifyTreeModelOfChange() {
        GrainTreeModel tm = getTreeModel();
        if (tm != null) {
            final GrainTreeModel capturedTreeModel = tm;
            // The tree model is updated on the event dispatch thread and the caller waits for it.
            PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
                @Override
                public void run() {
                    capturedTreeModel.nodeChanged(AbstractGrain.this);
                }
            });
        }
    }

    /**
       Returns an array of properties supported by this Grain.
     */
    @Override
    public synchronized GrainPropertyDescriptor[] getPropertyInfo() {
        // Descriptors are built once per concrete class, from whichever instance is asked first,
        // and then shared by every instance of that class. Overrides of getPropertyInfo(List) must
        // therefore not depend on instance state.
        List<GrainPropertyDescriptor> cachedProps = s_CachedProperties.get(getClass());
        if (cachedProps == null) {
            cachedProps = new ArrayList<GrainPropertyDescriptor>();
            // Rule 1. Subclasses do NOT have to add base class properties to their list.
            getPropertyInfo(cachedProps);
            ((ArrayList<GrainPropertyDescriptor>) cachedProps).trimToSize();
            s_CachedProperties.put(getClass(), cachedProps);
        }

        // A fresh array is returned on each call, so callers can reorder it without touching the
        // cache. The descriptor objects themselves are shared.
        return cachedProps.toArray(new GrainPropertyDescriptor[cachedProps.size()]);
    }

    /**
       Appends extra properties for this type of grain to the List.
     */
    protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList) {
        // The order of additions here is the order in which properties are written by
        // writeXMLProperties.
        try {
            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Name",
                    getClass(),
                    "getName",
                    null,
                    null,
                    true,
                    false));
            propertiesList.add(
                    new GrainPropertyDescriptor(
                            "Type",
                            getClass(),
                            "getType",
                            null,
                            null,
                            true,
                            false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Created",
                    getClass(),
                    "getCreatedInfo",
                    null,
                    null,
                    true,
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Last modified",
                    getClass(),
                    "getModifiedInfo",
                    null,
                    null,
                    true,
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Project", // DO NOT CHANGE THIS IMPORTANT!
                    getClass(),
                    "getProject",
                    null,
                    null,
                    true,
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Created by",
                    getClass(),
                    "getCreatedBy",
                    "setCreatedBy",
                    "CreatedBy",
                    false,
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Created date",
                    getClass(),
                    "getCreatedDate",
                    "setCreatedDate",
                    "CreatedDate",
                    false,
                    false));

            propertiesList.add(
                    new GrainPropertyDescriptor(
                        "Modified by",
                        getClass(),
                        "getModifiedBy",
                        "setModifiedBy",
                        "ModifiedBy",
                        false,
                        false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Modified date",
                    getClass(),
                    "getModifiedDate",
                    "setModifiedDate",
                    "ModifiedDate",
                    false,
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Print selection",
                    getClass(),
                    "getPrintSelection",
                    "setPrintSelection",
                    "PrintSelection",
                    false,
                    false,
                    true));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Protected",
                    getClass(),
                    "isProtected",
                    null,
                    null,
                    "getShowProtected",
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Protection password",
                    getClass(),
                    "getPasswordXMLProperty",
                    "setPasswordXMLProperty",
                    PASSWORD_ATTR,
                    false,
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Protection license",
                    getClass(),
                    "getLicenseXMLProperty",
                    "setLicenseXMLProperty",
                    LICENSE_ATTR,
                    "getShowProtected",
                    false));

            propertiesList.add(
                new GrainPropertyDescriptor(
                    "Original project",
                    getClass(),
                    "getOriginalProjectName",
                    "setOriginalProjectName",
                    "OriginalProject",
                    "getShowOriginalProject",
                    false));
        } catch (IntrospectionException ex) {
            // An introspection failure stops the remaining entries from being added. Entries added
            // before it stay in the list, and that list is what gets cached.
            Debug.caught(ex);
        }
    }

    /**
       Returns true if this grain is modified.
     */
    @Override
    public boolean isModified() {
        return m_Modified;
    }

    /**
     * Sets whether modified events should be propagated in the part tree.
     */
    @Override
    public void enableModified(boolean enable) {
        // The flag is pushed down the whole subtree, overwriting any child setting.
        m_ModifiedEnabled = enable;
        // enable the children as well
        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            e.nextElement().enableModified(enable);
        }
    }

    @Override
    public boolean isEnableModified() {
        return m_ModifiedEnabled;
    }

    /**
     * Marks this grain as modified, resets its modified by and modified date
     * and marks the containing project as modified.
     * Does nothing unless modification is enabled.
     */
    @Override
    public void setModified() {
        debugCheckAWTThread();
        // While disabled, the grain is neither marked modified nor given a new modified-by or
        // modified date.
        if (!m_ModifiedEnabled) {
            return;
        }

        // reset the modified by and modified date for this grain
        setModifiedBy(null);
        setModifiedDate(null);

        // A Project is its own getProject(), so it is excluded to avoid calling itself
        // recursively.
        if (getProject() != null && !(this instanceof Project)) {
            getProject().setModified();
        }

        // Only fire when the flag changes
        if (!m_Modified) {
            m_Modified = true;
            firePropertyChange("modified", false, true);
            notifyTreeModelOfChange();
        }
    }

    /**
       Recursively clears the modified flag for this grain and all its child grains.
    */
    @Override
    public void clearAllModified() {
        debugCheckAWTThread();
        // Clearing ignores the enable flag and always recurses into every child, whether or not
        // this grain was modified.
        if (m_Modified) {
            m_Modified = false;
            firePropertyChange("modified", true, false);
            notifyTreeModelOfChange();
        }

        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            e.nextElement().clearAllModified();
        }
    }


    /**
     * Whether this model is encrypted. Encrypted models need to be decrypted before opening.
     *
     * @return true if this model is encrypted
     */
    @Override
    public boolean isEncrypted() {
        // default not encrypted
        return false;
    }

    /**
     * Whether the protection properties should be shown, i.e. whether the grain is protected.
     *
     * @return true if the grain is protected
     */
    public boolean getShowProtected() {
        if (this.isProtected()) {
            return true;
        }
        return false;
    }

    /**
     *   Set the new protection state for this model.
     *  @param newState  the new model protection to use for this model
     */
    @Override
    public void setProtectionState(ModelProtectionState newState) {
        // Null is rejected because the state is documented never to be null.
        if (null == newState) {
            throw new NullPointerException();
        }

        // Equal states are a no-op, so setting the same state again neither marks the grain
        // modified nor fires events.
        if (!newState.equals(m_ModelProtectionState)) {
            // Writability is captured before the change so that fireWritable runs only on a real
            // transition.
            boolean oldWritable = isWritable();
            m_ModelProtectionState = newState;
            setModified();
            fireProtectionStateChange();
            // The order is: protection event, then icon (which gains or loses the protected
            // adornment), then the writable event.
            refreshIcon(); // will fire a change if necessary
            if (oldWritable != isWritable()) {
                fireWritable(isWritable());
            }
        }
    }

    /**
     *   Returns the protection state of this model.
     *   The protection state will not be null.
     */
    @Override
    public ModelProtectionState getProtectionState() {
        return m_ModelProtectionState;
    }

    /**
     *   Whether the model has password protection or licence protection.
     *
     *   @return true if the model is protected
     */
    @Override
    public boolean isProtected() {
        return m_ModelProtectionState.isProtected();
    }

    /**
     * Set the password to use to protect the entity.
     * This method is only to be used for its serialised effect, when reading the XML properties.
     *
     * @param password password
     */
    @Override
    @Deprecated
    public void setPasswordXMLProperty(String password) {
        if (null == password) {
            throw new NullPointerException();
        }
        // Only the password is replaced and the feature name is kept, so the password and license
        // properties can be read in either order.
        setProtectionState(ModelProtectionState.create(password, m_ModelProtectionState.getFeatureName()));
    }

    /**
     * Get the password to use to protect the entity.
     * This method is only to be used for its serialised effect, when writing the XML properties.
     *
     * @return the password, could be null
     */
    @Override
    @Deprecated
    public String getPasswordXMLProperty() {
        String password = m_ModelProtectionState.getPassword();
        // An empty password reads as null, so none is written unless the write context supplies
        // one.
        return password.isEmpty() ? null : password;
    }

    /**
     * Set the feature name to use to protect the entity.
     * This method is only to be used for its serialised effect, when reading the XML properties.
     *
     * @param featureName feature name
     */
    @Override
    @Deprecated
    public void setLicenseXMLProperty(String featureName) {
        if (null == featureName) {
            throw new NullPointerException();
        }
        // Only the feature name is replaced and the existing password is kept.
        setProtectionState(ModelProtectionState.create(m_ModelProtectionState.getPassword(), featureName));
    }

    /**
     * Get the feature name to use to protect the entity.
     * This method is only to be used for its serialised effect, when writing the XML properties.
     *
     * @return the feature name, could be null
     */
    @Override
    @Deprecated
    public String getLicenseXMLProperty() {
        String featureName = m_ModelProtectionState.getFeatureName();
        // An empty feature name reads as null, so none is written unless the write context
        // supplies one.
        return featureName.isEmpty() ? null : featureName;
    }

    /**
     * Set the original name of the project this grain model came from
     *
     * @param name the original project name
     */
    @Override
    public void setOriginalProjectName(String name) {
        // this is an XML property but not a designer/user property, so do not fire a property change
        m_OriginalProjectName = name;
    }

    /**
     * Get the original name of the project this grain model came from
     *
     * @return the original name of the project this grain model came from
     */
    @Override
    public String getOriginalProjectName() {
        return m_OriginalProjectName;
    }

    /**
     * Whether the Original project property should be shown, i.e. whether
     * an original project name is set.
     *
     * @return true if the original project name is non-empty
     */
    public boolean getShowOriginalProject() {
        // A null or empty original project name hides the property.
        if (m_OriginalProjectName != null && !m_OriginalProjectName.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public NameValidator createNameValidator() {
        // The validator is built from the grain's display type on every call.
        return new UnreservedIdentifierNameValidator(getType());
    }

    /**
     * Verifies the specifed string is a valid name for this grain,
     * using the validator from <code>createNameValidator()</code>.
     *
     * @param   newName  the name
     * @throws  GrainNamingException
     */
    @VisibleForTesting
    public void throwExceptionIfInvalidName(String newName) throws GrainNamingException {
        NameValidator validator = createNameValidator();
        // Every line break in the message is doubled, for example "a\nb" becomes "a\n\nb".
        if (!validator.isValidName(newName)) {
            throw new GrainNamingException(
                validator.getInvalidRenameMessage(getName(), newName).replace(
                "\n",
                "\n\n"));
        }
    }

    /**
     * Whether the entity is writable and can be edited. An entity is not
     * writable if the project containing the entity is systemReadOnly,
     * if it is within a Case Project or if it is protected.
     *
     * @return true if the entity is writable
     */
    @Override
    public boolean isWritable() {
        return isWritable(isSystemReadOnly());
    }

    /**
     * Whether the entity is writable and can be edited, assuming the given
     * systemReadOnly value. An entity is not writable if systemReadOnly is true,
     * if it is within a Case Project or if it is protected.
     *
     * @param systemReadOnly assume this is the value of the systemReadOnly property
     * @return true if the entity is writable
     */
    private boolean isWritable(boolean systemReadOnly) {
        // All three conditions must hold. Protection alone makes a grain read-only even in a
        // writable project.
        return !systemReadOnly && !isWithinCaseProject() && !isProtected();
    }

    /**
     * Whether the project containing the entity is systemReadOnly.
     *
     * @return true if the containing project is system read-only, false if there is no project
     */
    @Override
    public boolean isSystemReadOnly() {
        // A grain outside any project is never system read-only.
        Project project = getProject();
        if (project == null) {
            return false;
        }
        return project.isSystemReadOnly();
    }

    /**
     * Whether this entity is within a case project.
     *
     * @return true if this entity is within a case project
     */
    private boolean isWithinCaseProject() {
        Project project = getProject();
        if (project == null) {
            return false;
        }
        return project.isCaseProject();
    }

    /**
     * Returns whether the entity is renameable. Renameable entities must be writable and must have writable parent(s).
     *
     * @return true if this entity is renameable
     */
    @Override
    public boolean isRenameable() {
        if (!isWritable()) {
            return false;
        }
        // Only the direct parent is checked. Its own writability already covers its project.
        if ((getParent() != null) && !((Grain) getParent()).isWritable()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns the <code>Project</code> associated with this grain.
     *
     * @return the Project associated with this Grain OR null if the grain is not yet
     *         part of a Project
     */
    @Override
    public Project getProject() {
        // A Project is its own project, so the walk up the parents stops there.
        if (this instanceof Project) {
            return (Project) this;
        }

        // Every ancestor up to the project must be a Grain, or this cast fails.
        Grain grainParent = (Grain) getParent();
        if (grainParent == null) {
            return null;
        }

        return grainParent.getProject();
    }

    /**
       Returns true if this grain is a child of a group.
    */
    public boolean isChildOfGroup() {
        return (getParent() instanceof Group);
    }

    /**
       Returns the parent group of this Grain. An IllegalStateException will be thrown
       if the Grain is not a child of a Group, as check is performed to verify this.
       This should be used rather than getParent() to obtain the Group for a Grain.
       @return the parent Group of this Grain.
    */
    public Group getParentGroup() {

        TreeNode parentGroup = getParent();
        // Callers that cannot guarantee a Group parent should test isChildOfGroup first.
        if (parentGroup instanceof Group) {
            return (Group) parentGroup;
        } else {
            throw new IllegalStateException("Grain is not a child of a Group");
        }
    }

    /* ********************************************************************
     *                                                                    *
     *                          PROTECTED METHODS                         *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Get the key of the base icon for this grain.
     */
    protected String getBaseIconString() {
        // A class with no resource key yields "null.Icon", because string concatenation turns null
        // into "null".
        return PSEResource.getInstance().getKeyFor(getClass()) + "." + "Icon";
    }

    @Override
    public String getType() {
        // Returns an empty string, never null, when the class has no key or no hrName entry.
        final String key = PSEResource.getInstance().getKeyFor(this.getClass());
        if (key == null) {
            return "";
        }
        final String type = PSEResource.getInstance().getString(key + ".hrName");
        return (type==null) ? "" : type;
    }

    /**
     * Returns a list of icons to be overlaid on the base icon
     * @return a list of icons to be overlaid on the base icon
     */
    protected ArrayList<String> getAdornmentIconStrings() {
        // The order of additions does not matter, because generateCacheKey sorts the keys.
        ArrayList<String> retVal = new ArrayList<String>();

        // Is this entity encrypted?
        if (isEncrypted()) {
            retVal.add(ADORNMENT_ENCRYPTED);
        }

        // Is this a protected entity?
        if (isProtected()) {
            retVal.add(ADORNMENT_PROTECTED);
        }

        // Is system read-only? Or within a case project?
        if (isWithinCaseProject() || isSystemReadOnly()) {
            // Case projects and system read-only projects share one adornment. Protection has its
            // own.
            retVal.add(ADORNMENT_READ_ONLY);
        }

        // Has this grain been modified?
        // Note that we ONLY show the dirty picture if we are in designer debug mode.
        if (Debug.isDebugging() && isDirty()) {
            // isDirty is false unless overridden, so this adornment needs both a debugging session
            // and a subclass that tracks dirtiness.
            retVal.add(ADORNMENT_DIRTY);
        }

        // Is this grain known to have problems?
        // Add appropriate adornments
        Problem.Severity highest = getSeverityOfHighestSeverityProblem();
        // Only the highest severity is shown: an error hides any warnings, and other severities
        // add nothing.
        if (highest == Problem.Severity.ERROR) {
            retVal.add(ADORNMENT_ERROR);
        } else if (highest == Problem.Severity.WARNING) {
            retVal.add(ADORNMENT_WARNING);
        }

        return retVal;
    }

    /**
     * Return the severity of the most severe Problem instance known by this Grain.
     */
    @Override
    public Problem.Severity getSeverityOfHighestSeverityProblem() {
        return Problems.getHighestSeverity(getProblems());
    }


    @Override
    public boolean hasChildWithName(String name) {
        Grain g = getChildByName(name);
        return (g != null);
    }

    /**
     * Return the child with the specified name, ignoring case, or null if it can't be found.
     */
    @Override
    public Grain getChildByName(String name) {
        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            Grain g = e.nextElement();
            // The match ignores case and the first child in child order wins. getDifferences, by
            // contrast, compares names case-sensitively.
            if (g.getName().equalsIgnoreCase(name)) {
                return g;
            }
        }
        return null;
    }

    @Override
    public int getNumDescendants() {
        // Counts every node below this one, not the grain itself. A leaf gives 0, and one child
        // with two children gives 3.
        int counter = 0;
        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            counter++;
            counter += e.nextElement().getNumDescendants();
        }

        return counter;
    }

    /**
     * Creates XML representing this Grain.
     */
    @Override
    public String toXMLString(WriteContext context) {
        StringWriter sw = new StringWriter();
        PSEXMLWriter writer = new PSEXMLWriter(sw);

        // On an IOException the text written so far is returned.
        try {
            writeXML(writer, context);
        } catch (IOException ex) {
            Debug.caught(ex);
        }
        return sw.toString();
    }

    /** Find a sibling in the same parent group */
    @Override
    public Grain getClosestRelative() {
        // This grain must have a parent. The first child returns the next sibling, or the parent
        // when it is the only child; any other child returns the previous sibling.
        final int index = getParent().getIndex(this);
        if (index == 0) {
            if (getParent().getChildCount() == 1) {
                return (Grain) getParent();
            } else {
                return (Grain) getParent().getChildAt(1);
            }
        } else {
            return (Grain) getParent().getChildAt(index - 1);
        }
    }

    @Override
    public String getTitle() {
        StringBuilder buf = new StringBuilder();
        buf.append(getName());
        // Without a project the title is the bare name. Otherwise the format is "Name  (Project)".
        if (getProject() != null) {
            buf.append("  ("); //$NON-NLS-1$
            buf.append(getProject().getName());
            buf.append(")"); //$NON-NLS-1$
        }

        return buf.toString();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Enumeration children() {
        // Every child is assumed to be a Grain; the typed overrides here do not check this.
        return super.children();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Enumeration breadthFirstEnumeration() {
        return super.breadthFirstEnumeration();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Enumeration depthFirstEnumeration() {
        return super.depthFirstEnumeration();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Enumeration preorderEnumeration() {
        return super.preorderEnumeration();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Enumeration postorderEnumeration() {
        return super.postorderEnumeration();
    }

    @Override
    public List<Grain> getChildren() {
        // This is a snapshot list, so changing it does not change the tree.
        return Collections.list(children());
    }

    /**
     * Overrides should keep this check: finishing a load off the event dispatch thread throws
     * IllegalStateException.
     */
    @Override
    public void loadFinished() {
        // Allow subclasses to implement behaviour
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
    }

    @Override
    public void onAddedToParent() {
        debugCheckAWTThread();
    }

    /**
     * Deletes the entity and its descendants.
     * Listeners are told that the entity is scheduled for deletion, the children are
     * deleted, and finally listeners are told that the entity has been deleted.
     */
    @Override
    public final void delete() {
        // signal to all listeners that this entity is to be deleted
        fireScheduledForDeletion();

        // recurse through decendants and delete them
        doDeletion();

        // signal that this entity has been successfully deleted
        fireDeleted();
    }


    /**
     * Each child is deleted through its own delete(), so every descendant fires its own scheduled
     * and deleted events before this grain's deleted event. Nothing here detaches the children
     * from the tree.
     */
    protected void doDeletion() {
        // delete each of the children
        Enumeration<Grain> e = children();
        while (e.hasMoreElements()) {
            e.nextElement().delete();
        }

        // drop the property change listeners, we are deleted
        m_Pcs = null;
    }



    protected void publishGrainModified(final GrainModifiedEvent event) {
        // A null event throws NullPointerException before any other check.
        Preconditions.checkNotNull(event);

        // skip grains outside a project, in case projects, or dummy grains
        if ((getProject() == null) || getProject().isCaseProject() || (getName().equals("##DUMMY##"))) {
            return;
        }

        // The session comes from the service locator, not from this grain's own ancestry.
        final Session session = ServiceLocator.get(Session.class);
        if (session != null) {
            // The post may run later, so the event must not be changed after this call.
            PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
                @Override
                public void run() {
                    session.getSessionEventBus().post(event);
                }
            });
        }
    }


    /* ********************************************************************
     *                                                                    *
     *                          XML EXPORT METHODS                        *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Returns the XML tag name for this object by producing
     * the current class object's name using <code>getClass().getSimpleName()</code>.
     * @return the current class object's name, without the qualified part
     * of the name
     */
    public String getTagName() {
        // The XML tag is the simple class name, so renaming a subclass changes the tag it writes.
        return this.getClass().getSimpleName();
    }

    /**
     * Override to return true if this entity should be included in a comparison of two
     * session or project trees.
     */
    @Override
    public boolean isComparable() {
        return true;
    }

    /**
     * Adds any differences in name and entity type to a list.
     */
    @Override
    public void getDifferences(Grain other, List<Difference> diffs) {
        // compare names
        if (!getName().equals(other.getName())) {
            // Names are compared case-sensitively, unlike getChildByName.
            diffs.add(new Difference("Name", getName(), other.getName()));
        }
        // compare child entity types
        if (!getType().equals(other.getType())) {
            diffs.add(new Difference("Entity type", getType(), other.getType()));
        }
    }

    /**
     * Writes the description to the specified element
     * if it is non-blank.
     */
    public void writeXMLDescription(PSEXMLWriter writer) throws IOException {
        String desc = getDescription();
        if (desc!=null && !desc.isEmpty()) {
            writer.writeCDataElement("Description", desc);
        }
    }

    /**
       Exports the XML properties of this Grain to the specified writer.
       @param   writer   the writer the output is written to.
     * @param context
     * @throws java.io.IOException
     */
    public final void writeXMLProperties(PSEXMLWriter writer, WriteContext context) throws IOException {
        List<GrainPropertyDescriptor> properties = filterOutNonXMLProperties(getPropertyInfo());

        // With no XML properties, no empty Properties element is written.
        if (properties.isEmpty()) {
            return;
        }

        writer.startElement("Properties", new AttributesImpl());

        for (GrainPropertyDescriptor prop : properties) {
            writeXMLProperty(writer, context, prop);
        }

        writer.endElement("Properties");
    }


    protected List<GrainPropertyDescriptor> filterOutNonXMLProperties(GrainPropertyDescriptor[] all) {
        List<GrainPropertyDescriptor> result = new ArrayList<GrainPropertyDescriptor>(all.length);

        for (GrainPropertyDescriptor prop : all) {
            // A deprecated descriptor is skipped even when it has an XML name.
            if (!prop.isDeprecated() && prop.getXmlNameAttribute() != null) {
                result.add(prop);
            }
        }

        return result;
    }

    private void writeXMLProperty(PSEXMLWriter writer, WriteContext context, GrainPropertyDescriptor prop) throws IOException {
        Object result = null;
        try {
            Method m = prop.getReadMethod();
            // A failed read is logged and treated as no value, so that property is not written at
            // all.
            result = m.invoke(this, (Object[]) null);
        } catch (Exception ex) {
            Debug.caught(ex);
        }


        // don't write out a password/license if no value, pick up the value from the context if there is one
        if (prop.getXmlNameAttribute().equals(PASSWORD_ATTR)) {
            if (null == result || result.toString().isEmpty()) {
                String password = context.getOverwritePassword();
                // no password in the context = "" if no password should be written
                result = password.isEmpty() ? null : password;
            }
        } else if (prop.getXmlNameAttribute().equals(LICENSE_ATTR)) {
            if (null == result || result.toString().isEmpty()) {
                String featureName = context.getOverwriteFeatureName();
                // no feature name in the context = "" if no feature name should be written
                result = featureName.isEmpty() ? null : featureName;
            }
        }

        // Null values produce no element, so the password and license properties are omitted
        // unless a value exists.
        if (result == null) {
            return;
        }

        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "name", prop.getXmlNameAttribute());

        // Only Date, Double, Long and Boolean get typed elements. An Integer or any other type is
        // written as a StringProperty using toString().
        if (result instanceof Date) {
            writer.writeElement("DateProperty", attrs, AttributeHandler.XMLDATETIMEFORMAT.format((Date) result));
        } else if (result instanceof Double) {
            writer.writeElement("RealProperty", attrs, result.toString());
        } else if (result instanceof Long) {
            writer.writeElement("IntegerProperty", attrs, result.toString());
        } else if (result instanceof Boolean) {
            writer.writeElement("BooleanProperty", attrs, result.toString());
        } else {
            writer.writeElement("StringProperty", attrs, result.toString());
        }
    }

    @Override
    public void setCreatedBy(String name) {
        debugCheckAWTThread();
        // save name if it differs from the currently logged in user
        m_CreatedBy = getPooledStringOrNullIfEqualsUserName(name);
    }

    @Override
    public void setModifiedBy(String name) {
        debugCheckAWTThread();
        // save name if it differs from the currently logged in user
        m_ModifiedBy = getPooledStringOrNullIfEqualsUserName(name);
    }

    /**
     * Trims a user name to null if it equals the current user name.
     * Ensures a user name string is pooled.
     * @param name
     * @return  null, the pooled name if it doesn't match the user name
     */
    private String getPooledStringOrNullIfEqualsUserName(String name) {
        // A name equal to the current system user is stored as null, and the getters return null
        // as whoever is running at the time.
        if ((name != null) && !name.equals(System.getProperty("user.name"))) {
            // Names are interned, so equal names share one instance.
            return name.intern();
        } else {
            return null;
        }
    }

    /* ********************************************************************
     *                                                                    *
     *                          TRANSFERABLE METHODS                      *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Adds the transfer data flavours that this grain supports:
     * the grain data flavour and the grain path data flavour.
     *
     * @param flavorsList the List of DataFlavors to add to.
     */
    protected void getTransferDataFlavors(List<DataFlavor> flavorsList) {
        // Subclasses that override this should call it so both grain flavours stay supported.
        flavorsList.add(GRAIN_DATAFLAVOR);
        flavorsList.add(GRAINPATH_DATAFLAVOR);
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        List<DataFlavor> flavorsList = new ArrayList<DataFlavor>();
        getTransferDataFlavors(flavorsList);
        return flavorsList.toArray(new DataFlavor[flavorsList.size()]);
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // Support is decided by the overridable flavour list, so subclasses extend both lists
        // through one method.
        DataFlavor[] supportedFlavors = getTransferDataFlavors();
        for (DataFlavor supportedFlavor : supportedFlavors) {
            if (supportedFlavor.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the actual data. Returns itself for the Grain Data Flavor and the
     * path object for the Grain path data flavor
     * @param flavor the flavor to check against
     * @return the Grain or the path object, as required
     * @throws UnsupportedFlavorException if flavor is not supported
     * @throws IOException  if the data could not be used
     */
    protected Object getTransferDataForFlavor(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(GRAIN_DATAFLAVOR)) {
            return this;
        } else if (flavor.equals(GRAINPATH_DATAFLAVOR)) {
            return GrainUtilities.getGrainPath(this);
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        return getTransferDataForFlavor(flavor);
    }

    /* No images to include */
    @Override
    public void getReferencedImages(Set<CachedIcon> images) {}

    @Override
    public void setCreatedDate(Date date) {
        debugCheckAWTThread();
        if (date == null) {
            // Null means "now". Only milliseconds are stored.
            date = new Date();
        }
        m_CreatedDate = date.getTime();
    }

    @Override
    public void setModifiedDate(Date date) {
        debugCheckAWTThread();
        if (date == null) {
            date = new Date();
        }
        m_ModifiedDate = date.getTime();
    }

    @Override
    public String getCreatedBy() {
        if (m_CreatedBy == null) {
            return System.getProperty("user.name");
        } else {
            return m_CreatedBy;
        }
    }

    @Override
    public String getModifiedBy() {
        if (m_ModifiedBy == null) {
            return System.getProperty("user.name");
        } else {
            return m_ModifiedBy;
        }
    }

    @Override
    public Date getCreatedDate() {
        // A new Date is returned on each call, so changing it does not change the grain.
        return new Date(m_CreatedDate);
    }

    @Override
    public Date getModifiedDate() {
        return new Date(m_ModifiedDate);
    }

    public String getCreatedInfo() {
        // Gives the user name, a space, then the output of Date.toString().
        return getCreatedBy() + " " + getCreatedDate();
    }

    public String getModifiedInfo() {
        return getModifiedBy() + " " + getModifiedDate();
    }

    /**
     * Returns the priority of this grain when compared to others of the same type.
     * @see #setGrainPriority(int)
     * @return the priority
     */
    @Override
    public int getGrainPriority() {
        return m_GrainPriority;
    }

    @Override
    public void setGrainPriority(int priority) {
        debugCheckAWTThread();
        m_GrainPriority = priority;
    }

    @Override
    public ImmutableList<Problem> getProblems(GrainProblemKind kind) {
        return m_Problems.get(kind);
    }

    @Override
    public ImmutableList<Problem> getProblems() {
        return m_Problems.getAll();
    }

    @Override
    public boolean hasErrors(GrainProblemKind kind) {
        return Problems.containsSeverity(m_Problems.get(kind), new Problem.Severity[]{Problem.Severity.ERROR});
    }

    @Override
    public boolean hasErrors() {
        return Problems.containsSeverity(m_Problems.getAll(), new Problem.Severity[]{Problem.Severity.ERROR});
    }


    /**
     * Sets the problems for the specified grain problem kind.
     *
     * The problems are sorted by severity and nothing happens if they equal the current ones.
     */
    @VisibleForTesting
    public void setProblems(GrainProblemKind kind, List<Problem> problems) {
        debugCheckAWTThread();
        ImmutableList<Problem> old = getProblems(kind);

        // The list is sorted before comparing, so the same problems in a different order count as
        // no change.
        List<Problem> sorted = Problems.sortBySeverity(problems);
        if (!old.equals(sorted)) {
            // NONE is a shared empty instance, so it is replaced before the first write and is
            // never changed itself.
            if (m_Problems==GrainProblems.NONE) {
                m_Problems = new GrainProblems();
            }

            // The icon is refreshed before listeners hear of the new problems.
            m_Problems.set(kind, sorted);

            // Update icon for the changed problem itself
            refreshIcon();

            // new problems, so fire the change
            firePropertyChange("problems", old, getProblems(kind));
        }
    }

    /**
     * Sets the language problems for this grain.
     */
    protected void setLanguageProblems(List<Problem> problems) {
        setProblems(GrainProblemKind.LANGUAGE, problems);
    }


    /**
     * Make sure nobody's messing with this!
     * This method overrides DefaultMutableTreeNode.setAllowsChildren(boolean)
     * to make it clear entities can't be set to allow children.
     */
    @Override
    public void setAllowsChildren(boolean allows) {
        throw new UnsupportedOperationException("The 'allowsChildren' property is read-only for Grains.");
    }


    private PropertyChangeSupport m_Pcs = null;

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The support object is created only when the first listener is added.
        if (m_Pcs == null) {
            m_Pcs = new PropertyChangeSupport(this);
        }
        m_Pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (m_Pcs != null) {
            m_Pcs.removePropertyChangeListener(listener);
        }
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        // Valid only after a listener has been added and before deletion. Otherwise there is no
        // support object.
        return m_Pcs.getPropertyChangeListeners();
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (m_Pcs == null) {
            m_Pcs = new PropertyChangeSupport(this);
        }
        m_Pcs.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (m_Pcs != null) {
            m_Pcs.removePropertyChangeListener(propertyName, listener);
        }
    }

    /**
     * Fires a property change for the specified property name,
     * if any property change listeners have been added.
     *
     * @param propertyName the name of the property that changed
     * @param oldValue to send to listener
     * @param newValue to send to listener
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // With no listeners nothing fires. PropertyChangeSupport also skips events whose old and
        // new values are equal and non-null.
        if (m_Pcs != null) {
            m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (m_Pcs != null) {
            m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (m_Pcs != null) {
            m_Pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(PropertyChangeEvent evt) {
        if (m_Pcs != null) {
            m_Pcs.firePropertyChange(evt);
        }
    }

    private VetoableChangeSupport m_Vcs = null;

    @Override
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        if (m_Vcs == null) {
            m_Vcs = new VetoableChangeSupport(this);
        }
        m_Vcs.addVetoableChangeListener(listener);
    }

    @Override
    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        if (m_Vcs != null) {
            m_Vcs.removeVetoableChangeListener(listener);
        }
    }

    @Override
    public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        if (m_Vcs == null) {
            m_Vcs = new VetoableChangeSupport(this);
        }
        m_Vcs.addVetoableChangeListener(propertyName, listener);
    }

    @Override
    public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        if (m_Vcs != null) {
            m_Vcs.removeVetoableChangeListener(propertyName, listener);
        }
    }

    protected void fireVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException {
        // With no vetoable listeners a change can never be vetoed. A veto surfaces as
        // PropertyVetoException.
        if (m_Vcs != null) {
            m_Vcs.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }

    protected void fireVetoableChange(String propertyName, int oldValue, int newValue) throws PropertyVetoException {
        if (m_Vcs != null) {
            m_Vcs.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }

    protected void fireVetoableChange(String propertyName, boolean oldValue, boolean newValue) throws PropertyVetoException {
        if (m_Vcs != null) {
            m_Vcs.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }

    protected void fireVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (m_Vcs != null) {
            m_Vcs.fireVetoableChange(evt);
        }
    }

    /**
     * Searches this grain according to the search options and returns a map from
     * search type to the array of search objects found.
     * Search types: 2342 name, 2343 description, 2344 contents, 2345 specification.
     *
     * @param searchOptions The map of search options for the search operation,
     * e.g. searchNames, searchDescriptions, searchContents, searchSpecifications,
     * searchAndReplace
     * @param searcher The searcher object
     * @param replace The replace string to be inserted in place of a search
     * string. Relevant only in a search and replace operation.
     * @param numReplaced Updated with the number of successful replacements,
     * during a replace operation.
     * @param searchMonitor The search monitor which can be used to interrupt a
     * search operation in progress
     * @param confirmationHandler asked whether to continue when a replacement fails
     * @return the matches found, keyed by search type. Specification matches are only
     * searched when contents are searched too.
     * @throws valviza.util.InvalidSearchException if searching the contents fails.
     */
    @Override
    public Map<Integer, SearchObject[]> searchAndReplace(
            final Map<String, Boolean> searchOptions,
            final Searcher searcher,
            final String  replace,
            final IntHolder numReplaced,
            final SearchMonitor     searchMonitor,
            final Confirmation confirmationHandler
        ) throws InvalidSearchException {

        // searchOptions must contain every key read below, or unboxing the missing value throws
        // NullPointerException.
        HashMap<Integer, SearchObject[]> results = new HashMap<Integer, SearchObject[]>();

        if (searchOptions.get("searchNames").equals(Boolean.TRUE)) {
            SearchObject[] nameMatches =
                    searchText(searchOptions, searcher, replace,
                        SearchObject.NAME_TYPE, numReplaced, searchMonitor, confirmationHandler);
            results.put(SearchObject.NAME_TYPE, nameMatches);
        }

        if (searchOptions.get("searchDescriptions").equals(Boolean.TRUE)) {
            SearchObject[] descMatches =
                    searchText(searchOptions, searcher, replace,
                        SearchObject.DESCRIPTION_TYPE, numReplaced, searchMonitor, confirmationHandler);
            results.put(SearchObject.DESCRIPTION_TYPE, descMatches);
        }

        // The contents entry is always added when contents are searched, even if empty.
        // Specifications are searched only inside this branch.
        if (searchOptions.get("searchContents").equals(Boolean.TRUE)) {
            SearchObject[] contMatches =
                    searchContents(searchOptions, searcher, replace, numReplaced, searchMonitor);
            results.put(SearchObject.CONTENT_TYPE, contMatches);
            // specifications are only searched together with contents
            if (searchOptions.get("searchSpecifications").equals(Boolean.TRUE)) {
                SearchObject[] specMatches =
                        searchText(searchOptions, searcher, replace,
                        SearchObject.SPEC_TYPE, numReplaced, searchMonitor, confirmationHandler);
                // searchText never returns null itself, but overrides may.
                if (specMatches != null) {
                    results.put(SearchObject.SPEC_TYPE, specMatches);
                }

            }
        }

        return results;
    }

    /**
     * Returns the raw unformatted string that is to be searched in this grain.
     * This can be overridden in subclasses that need to override the search behaviour.
     * @param type the type of search (2342 name, 2343 description)
     * @return the string to search in the grain
     */
    protected String getTextForSearchType(int type) {
        String text = null;

        switch (type) {
            case SearchObject.NAME_TYPE:
                text = getName();
                break;
            case SearchObject.DESCRIPTION_TYPE:
                text = getDescription();
                break;
            // Only names and descriptions have text by default, so other types find nothing unless
            // overridden.
            default:
                text = null;
        }

        return text;
    }

    /**
     * Returns an array of SearchObjects found in the text of this entity
     * for the given search type. If the searchAndReplace option is set,
     * each match is replaced with the replace string provided by the user.
     *
     * @param searchOptions The map of search options for the search operation
     * @param searcher The searcher object
     * @param replace The replace string to be inserted in place of a search
     * string. Relevant only in a search and replace operation.
     * @param type The search type for the entity, see getTextForSearchType
     * @param numReplaced Updated with the number of successful replacements,
     * during a replace operation.
     * @param searchMonitor The search monitor
     * @param confirmationHandler asked whether to continue when a replacement fails
     * @return an array of search objects. Each array element
     * represents a successful search match.
     */
    public SearchObject[] searchText(
        Map<String, Boolean> searchOptions,
        Searcher         searcher,
        String           replace,
        int              type,
        IntHolder    numReplaced,
        SearchMonitor      searchMonitor,
        Confirmation confirmationHandler)
    {
        String textString = getTextForSearchType(type);

        // A null text ends the search with no matches.
        if (textString == null) {
            // if the type is not recognised or invalid then allow early exit
            return new SearchObject[0];
        }

        char[] text = textString.toCharArray();
        ArrayList<SearchObject> matches = new ArrayList<SearchObject>();
        boolean yesToAll = false;

        Searcher.FindResult findResult = searcher.find(text, 0, text.length);

        int lineIndicator = 0;

        // offset used to adjust the starting index for each method call
        // to searcher because as the string changes the original indexes
        // are not valid
        int prevSLOffset = findResult.startOfLineOffset;
        // Offsets from the searcher refer to the original text captured above, while the stored
        // name or description shrinks or grows as replacements succeed. deltaOffset holds the
        // total length change so far and is added to every original offset. For example, in "foo
        // foo" with "foo" replaced by "ab", the first match is at 0 and delta becomes -1, so the
        // second match, found at original offset 4, is reported at 3.
        int deltaOffset = 0;
        int modSLOffset = findResult.startOfLineOffset;

        while (findResult.offset != -1) {
            // The monitor is checked before each match, including the first. Stopping returns the
            // matches gathered so far, and replacements already made stay in place.
            if (!searchMonitor.isRunning()) {
                return matches.toArray(new SearchObject[matches.size()]);
            }

            int modELOffset = findResult.endOfLineOffset + deltaOffset;
            // The text is read again on every pass so that lineText reflects replacements already
            // made. Searching itself keeps using the unmodified char array.
            textString = getTextForSearchType(type);
            // Both line bounds are shifted into the current text. modSLOffset is adjusted only
            // when a new line starts, so it holds the delta from the first match on that line.
            String lineText = new String(textString.substring(modSLOffset, modELOffset));
            // Position of the match within lineText, using the current text's coordinates.
            int lineOffset = findResult.offset + deltaOffset - modSLOffset;

            SearchObject searchObject = new SearchObject(searcher.getSearchString(),
                    modSLOffset,
                    modELOffset,
                    findResult.offset + deltaOffset,
                    lineOffset,
                    lineIndicator,
                    lineText,
                    type);

            // Every match is replaced immediately on the AWT thread, so the grain's text changes
            // while the loop is still running.
            if (searchOptions.get("searchAndReplace").equals(Boolean.TRUE)) {

                // replace the match on the AWT thread
                try {
                    // The replace must run on the AWT thread. Its exception is rethrown here so
                    // the confirmation below can handle it.
                    Replacer replacer = new Replacer(this, searchObject, replace);
                    replacer.replaceOnAWT();
                    if (replacer.succeeded) {
                        // Only a successful replacement shifts the offsets. When the replace
                        // returns false the text is unchanged, so the delta stays as it was.
                        deltaOffset += replace.length() - searcher.getSearchString().length();
                        numReplaced.value++;
                    }
                } catch (InvalidSearchException ex) {
                    // After YES_TO_ALL, later failures are skipped silently. A failed match is
                    // still added to the results below.
                    if (!yesToAll) {
                        Confirmation.Response response =
                            confirmationHandler.requestConfirmation(
                                "Unable to replace '"
                                  + new String(searcher.getSearchString())
                                  + "' in Entity "
                                  + this.getName()
                                  + " with "
                                  + replace
                                  + ".\n"
                                  + "Error: "
                                  + ex.getMessage() + "\n"
                                  + "Continue with search and replace operation in this "
                                  + "entity?",
                                  "Replace Error",
                                  Confirmation.Options.YES_YESALL_CANCEL_OPTION,
                                  Confirmation.Style.ERROR,
                                  Confirmation.Response.YES);

                          switch (response) {
                          case YES:
                              break;
                          case YES_TO_ALL:
                              yesToAll = true;
                              break;
                          default:
                              // Cancel returns the matches collected before this one. The failed
                              // match is left out because it has not been added yet.
                              return matches.toArray(new SearchObject[matches.size()]);
                          }
                      }
                }
            }

            matches.add(searchObject);

            // The next search starts just past the match in the original text, so overlapping
            // matches are not found. In "aaa" a search for "aa" yields only the match at 0.
            findResult = searcher.find(text,
                    findResult.offset + searcher.getSearchString().length(),
                    text.length);

            // lineIndicator counts the distinct lines that have held matches, starting at 0. It is
            // not a line number in the text.
            if (findResult.startOfLineOffset != prevSLOffset) {
                lineIndicator++;
                prevSLOffset = findResult.startOfLineOffset;
                modSLOffset = findResult.startOfLineOffset + deltaOffset;
            }
        }

        return matches.toArray(new SearchObject[matches.size()]);
    }

    /**
     * Replaces the text in the search operation with the new text provided by the user.
     * Names and descriptions are replaced by replaceProperties, contents and
     * specifications by replaceContents.
     *
     * @param original The SearchObject to be replaced.
     * @param replacement The string to be substituted for original text.
     * @return True if a successful replacement took place, false otherwise.
     * @throws InvalidSearchException if there was a problem making the replacement.
     */
    @Override
    public final boolean replace(SearchObject original, String replacement) throws InvalidSearchException {
        debugCheckAWTThread();

        // Groups are not replaced
        if (this instanceof Group) {
            return false;
        }

        if (!isWritable()) {
            // do not allow replace on read-only entities
            throw new InvalidSearchException("Entity is read-only.");
        }

        int type = original.getSearchType();
        boolean success = false;

        switch (type) {
            case SearchObject.NAME_TYPE:
            case SearchObject.DESCRIPTION_TYPE:
                success = replaceProperties(original, replacement);
                break;
            // Both contents and specification matches go through replaceContents, which replaces
            // nothing unless overridden.
            case SearchObject.CONTENT_TYPE:
                success = replaceContents(original, replacement);
                break;
            case SearchObject.SPEC_TYPE:
                success = replaceContents(original, replacement);
                break;
            default:
        }

        // The search object is updated only when the text actually changed.
        if (success) {
            // now refresh the anchors
            original.replace(replacement);
        }

        return success;

    }

    /**
     * Replaces specification text. Not supported by default.
     *
     * @param original The SearchObject to be replaced.
     * @param replacement The string to be substituted for original text.
     * @return false
     */
    protected boolean replaceSpec(SearchObject original, String replacement) {
        return false;
    }

    /**
     * The text search and replacement routine for the simpler text fields, like name and description.
     *
     * @param original The SearchObject to be replaced.
     * @param replacement The string to be substituted for original text.
     * @return True if a successful replacement took place
     * @throws InvalidSearchException if there was a problem making the replacement.
     */
    public boolean replaceProperties(SearchObject original, String replacement) throws InvalidSearchException {
        final int startPos = 0;
        // get the text from the relevant property of the search object
        StringBuilder sb = new StringBuilder();

        if (original.getSearchType() == SearchObject.NAME_TYPE) {
            sb.append(this.getName());
        }

        if (original.getSearchType() == SearchObject.DESCRIPTION_TYPE) {
            sb.append(this.getDescription());
        }

        int offset = original.getOffset();

        // The offset must point inside the current text, so offset == length is rejected and an
        // empty name or description always throws.
        if (offset < startPos) {
            throw new InvalidSearchException("Index of original search query is less than zero.");
        }

        if (offset > (sb.length() - 1)) {
            throw new InvalidSearchException("Index of original search query is greater than text length.");
        }

        // The type check comes after the bounds checks, so an out-of-range offset throws even for
        // types this method does not handle.
        if ((original.getSearchType() != SearchObject.NAME_TYPE) && (original.getSearchType() != SearchObject.DESCRIPTION_TYPE)) {
            return false;
        }


        String origPattern = original.getSearchPattern();

        // The comparison ignores case, because the match was found in text that may differ in case
        // from the pattern. A mismatch means the text changed after the search. For example, name
        // "PumpA" with pattern "pump" at 0 and replacement "Valve" becomes "ValveA".
        if (!origPattern.equalsIgnoreCase(sb.substring(offset, offset + origPattern.length()))) {
            throw new InvalidSearchException(
                "The properties of this entity have been modified since\nlast search operation. Repeat search for accurate results.");
        }

        sb.delete(offset, offset + origPattern.length());
        sb.insert(offset, replacement);

        String newString = sb.toString();

        if (original.getSearchType() == SearchObject.NAME_TYPE) {
            try {
                // The new name goes through full validation and duplicate checks. A rejected name
                // goes to the installed handler, the old name stays, and the method still returns
                // true.
                this.setName(newString);
            } catch (GrainNamingException e) {
                s_RenameGrainExceptionHandler.handle(e);
            }
        } else if (original.getSearchType() == SearchObject.DESCRIPTION_TYPE) {
            this.setDescription(newString);
        }

        return true;
    }

    /**
     * Invokes the individual replace method for each item in the SearchObject array.
     *
     * @param original All the SearchObjects to be replaced.
     * @param replacement The string to be substituted for original text.
     * @return The number of successful replacements made.
     * @throws InvalidSearchException if the entity is read-only or a replacement failed.
     */
    @Override
    public int replaceAll(SearchObject[] original, String replacement) throws InvalidSearchException {

        if (this instanceof Group) {
            return 0;
        }

        if (!isWritable()) {
            // do not allow replace on read-only entities
            throw new InvalidSearchException("Entity is read-only.");
        }

        int deltaOffset = 0;
        int numSuccessReplace = 0;
        // original must hold at least one match. An empty array fails on this read before any
        // replacement.
        int lineIndicator = original[0].getLineIndicator();

        for (SearchObject match : original) {
            // Matches are expected in text order. On reaching a new line, the line's start is
            // shifted by every earlier successful replacement.
            if (match.getLineIndicator() != lineIndicator) {
                // switch to a different line, the startOffset refers to an offset from the search
                // buffer rather than from the lineoffset, must therefore adjust this value to take
                // into account all the previous replacements.
                lineIndicator = match.getLineIndicator();
                match.updateStartOffset(deltaOffset);
            }

            // update the value of all search object offsets to take into account previous replacements
            match.updateMajorOffsets(deltaOffset);

            // now replace the search object
            String origPattern = match.getSearchPattern();

            if (replace(match, replacement)) {
                numSuccessReplace++;
                // Matches that were not replaced leave the delta alone. For example, replacing "x"
                // with "xyz" twice on one line shifts the second match by 2.
                deltaOffset += replacement.length() - origPattern.length();
            }
        }

        return numSuccessReplace;
    }

    /**
     * Performs a SearchAndReplace on contents of an entity.
     *
     * @param original The SearchObject to be replaced.
     * @param replace The string to be substituted for original text.
     * @return True if a successful replacement took place, false otherwise.
     * @throws InvalidSearchException if there was a problem making the replacement.
     */
    public boolean replaceContents(SearchObject original, String replace) throws InvalidSearchException {
        // Returns false unless overridden.
        return false;
    }

    /**
     * Searches the contents of the entity. Subclasses may override this; by
     * default there are no contents to search.
     *
     * @param searchOptions The map of search options for the search operation
     * @param searcher The searcher object
     * @param replace The replace string to be inserted in place of a search
     * string. Relevant only in a search and replace operation.
     * @param numReplaced Updated with the number of successful replacements,
     * during a replace operation.
     * @param searchMonitor The search monitor
     * @return An empty search object array
     * @throws InvalidSearchException if something went wrong with searching within the grain.
     */
    public SearchObject[] searchContents(Map<String, Boolean> searchOptions,
                                          Searcher searcher,
                                          String replace,
                                          IntHolder numReplaced,
                                          SearchMonitor searchMonitor)
                                          throws InvalidSearchException {

        // There are no contents to search unless this is overridden.
        return new SearchObject[0];

    }

    @Override
    public boolean hasEditor() {
        // Default action is all Grains have an Editor
        // This virtual function allows derived classes to
        // override the default action
        return true;
    }


    /**
     * Whether the entity has edits that have not yet been processed.
     * Not dirty by default.
     */
    @Override
    public boolean isDirty() {
        return false;
    }


    /* ********************************************************************
     *                                                                    *
     *                             FIRE METHODS                           *
     *                                                                    *
     **********************************************************************
     */

    /**
     * Performs a fireXXX operation. Iterating through
     * listeners in the most efficient manner is encoded here.
     */
    protected void fireRenamed(String oldName, String newName) {
        // Guaranteed to return a non-null array
        GrainRenameEvent evt = null;
        // The listener list alternates class, then listener. Stepping back by two from the end
        // notifies the newest listeners first, and the event is created only if a GrainListener is
        // present.
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == GrainListener.class) {
                if (evt == null) {
                    evt = new GrainRenameEvent(this, oldName, newName);
                }
                ((GrainListener) listeners[ii + 1]).grainRenamed(evt);
            }
        }
    }

    protected void fireIconChange(Icon oldIcon, Icon newIcon) {
        // Guaranteed to return a non-null array
        GrainIconChangeEvent evt = null;
        // Same walk as fireRenamed; the event is built only for the first GrainListener found.
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == GrainListener.class) {
                if (evt == null) {
                    evt = new GrainIconChangeEvent(this, oldIcon, newIcon);
                }
                ((GrainListener) listeners[ii + 1]).grainIconChange(evt);
            }
        }
    }

    protected void fireWritable(boolean writable) {
        // Guaranteed to return a non-null array
        GrainWritableEvent evt = null;
        // Same walk as fireRenamed, passing the new writable value.
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == GrainListener.class) {
                if (evt == null) {
                    evt = new GrainWritableEvent(this, writable);
                }
                ((GrainListener) listeners[ii + 1]).grainWritableChange(evt);
            }
        }
    }

    protected void fireSystemReadOnlyChange(boolean oldValue, boolean newValue) {
        // Guaranteed to return a non-null array
        GrainSystemReadOnlyEvent evt = null;
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == GrainListener.class) {
                if (evt == null) {
                    evt = new GrainSystemReadOnlyEvent(this);
                }
                ((GrainListener) listeners[ii + 1]).grainSystemReadOnlyChange(evt);
            }
        }

        // the attribute changed, also fire the writable state
        if (isWritable() != isWritable(oldValue)) {
            fireWritable(isWritable());
        }
    }

    private void fireProtectionStateChange() {
        // Guaranteed to return a non-null array
        GrainProtectionEvent evt = null;
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == GrainListener.class) {
                if (evt == null) {
                    evt = new GrainProtectionEvent(this);
                }
                ((GrainListener) listeners[ii + 1]).grainProtectionStateChange(evt);
            }
        }
    }

    /**
     * Fires <code>grainScheduledForDeletion</code> event.
     * Called by delete() before the children are deleted.
     */
    private void fireScheduledForDeletion() {
        // Guaranteed to return a non-null array
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            // Deletion listeners receive the grain itself rather than an event object.
            if (listeners[ii] == GrainListener.class) {
                ((GrainListener) listeners[ii + 1]).grainScheduledForDeletion(this);
            }
        }
    }

    /**
     * Fires <code>grainDeleted</code> event.
     * Called by delete() after the children are deleted.
     */
    protected void fireDeleted() {
        // Guaranteed to return a non-null array
        Object[] listeners = m_ListenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {
            if (listeners[ii] == GrainListener.class) {
                ((GrainListener) listeners[ii + 1]).grainDeleted(this);
            }
        }
    }

    /**
     * When debugging, warns if this grain belongs to the current session
     * and is used outside the AWT event thread.
     */
    private void debugCheckAWTThread() {
        // Checks only while debugging, and only for grains whose project sits directly under the
        // located session. It warns and does not throw.
        if (Debug.isDebugging()
                && ((getProject() != null)
                && (getProject().getParent() == ServiceLocator.get(Session.class))
                && !SwingUtilities.isEventDispatchThread())) {
            Debug.warn("Called outside of AWT event thread", new Throwable());
        }
    }

    /**
     * Get the selected print selection for the grain.
     * @return the selected print selection
     */
    @Override
    public String getPrintSelection() {
        return m_PrintSelection;
    }

    /**
     * Set a (new) selected print selection for the grain.
     * @param printSelection the print selection
     */
    @Override
    public void setPrintSelection(String printSelection) {

        // An invalid selection is logged and ignored, and the previous selection stays.
        if (!GmbPrintUtil.isValidPrintSelection(printSelection, this)) {
            // bad selection
            Debug.warn("Invalid print selection: [" + printSelection + "] for grain: [" + this + "]");
            return;
        }

        // if this is different to the current one then we may need to flag a modification
        if (!Objects.equal(printSelection, m_PrintSelection)) {
            // The grain is marked modified only inside a writable project, but the new value is
            // stored either way.
            Project project = getProject();
            // a project may not be present when entities are inflated
            if (project != null && project.isWritable()) {
                // notify that something has been modified
                setModified();
            }
        }
        // update the grain
        m_PrintSelection = printSelection;
    }



    /**
     * Helper method to check that this grain is in a session and that
     * the session is open.
     */
    public final boolean isInSession() {
        // Requires only that the project is open.
        return (getProject() != null) && getProject().isOpen();
    }

    /**
     * Helper method to check that this grain is in a session (ie its project is open).
     * Throws an IllegalStateException if the project is null or is closed.
     */
    public void checkInSession() {
        Preconditions.checkState(getProject() != null, "entity does not belong to a project");
        // Throws IllegalStateException when there is no project or the project is closed.
        Preconditions.checkState(getProject().isOpen(),
                "The entity '" + this.toString() + "' is a member of a closed project '" + getProject().getName() + "'");
    }

}

/*
 * Keeps a client-side project tree in step with a project held by a remote object server.
 * Creating, renaming or deleting a grain or the project also adds, renames or removes the matching
 * server object, and createGrain removes the server entity again if the local add fails. Export
 * ordering asks the server for cross-references and maps the returned server objects back to
 * session entities by their stringified references (resolveSessionObjects, then getClientObjects)
 * before running a chain of checks. A project search tree is built by following each project's
 * search list; it backs grain resolution and is cached only while cross-reference listeners are
 * registered, with updateProjectCache keeping that cache and its property listeners current.
 * Static maps translate entity kinds to classes and legacy group names to current ones.
 */
package valviza.gpromskit.models;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.IntrospectionException;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import valviza.casekit.models.CaseProject;
import valviza.commonkit.models.AbstractProject;
import valviza.commonkit.models.DuplicateExportTargetException;
import valviza.commonkit.models.DuplicateNameException;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.EntityFactory;
import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.FileEntitySupport;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.InvalidNameException;
import valviza.commonkit.models.ModelProtectionState;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.ProjectXReferenceEvent;
import valviza.commonkit.models.ProjectXReferenceListener;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.SimpleGroup;
import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.CyclicDependencyException;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IMajorEntityPackage.UnresolvedEntityListHolder;
import valviza.gPROMS.IProject;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gPROMS.ObjectAlreadyExistException;
import valviza.gPROMS.ObjectNotFoundException;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gpromskit.propagation.FOResultCache;
import valviza.util.CollectionUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileEncryption;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.sys.SystemUtils;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.PSEXMLWriter;
import valviza.util.xml.XMLUtilities;

/**
 * Subclasses supply the unprotected file type and may override getProjectSearchList, which returns
 * an empty array here, so by default a project's search tree holds only itself.
 */
public abstract class AbstractGpromsProject extends AbstractProject {
    

    /**
     * Version written with the image cache; the static writeXMLImageCache rejects any lower
     * version with an IOException.
     */
    private static final int IMAGE_CACHE_VERSION = 1;
    
    @SuppressWarnings("unused")
    private static final int EARLIEST_IMAGE_CACHE_VERSION = 1;

    /**
     * Server-side project; null means closed, which is what isOpen tests. The name-only
     * constructor leaves it null, and doDeletion clears it after asking the workspace to remove
     * the project.
     */
    private IProject m_ProjectRef = null;

    /**
     * Filled once by the static block below; MEKToClass reads it and gets null for any kind not
     * registered here.
     */
    private static Map<MajorEntityKind,Class<? extends MajorEntity>> s_MEKToClassMap =
        new HashMap<MajorEntityKind,Class<? extends MajorEntity>>();

    /**
     * Maps group names found in project files to the current group names,
     * so that groups saved under older names can still be found.
     */
    private static final TreeMap<String, String> s_CompatibleGroupNamesMap =
        new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /** 
     * Group names that map to the ESTIMATIONS group.
     */
    private static final String 
    []ESTIMATIONS_USED_NAMES = {"Estimations"};
    
    /**
     * Group names that map to the EXPERIMENTS_PERFORMED group.
     */
    private static final String
    []PERFORMED_EXPERIMENTS_USED_NAMES = {"... for parameter estimation", "Performed"};

    /**
     * Group names that map to the EXPERIMENTS_TO_BE_DESIGNED group.
     */
    private static final String
    []EXPERIMENTS_TOBEDESIGNED_USED_NAMES = {"... for experiment design", "To Be Designed"};

    /**
     * Initialises the compatibility group names map.
     */
    static {
        // The map uses CASE_INSENSITIVE_ORDER, so lookups ignore case: "performed" finds the same
        // entry as "Performed" and maps to the EXPERIMENTS_PERFORMED name.
        for(int i = 0; i< ESTIMATIONS_USED_NAMES.length; i++)
            s_CompatibleGroupNamesMap.put(ESTIMATIONS_USED_NAMES[i], 
                GroupDescriptor.ESTIMATIONS.name);
        for(int i = 0; i< PERFORMED_EXPERIMENTS_USED_NAMES.length; i++)
            s_CompatibleGroupNamesMap.put(PERFORMED_EXPERIMENTS_USED_NAMES[i], 
                GroupDescriptor.EXPERIMENTS_PERFORMED.name);
        for(int i = 0; i< EXPERIMENTS_TOBEDESIGNED_USED_NAMES.length; i++)
            s_CompatibleGroupNamesMap.put(EXPERIMENTS_TOBEDESIGNED_USED_NAMES[i], 
                GroupDescriptor.EXPERIMENTS_TO_BE_DESIGNED.name);
    }

    static {
        // Eleven kinds are registered here. The reverse direction, class to kind, does not use
        // this map; getMEK finds it by reflection instead.
        s_MEKToClassMap.put(MajorEntityKind.MNK_VARIABLE_TYPE,
            VariableTypeEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_STREAM_TYPE,
            StreamTypeEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_CONNECTION_TYPE,
            ConnectionTypeEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_MODEL,
            ModelEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_TASK,
            TaskEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_PROCESS,
            ProcessEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_OPTIMISATION,
            OptimisationEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_PERFORMED_EXPERIMENT,
            ExperimentPerformedEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_ESTIMATION,
            EstimationEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_EXPERIMENT_TO_BE_DESIGNED,
            ExperimentToDesignEntity.class);
        s_MEKToClassMap.put(MajorEntityKind.MNK_EXPERIMENT_DESIGN,
            ExperimentDesignEntity.class);
    }
    
    /**
     * When false, buildProjectSearchList ignores getProjectSearchList, so the search tree holds
     * only this project; the flag is also passed to the server's GetAllXReferences during export.
     */
    private boolean m_SearchLib = true;

    /**
     * Empty until setFileVersion is called.
     */
    private String m_FileVersion = "";
    /**
     * The file type when unprotected; getFileType maps it through PROJECT_PROTECTION_MAPPING while
     * the project is protected.
     */
    private FileType m_UnprotectedFileType;
    
    // -1 until a schema version has been set.
    private int m_SchemaVersion = -1;
    
    /**
     * Both constructors reset this to false after the superclass constructor has run, so only
     * setCreatedDate calls made after construction are reported by createdDateChanged.
     */
    private boolean m_CreatedDateChanged = false;
    
    /**
     * Search tree kept only while cross-reference listeners exist, otherwise null.
     * getProjectSearchTree returns it only while every project in it is still open.
     */
    private Project[] m_XReferencedProjectCache = null;

    /**
     * Created lazily by getFOResultCache.
     */
    private FOResultCache m_FOResultCache;
    
    /**
     * Created by the first addXReferenceListener and set back to null when the last listener is
     * removed; updateProjectCache reads its null state to decide between dropping and rebuilding
     * the cache.
     */
    private EventListenerList m_XReferenceListeners = null;
    
    /**
     * With no listeners it detaches the checker from every cached project and drops the cache.
     * Otherwise it rebuilds the search list and, only when the new array differs, moves the
     * property listeners to the new projects, stores the array and sends one event to each
     * listener.
     */
    synchronized void updateProjectCache() {
        if (m_XReferenceListeners == null) {
            // An empty target makes updateProjectListeners remove the checker from every
            // previously cached project; a null cache is treated as empty there.
            updateProjectListeners(m_XReferencedProjectCache, new Project[0]);
            m_XReferencedProjectCache = null;
            return;
        }
        
        List<AbstractGpromsProject> projs = buildProjectSearchList(null);
        Project[] newPrjs = projs.toArray(new Project[projs.size()]);
        
        // Arrays.equals compares element by element in order, so an unchanged tree such as [this,
        // libA] fires nothing, while the same projects in another order count as a change.
        if (Arrays.equals(m_XReferencedProjectCache, newPrjs)) {
            return;
        }
        
        // Listeners are moved before the cache is replaced because the old array is needed to find
        // which projects dropped out.
        updateProjectListeners(m_XReferencedProjectCache, newPrjs);
        m_XReferencedProjectCache = newPrjs;
        
        // Only notify listeners that are still registered when their turn comes.
        for (ProjectXReferenceListener listener : m_XReferenceListeners.getListeners(ProjectXReferenceListener.class)) {
            // getListeners builds a new array on each call, so this inner scan sees listeners
            // removed by others notified earlier in the outer loop, while the outer loop keeps its
            // own snapshot.
            for (ProjectXReferenceListener testListener : m_XReferenceListeners.getListeners(ProjectXReferenceListener.class)) {
                if (testListener.equals(listener)) {
                    listener.xReferenceChange(new ProjectXReferenceEvent(this));
                    break;
                }
            }
        }
    }
    
    /**
     * The whole cache is dropped as soon as one of its projects is closed, so the next
     * getProjectSearchTree call rebuilds from the session. Callers must check the cache is
     * non-null first, as getProjectSearchTree does.
     */
    private synchronized boolean validateXRefCache() {
        for (Project project : m_XReferencedProjectCache) {
            if (!project.isOpen()) {
                m_XReferencedProjectCache = null;
                return false;
            }
        }
        return true;
    }
    
    /**
     * Diffs the old and new project sets and moves m_XReferenceChecker's subscription to
     * "ProjectSearchList" changes: removed projects lose it and added ones gain it, and projects
     * that are not AbstractGpromsProject instances are skipped. Example: going from [this, A] to
     * [this, B] unsubscribes A, subscribes B and leaves this alone.
     */
    private void updateProjectListeners(Project[] from, Project[] to) {
        // A null old array, as on first use, counts as an empty set, so every project in the new
        // array is treated as added.
        Set<Project> currentProjects = from == null ? ImmutableSet.<Project>of() : ImmutableSet.copyOf(from);
        CollectionUtilities.SetChanges<Project> changes = CollectionUtilities.getSetChanges(currentProjects,
                ImmutableSet.copyOf(to));
        
        for (Project p : changes.removed) {
            if (p instanceof AbstractGpromsProject) {
                AbstractGpromsProject proj = (AbstractGpromsProject) p;
                proj.removePropertyChangeListener("ProjectSearchList", m_XReferenceChecker);
            }
        }
        
        for (Project p : changes.added) {
            if (p instanceof AbstractGpromsProject) {
                AbstractGpromsProject proj = (AbstractGpromsProject) p;
                proj.addPropertyChangeListener("ProjectSearchList", m_XReferenceChecker);
            }
        }
    }
    
    /**
     * The name comes from the server project's identifier. setProjectFileType throws on a null or
     * unmapped type before anything else is set up, and the checker is created last for use by the
     * listener methods and doDeletion.
     */
    public AbstractGpromsProject(IProject projectRef, String hrType, ImmutableSet<Class<? extends Grain>> allowedChildren, FileType unprotectedFileType) {
        super(projectRef.GetIdentifier(), hrType, allowedChildren);
        this.m_ProjectRef = projectRef;
        this.setProjectFileType(unprotectedFileType);
        setComparator(s_Comparator);
        m_CreatedDateChanged = false;
        m_XReferenceChecker = new XReferenceChecker(this);
    }
    
    /**
     * Builds a project with no server reference, so isOpen returns false and doDeletion skips the
     * workspace removal.
     */
    public AbstractGpromsProject(String name, String hrType, FileType unprotectedFileType) {
        super(name, hrType, null);
        this.setProjectFileType(unprotectedFileType);
        m_CreatedDateChanged = false;
        m_XReferenceChecker = new XReferenceChecker(this);
    }

    /**
     * A null type fails with NullPointerException. Any type other than CLOSED_PROJECT that has no
     * protected counterpart in PROJECT_PROTECTION_MAPPING fails with IllegalArgumentException, but
     * only after the field has been assigned, so the rejected type is already stored.
     */
    private void setProjectFileType(FileType fileType) {
        this.m_UnprotectedFileType = Preconditions.checkNotNull(fileType);
        Preconditions.checkArgument(fileType == FileType.CLOSED_PROJECT || FileType.PROJECT_PROTECTION_MAPPING.containsKey(m_UnprotectedFileType));
    }
    
    /**
     * Set project file type for an unprotected project.
     * 
     * @param fileType of unprotected file.
     */
    public void setProjectUnprotectedFileType(FileType fileType) {
        // setURL calls this with the type derived from the new URL, so the same checks apply
        // there.
        setProjectFileType(fileType);
    }
    
    /**
     * The first listener creates the list, registers the checker with the session and builds the
     * cache. Listeners equal to one already held are not added again, so one remove is enough even
     * after several adds of the same listener.
     */
    public void addXReferenceListener(ProjectXReferenceListener listener) {
        if (m_XReferenceListeners == null) {
            m_XReferenceListeners = new EventListenerList();
            ServiceLocator.get(Session.class).addSessionListener(m_XReferenceChecker);
            // Must run after the list is assigned, because with a null list updateProjectCache
            // discards the cache instead of building it.
            updateProjectCache();
        }
        
        boolean contains = false;
        for (ProjectXReferenceListener pListener : m_XReferenceListeners.getListeners(ProjectXReferenceListener.class)) {
            if (pListener.equals(listener)) {
                contains = true;
            }
        }
        
        if (!contains) {
            m_XReferenceListeners.add(ProjectXReferenceListener.class, listener);
        }
    }
    
    /**
     * Removing the last listener nulls the list before updateProjectCache runs, which then
     * unsubscribes from every cached project and clears the cache; removing a listener that was
     * never added changes nothing.
     */
    public void removeXReferenceListener(ProjectXReferenceListener listener) {
        if (m_XReferenceListeners == null) {
            return;
        }
        
        m_XReferenceListeners.remove(ProjectXReferenceListener.class, listener);
        
        if (m_XReferenceListeners.getListenerCount() == 0) {
            m_XReferenceListeners = null;
            ServiceLocator.get(Session.class).removeSessionListener(m_XReferenceChecker);
            updateProjectCache();
        }
    }
    
    @Override
    protected void doDeletion() {
        // Detaches the checker from the session; updateProjectCache clears the cache only if no
        // listeners remain. A server project that is already missing is only logged, and the
        // reference is cleared in finally, so isOpen returns false afterwards whichever way the
        // removal ends.
        super.doDeletion();
        ServiceLocator.get(Session.class).removeSessionListener(m_XReferenceChecker);
        updateProjectCache();
        
        if (m_ProjectRef != null) {
            try {
                ServiceLocator.get(
                    ObjectServerManager.class)
                    .getWorkspace().RemoveProjectByName(getName());
            } catch (ObjectNotFoundException ex) {
                Debug.warn("Project " + getName() 
                    + " did not exist in ObjectServer");
            } finally {
                m_ProjectRef = null;
            }
        }
    }
    
    /**
     * Every call marks the date as changed, even when the new date equals the old one.
     */
    @Override
    public void setCreatedDate(Date date) {
        super.setCreatedDate(date);
        m_CreatedDateChanged = true;
    }
    
    public boolean createdDateChanged() {
        return m_CreatedDateChanged;
    }
    
    /**
     * SAX handler used by addNewEntity: GpromsProjectHandler installs the element delegates, and
     * they call back into this factory to create grains. The last grain created is kept for
     * addNewEntity to return.
     */
    private class EntityHandler extends DelegatingHandler 
    implements EntityFactory {
        
        private Group m_Group;
        private boolean m_Rename;
        private Grain m_Grain = null;
        
        public EntityHandler(Group group, boolean rename) {
            m_Group = group;
            m_Rename = rename;
            GpromsProjectHandler.installDelegates(this, this);
        }
        
        public Grain getGrain() { return m_Grain; }
        
        @Override
        public <T extends Grain> T createGrain(String name, Class<T> type) 
        throws GrainCreationException {
            return createGrain(m_Group, name, type);
        }
        
        /**
         * With rename on, each DuplicateNameException moves to GrainUtilities.getNextName of the
         * current name and the create is tried again until one succeeds; with rename off the
         * exception is rethrown. Any other GrainCreationException leaves the loop at once.
         */
        @Override
        public <T extends Grain> T createGrain(Group group, String name, Class<T> type) 
        throws GrainCreationException {
            T newGrain = null;
            
            while (newGrain == null) {
                try {
                    newGrain = AbstractGpromsProject.this.createGrain(group, name, type);
                    m_Grain = newGrain;
                } catch (DuplicateNameException ex) {
                    if (!m_Rename) throw ex;
                }
                
                if (newGrain == null) {
                    name = GrainUtilities.getNextName(name);
                }
            }
            
            return newGrain;
        }
    } // class EntityHandler

    /**
     * Parses one XML entity definition into the group through EntityHandler, then parses the new
     * entity if it is parsable and enables modification tracking on it. IO, SAX and
     * parser-configuration failures all become a GrainCreationException that wraps the cause.
     */
    @Override
    public Entity addNewEntity(Group group, String xmlEntity, boolean rename) throws GrainCreationException {
        EntityHandler handler = new EntityHandler(group, rename);
        StringReader reader = new StringReader(xmlEntity);
        InputSource input = new InputSource(reader);
        Entity result = null;
        
        try {
            SAXParser parser = XMLUtilities.createSAXParser();
            // Registering the handler as the SAX lexical handler lets the delegates receive
            // comment and CDATA events, which plain ContentHandler callbacks do not deliver.
            parser.setProperty(
                "http://xml.org/sax/properties/lexical-handler", handler);
            parser.parse(input, handler);
            result = (Entity) handler.getGrain();

            if (result instanceof ParsableEntity) {
                ((ParsableEntity)result).parse(false);
            }
            
            result.enableModified(true);
        } catch (IOException exc) {
            throw new GrainCreationException(exc);
        } catch (SAXException exc) {
            throw new GrainCreationException(exc);
        } catch (ParserConfigurationException exc) {
            throw new GrainCreationException(exc);
        }
        
        return result;
    }

    /**
     * Uses this project itself as the target group.
     */
    @Override
    public <T extends Grain> T createGrain(String name, Class<T> grainClass)
    throws GrainCreationException {
        return createGrain(this, name, grainClass);
    }
    
    /**
     * Validates the name, rejects a name already present under the group that holds this class,
     * then builds the grain. A MajorEntity first gets a server entity from AddNewEntity and is
     * constructed around it; any other grain is built from its name alone. If adding to the local
     * tree fails, the server entity is removed again so client and server stay in step.
     */
    @Override
    public <T extends Grain> T createGrain(Group group, String name, 
            Class<T> grainClass) throws GrainCreationException {
        
        if (!GrainUtilities.isValidName(grainClass, name))
            throw new InvalidNameException(name);
        
        // When no group holds this class, getGroup returns null and the local duplicate check is
        // skipped; a clash is then left to the server or to addGrain.
        Group parentGroup = group.getGroup(grainClass);
        
        if (parentGroup != null) {
            Grain pathFound = parentGroup.getGrainFromPath(name);
            if (pathFound != null)
                throw new DuplicateNameException(name);
        }
        
        T g = null;
        MajorEntityKind kind = null;
        IMajorEntity serverObj = null;
        
        if (MajorEntity.class.isAssignableFrom(grainClass)) {
            try {
                kind = AbstractGpromsProject.getMEK(grainClass);
                // The server identifier is qualified by project and kind, whereas the rollback
                // below removes the entity by kind and plain name.
                String qualifiedId = AbstractMajorEntity.getQualifiedEntityId(this, kind, name);
                serverObj = m_ProjectRef.AddNewEntity(kind, qualifiedId);
                
                // This exception is rethrown unchanged by the GrainCreationException catch below,
                // not wrapped by the generic Exception catch.
                if (serverObj == null)
                    throw new GrainCreationException("Failed to add entity: '" + name + "' into the project.");
                
                // getDeclaredConstructor also finds non-public constructors; if newInstance then
                // fails on access, the generic catch wraps the error.
                Constructor<T> con = grainClass.getDeclaredConstructor(IMajorEntity.class);
                g = con.newInstance(serverObj);
            } catch (InvalidObjectNameException ex) {
                throw new InvalidNameException(name);
            } catch (ObjectAlreadyExistException ex) {
                throw new DuplicateNameException(name);
            } catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so the cause is what the grain's constructor
                // itself threw.
                throw new GrainCreationException("An error occurred creating the Grain.",
                    ex.getCause());
            } catch (GrainCreationException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new GrainCreationException("An error occurred creating the Grain.",
                    ex);
            }
        } else {
            try {
                Constructor<T> con = grainClass.getDeclaredConstructor(String.class);
                g = con.newInstance(name);
            } catch (Exception ex) {
                throw new GrainCreationException("An error occurred creating the Grain.", ex);
            }
        }
        
        if (g != null) {
            try {
                addGrain(group, g);
            } catch (GrainCreationException ex) {
                // If an exception occurred adding grain to the local objects,
                // remove the entity from the server.
                if (MajorEntity.class.isAssignableFrom(grainClass)) {
                    try {
                        m_ProjectRef.RemoveEntityByName(kind, name);
                    } catch (ObjectNotFoundException ex2) {
                        // Logged only; the original exception is rethrown below.
                        Debug.caught(ex2);
                    }
                }
                
                throw ex;
            }
        }
        
        return g;
    }
    
    /**
     * Finds the kind of a MajorEntity class by reflection: it builds a throwaway instance through
     * the public String constructor and calls its public no-argument getMEK. A missing constructor
     * or method, an abstract class, an access error, or an exception thrown by either call all
     * surface as UndeclaredThrowableException. Each call creates a new instance; MEKToClass goes
     * the other way through the static map.
     */
    public static MajorEntityKind getMEK(Class<?> c) {
        if (!MajorEntity.class.isAssignableFrom(c))
            throw new IllegalArgumentException("Class 'c' does not implement MajorEntity.");
        
        Constructor<?> con = null;
        Grain g = null;
        Method met = null;
        MajorEntityKind type = null;
        
        try {
            con = c.getConstructor(String.class);
            g = (Grain) con.newInstance("##DUMMY##");
            met = c.getMethod("getMEK", (Class[])null);
            type = (MajorEntityKind) met.invoke(g, (Object[])null);
        } catch (NoSuchMethodException ex) {
            throw new UndeclaredThrowableException(ex);
        } catch (InstantiationException ex) {
            throw new UndeclaredThrowableException(ex);
        } catch (IllegalAccessException ex) {
            throw new UndeclaredThrowableException(ex);
        } catch (InvocationTargetException ex) {
            throw new UndeclaredThrowableException(ex);
        }
        return type;
    }
    
    /**
     * Returns null for any kind not registered in the static block.
     */
    public static Class<? extends MajorEntity> MEKToClass(MajorEntityKind mek) {
        return s_MEKToClassMap.get(mek);
    }
    
    /**
     * Null once the project has been deleted, or if it was built without a server project.
     */
    public IProject getServerObject() { return m_ProjectRef; }
    
    @Override
    public boolean isOpen() { return m_ProjectRef != null; }
    
    /**
     * Fails with an IOException when the group already holds a grain of this class and name, or
     * when createGrain rejects the name; each creation exception becomes an IOException with a
     * readable message and no cause attached. The new entity is then filled from the URL and
     * marked modified.
     */
    @Override
    public <T extends FileEntity> T createFileEntity(Group group, Class<T> clazz,
            String name, URL url)
            throws IOException {
        T fe = group.findGrain(clazz, name);
        
        if (fe != null)
            throw new IOException(
                "Error creating " + GrainUtilities.getType(clazz) +
                " " + name + ": entity already exists"
            );
        
        try {
            fe = createGrain(group, name, clazz);
        } catch (DuplicateNameException ex) {
            throw new IOException(
                "Project already contains " + GrainUtilities.getType(clazz) +
                " " + name + "."
            );
        } catch (InvalidNameException ex) {
            throw new IOException(
                "'" + name + "' is an invalid name " + "for a " +
                GrainUtilities.getType(clazz) + "."
            );
        } catch (GrainCreationException exc) {
            throw new IOException(
                "Error creating " + GrainUtilities.getType(clazz) +
                ": " + exc.getMessage()
            );
        }
        
        readContentsOfFileIntoEntity(url, fe);
        return fe;
    }

    /**
     * @param url Location of file to read into {@code fileEntity}
     * @param fileEntity {@link FileEntity} whose contents are to be read from {@code url}
     * @throws IOException Whenever the file could not be read.
     */
    private <T extends FileEntity> void readContentsOfFileIntoEntity(URL url,
            T fileEntity) throws IOException {
        // Shared by createFileEntity and overwriteFileEntity, so both leave the entity with
        // modification tracking on and marked modified after the import.
        fileEntity.importFile(url);
        fileEntity.enableModified(true);
        fileEntity.setModified();
    }
    
    @Override
    public <T extends FileEntity> T overwriteFileEntity(Group group, Class<T> clazz,
            String name, URL url)
            throws IOException {
        // Unlike createFileEntity, this needs the entity to exist already and refills it in place;
        // a missing entity gives an IOException.
        T fileEntity = group.findGrain(clazz, name);
        if (fileEntity == null)
            throw new IOException(
                "File Entity " + GrainUtilities.getType(clazz) +
                " " + name + " does not exist to overwrite"
            );
        
        readContentsOfFileIntoEntity(url, fileEntity);
        return fileEntity;
    }
    
    /** The stringified reference of a server object (this ORB's toString leaves out the object key). */
    private static String ior(IMajorEntity serverObj) {
        return ((org.omg.CORBA.portable.ObjectImpl) serverObj)._orb().object_to_string(serverObj);
    }

    /**
     * Unfiltered form: every project except case projects, and every process.
     */
    public static HashMap<String, MajorEntity> resolveSessionObjects() {
        return resolveSessionObjects(null, null);
    }
    
    /**
     * Maps each MajorEntity of the session by the stringified reference of its server object, the key
     * getClientObjects looks up. Entities in a CaseProject are always skipped. If two entities
     * give the same key, the one enumerated later replaces the earlier.
     */
    private static HashMap<String, MajorEntity> resolveSessionObjects(Project[] projectSearchTree,
            String onlyThisProcess) {
        HashMap<String, MajorEntity> sessionObjsMap = new HashMap<String, MajorEntity>();
        Enumeration<?> e = ServiceLocator.get(Session.class).depthFirstEnumeration();
        
        while (e.hasMoreElements()) {
            Grain g = (Grain)e.nextElement();
            if (g instanceof MajorEntity) {
                MajorEntity me = (MajorEntity)g;
                Project proj = me.getProject();
                if (proj instanceof CaseProject)
                    continue;
                // Membership is tested by identity, not equals, so only the exact project
                // instances in the search tree pass.
                if (projectSearchTree != null) {
                    boolean found = false;
                    
                    for (Project p : projectSearchTree)
                        if (p == proj) {
                            found = true;
                            break;
                        }
                    
                    if (!found)
                        continue;
                }
                
                // Only processes are filtered, by name with case ignored; entities of other kinds
                // pass whatever onlyThisProcess holds. Example: with "Run1", process Run1 is kept
                // and process Run2 is dropped, while all models stay.
                if (onlyThisProcess != null && me instanceof ProcessEntity) {
                    if (!onlyThisProcess.equalsIgnoreCase(me.getName()))
                        continue;
                }
                
                IMajorEntity meServerObj = me.getServerObject();
                sessionObjsMap.put(ior(meServerObj), me);
            }
        }
        
        return sessionObjsMap;
    }
    
    /**
     * Looks up each server object's stringified reference in the map and keeps the input order in
     * the result array. Every miss is collected, and all of them are reported in one
     * ExportException that lists each missing entity's project identifier and entity identifier. A
     * null map fails at once with NullPointerException.
     */
    public static MajorEntity[] getClientObjects(HashMap<String, MajorEntity> sessionObjsMap, 
            IMajorEntity []serverObjs, Project[] projectSearchTree) throws ExportException {
        if (sessionObjsMap == null) throw new NullPointerException();
        MajorEntity []result = new MajorEntity[serverObjs.length];
        List<IMajorEntity> notFound = new ArrayList<IMajorEntity>();
        
        for (int i = 0; i < serverObjs.length; i++) {
            IMajorEntity ime = serverObjs[i];
            result[i] = sessionObjsMap.get(ior(ime));
            
            if (result[i] == null) {
                notFound.add(ime);
            }
        }
        
        if (!notFound.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("An error occurred resolving reference to the following ");
            // The wording follows the count: one miss gives "entity:", two or more give
            // "entities:", each followed by one indented line per miss.
            if (notFound.size() == 1)
                buffer.append("entity: \n");
            else
                buffer.append("entities: \n");
            Iterator<IMajorEntity> ii = notFound.iterator();
            
            while (ii.hasNext()) {
                IMajorEntity me = ii.next();
                buffer.append("    ");
                buffer.append(me.GetProject().GetIdentifier());
                buffer.append(": ");
                buffer.append(me.GetIdentifier());
                buffer.append('\n');
            }
            
            throw new ExportException(buffer.toString());
        }
        
        return result;
    }
    
    /**
     * Returns without change when the name is the same; a null newName fails with
     * NullPointerException at equals. The local rename runs first, so if the server then reports
     * the old name missing or the new name taken, the ServerSynchronizationException comes after
     * the local name has already changed.
     */
    @Override
    public void setName(String newName) throws GrainNamingException {
        String oldName = getName();
        
        if (newName.equals(oldName))
            return;
        
        try {
            super.setName(newName);
            ServiceLocator.get(
                ObjectServerManager.class).getWorkspace().RenameProject(oldName,
                newName);
        } catch (ObjectNotFoundException ex) {
            Debug.caught(ex);
            throw new ServerSynchronizationException();
        } catch (ObjectAlreadyExistException ex) {
            Debug.caught(ex);
            throw new ServerSynchronizationException();
        }
    }
    
    /**
     * Also sets the name and the unprotected project file type to match the new URL.
     */
    @Override
    public void setURL(URL newURL) throws GrainNamingException {
        String newName = null;
        
        if (newURL != null) {
            File nf = FileUtilities.getDecodedPathAsFile(newURL);
            newName = FileUtilities.trimExtension(nf.getName());
        }
        
        // A local class lets a checked exception cross threads: run records it and check rethrows
        // it on the caller's thread.
        class Setter implements Runnable {
            private URL m_URL;
            private String m_updatedName;
            private GrainNamingException m_PSExc;
            
            Setter(URL url, String name) {
                this.m_URL = url;
                this.m_updatedName = name;
            }
            
            public void check() throws GrainNamingException {
                if (m_PSExc != null) throw m_PSExc;
            }
            
            @Override
            public void run() {
                try {
                    // Set the name first.
                    if (m_updatedName != null)
                        AbstractGpromsProject.this.setName(m_updatedName);
                    // AbstractGpromsProject.super reaches the superclass setURL directly, so this
                    // override is not entered again and does not go back through the event thread.
                    AbstractGpromsProject.super.setURL(m_URL);
                    AbstractGpromsProject.this.setProjectUnprotectedFileType(FileType.getUnprotectedProjectFileTypeFor(m_URL));
                } catch (GrainNamingException exc) {
                    m_PSExc = exc;
                }
            }
        }
        
        Setter setter = new Setter(newURL, newName);
        // Blocks until run has finished, so check sees any exception it stored.
        PSESwingUtilities.invokeAndWaitNoExceptions(setter);
        setter.check();
    }
    
    /**
     * Between two groups, the one whose name matches an earlier GroupDescriptor comes first, so
     * standard groups keep declaration order and sort before any other group. All other pairs fall
     * back to SimpleGroup.STANDARD_COMPARATOR. Example: a custom group compared with a standard
     * one returns 1, so the standard group comes first.
     */
    public static final Comparator<Grain> s_Comparator = new Comparator<Grain>() {
        @Override
        public int compare(Grain g1, Grain g2) {
            if (g1 instanceof Group && g2 instanceof Group) {
                for (GroupDescriptor group : GroupDescriptor.values()) {
                    if (group.name.equals(g1.getName())) return -1;
                    if (group.name.equals(g2.getName())) return 1;
                }
            }
            
            return SimpleGroup.STANDARD_COMPARATOR.compare(g1, g2);
        }
    };
    
    /** Parses all parsables that are within this project. */
    public void parseAll() {
        // Visits every descendant depth first and parses each parsable with the same false
        // argument that addNewEntity uses.
        Enumeration<?> en = depthFirstEnumeration();
        while (en.hasMoreElements()) {
            Grain grain = (Grain)en.nextElement();
            if (grain instanceof ParsableEntity) {
                ((ParsableEntity)grain).parse(false);
            }
        }
    }

    /**
     * Returns a list containing the entity specified and all the fully
     * qualified entities it requires, resolving which might be lower level
     * choices(parameters/solutions etc) to be actual entities they refer to.
     * 
     * @param entity is the entity requiring the dependent entities.
     * @return List<Grain> containing the requested entity and its dependents
     *         suitably ordered.
     * @throws ExportException in case of export exception while populating
     *         the export list.
     */
    @Override
    public List<Grain> getExportList(Grain entity, ActivityType activity) throws ExportException {
        // Steps run in a fixed order: build the session map for the search tree, ask the server
        // for cross-references, map them back to entities and add the entity itself. Then reject
        // language errors, cycles and unresolved references, add file entities and check links. An
        // ExportException clears the status panel, and completed runs in every case.
        try {
            ErrorService.errorIfNull(entity);

            // The exported entity can either be a major entity or the project entity.
            ErrorService.errorIfFalse(entity instanceof MajorEntity || entity instanceof GpromsProject,
                    "Parameter is of type " + entity.getClass().getName());

            ServiceLocator.get(StatusPanel.class).initProgressBar(0, 100,
                    "Determining Export Order...");

            String onlyThisProcess;

            // For a process export, only the session map is narrowed: this process is the only one
            // kept, and entities of other kinds are unaffected.
            if (entity instanceof ProcessEntity) {
                onlyThisProcess = entity.getName();
            } else {
                onlyThisProcess = null;
            }

            Project[] projectSearchTree = getProjectSearchTree();
            HashMap<String, MajorEntity> sessionObjsMap = resolveSessionObjects(projectSearchTree, onlyThisProcess);
            IMajorEntity[] entities = null;
            UnresolvedEntityListHolder unresolvedReferences = new UnresolvedEntityListHolder();
            boolean cyclicDependency = false;

            try {
                if (entity instanceof MajorEntity) {
                    IMajorEntity entityRef = ((MajorEntity) entity).getServerObject();
                    // isSearchLib decides whether the server follows references into other
                    // projects; the server writes unresolved names into the holder.
                    entities = entityRef.GetAllXReferences(isSearchLib(), unresolvedReferences);
                } else if (entity instanceof GpromsProject) {
                    IProject projectRef = ((GpromsProject) entity).getServerObject();
                    entities = projectRef.GetAllXReferences(isSearchLib(), unresolvedReferences);
                }
            } catch (CyclicDependencyException ex) {
                // On a cycle the server reports the entities that form it; they are still mapped
                // to client entities so the exception can name them.
                entities = ex.m_CyclicEntities;
                cyclicDependency = true;
            }

            ArrayList<Grain> entityList = new ArrayList<Grain>(Arrays
                    .asList(getClientObjects(sessionObjsMap, entities, projectSearchTree)));

            // The requested entity is appended after the references the server returned; a project
            // export adds no entry for the project itself, and a cycle list is left as the server
            // reported it.
            if (!cyclicDependency && (entity instanceof MajorEntity)) {
                entityList.add(entity);
            }

            // Language errors are checked before the cycle, so a cyclic set that also has errors
            // fails with ReferencedEntitiesWithErrorsException.
            reportReferencedEntitiesWithErrors(entityList);

            // If a cycle was detected no entity can be exported.
            if (cyclicDependency) {
                throw new CyclicDependencyExportException(entityList);
            }

            reportUnresolvedReferences(unresolvedReferences);
            
            // Only a whole-project export adds saved variable sets and file entities here, kind by
            // kind, each sorted by name and appended after the cross-referenced entities.
            addEntitiesNotReportedByCrossReferencer(entity, entityList);
            addProcessDependencies(activity, entityList);
            checkNoRequiredLinksAreDangling(entityList);
            return entityList;
        } catch (ExportException ex) {
            ServiceLocator.get(StatusPanel.class).clear();
            throw ex;
        } finally {
            ServiceLocator.get(StatusPanel.class).completed();
        }
    }
    
    /**
     * Collects entities with language errors in list order and throws if any were found. Example:
     * with eight failing entities the loop adds the sixth and stops, so the exception carries six.
     */
    @VisibleForTesting
    void reportReferencedEntitiesWithErrors(List<Grain> entityList) throws ReferencedEntitiesWithErrorsException {
        List<Grain> entitiesWithErrors = Lists.newArrayList();

        for (Grain grain : entityList) {
            if (!grain.hasErrors(GrainProblemKind.LANGUAGE)) {
                continue;
            }

            // At most six entities are collected; a sixth one indicates
            // that there are more than five entities with errors.
            if (entitiesWithErrors.size() == 5) {
                entitiesWithErrors.add(grain);
                break;
            }

            entitiesWithErrors.add(grain);
        }

        if (!entitiesWithErrors.isEmpty()) {
            throw new ReferencedEntitiesWithErrorsException(entitiesWithErrors);
        }
    }

    /**
     * value is the array that GetAllXReferences filled; a single entry is enough to stop the
     * export.
     */
    private void reportUnresolvedReferences(UnresolvedEntityListHolder unresolvedReferences)
            throws UnresolvedReferencesExportException {
        if (unresolvedReferences.value.length != 0) {
            throw new UnresolvedReferencesExportException(unresolvedReferences);
        }
    }

    /**
     * This method adds entities which are instances of SavedVariableSetEntity, MiscFileEntity,
     * BinaryFileEntity, or LinkFileEntity *if* the intended export
     * source is a GpromsProject.
     */
    private void addEntitiesNotReportedByCrossReferencer(Grain entity, List<Grain> entityList) {
        if (entity instanceof GpromsProject) {
            entityList.addAll(getEntitiesSorted(SavedVariableSetEntity.class));
            entityList.addAll(getEntitiesSorted(MiscFileEntity.class));
            entityList.addAll(getEntitiesSorted(BinaryFileEntity.class));
            entityList.addAll(getEntitiesSorted(LinkFileEntity.class));
        }
    }
    
    /**
     * Adds the file entities required by each process in the list.
     */
    private void addProcessDependencies(ActivityType activity, List<Grain> entityList) throws DuplicateExportTargetException {
        // Iterating over the copy lets the loop append to entityList without a
        // ConcurrentModificationException.
        List<Grain> entityListCopy = new ArrayList<Grain>(entityList); // Need to have a copy as <list> will be modified
                                                                       // during iteration.
        for(Grain grain : entityListCopy) {
            if (grain instanceof ProcessEntity) {
                ProcessEntity process = (ProcessEntity)grain;
                // getFileEntitiesRequired is the only call here that can throw
                // DuplicateExportTargetException, and that exception ends the export.
                List<FileEntity> depends = process.getFileEntitiesRequired(activity);
                // removeAll runs against the live list, so files already present, including those
                // added for an earlier process in this loop, are not added twice; two processes
                // that both need data.csv add it once.
                depends.removeAll(entityList);
                entityList.addAll(depends);
            }
        }
    }
    
    /**
     * Stops at the first link with errors and reports its target as a missing file with problem
     * type DANGLING_LINKS.
     */
    private void checkNoRequiredLinksAreDangling(List<Grain> entityList) throws ExportException {
        Iterator<Grain> i = entityList.iterator();
        while(i.hasNext()) {
            Object obj = i.next();
            
            if (obj instanceof LinkFileEntity) {
                LinkFileEntity lfe = (LinkFileEntity) obj;
                if (lfe.hasErrors())
                    throw new ExportException(
                        "File '" + lfe.getTarget() + "' does not exist.",
                        ExportProblemType.DANGLING_LINKS
                    );
            }
        }
    }

    /**
     * Returns a list with MajorEntities sorted within logical groups.
     * The boolean parameter specifies whether the progress bar is to show on 
     * the StatusPanel.
     * @param showProgress set to true to show the progress bar.
     * @return List<Grain> of entities sorted logically.
     */
    public List<Grain> getLogicalExportList(boolean showProgress) {
        if (showProgress) {
            ServiceLocator.get(StatusPanel.class).initProgressBar(0, 100,
                    "Determining Export Order...");
        }

        // No server call is made here, so the order comes only from the sequence of kinds below,
        // each kind sorted by name.
        ArrayList<Grain> entityList = new ArrayList<Grain>();

        // The order of the different entity types for export.
        // Binary and link files are not included here.
        entityList.addAll(getEntitiesSorted(VariableTypeEntity.class));
        entityList.addAll(getEntitiesSorted(StreamTypeEntity.class));
        entityList.addAll(getEntitiesSorted(ConnectionTypeEntity.class));
        entityList.addAll(getEntitiesSorted(ModelEntity.class));
        entityList.addAll(getEntitiesSorted(TaskEntity.class));
        entityList.addAll(getEntitiesSorted(ProcessEntity.class));
        entityList.addAll(getEntitiesSorted(OptimisationEntity.class));
        entityList.addAll(getEntitiesSorted(ExperimentPerformedEntity.class));
        entityList.addAll(getEntitiesSorted(EstimationEntity.class));
        entityList.addAll(getEntitiesSorted(ExperimentToDesignEntity.class));
        entityList.addAll(getEntitiesSorted(SavedVariableSetEntity.class));
        entityList.addAll(getEntitiesSorted(MiscFileEntity.class));

        if (showProgress) {
            ServiceLocator.get(StatusPanel.class).completed();
        }

        return entityList;
    }

    @Override
    public <EntityType extends Entity> List<EntityType> getEntitiesSorted(Class<EntityType> entityClass) {
        // Sorts in place the list that getMatchingChildren returns, using GrainUtilities' name
        // comparator.
        Group group = getGroup(entityClass);

        List<EntityType> entityList = group.getMatchingChildren(entityClass);

        Collections.sort(entityList, GrainUtilities.getNameComparator());

        return entityList;
    }

    protected Group addGroup(Group groupParent, String name, String descr,
            ImmutableSet<Class<? extends Grain>> groupsChildren) {
        // Each new group gets s_Comparator, so standard groups also sort first inside it; the
        // group is attached to the parent before it is returned.
        SimpleGroup group = new SimpleGroup(name, descr, groupsChildren);
        group.setComparator(s_Comparator);
        groupParent.add(group);
        return group;
    }
    
    public void setSearchLib(boolean search) {
        // An event fires only when the value actually changes.
        if (search != this.m_SearchLib) {
            m_SearchLib = search;
            fireProjectSearchLibChange();
        }
    }
    
    void fireProjectSearchLibChange() {
        // Reports the search list as appearing or disappearing: switching search on fires an
        // empty-to-list change and switching it off fires list-to-empty. With an empty search list
        // nothing fires, because the tree does not change. XReferenceChecker instances subscribed
        // through updateProjectListeners react to this property.
        String[] list = getProjectSearchList();
        
        if (m_SearchLib && list.length > 0) {
            firePropertyChange("ProjectSearchList", new String[0], list);
        } else
        if (!m_SearchLib && list.length > 0) {
            firePropertyChange("ProjectSearchList", list, new String[0]);
        }
    }
    
    public boolean isSearchLib() { return m_SearchLib; }
    
    public void writeXMLImageCache(PSEXMLWriter writer) throws IOException {
        // Always writes with the current image cache version.
        writeXMLImageCache(writer, getReferencedImages(), IMAGE_CACHE_VERSION);
    }

    public Set<CachedIcon> getReferencedImages() {
        // Each direct child adds its icons to one shared set; the TreeSet keeps each icon once, in
        // CachedIcon's natural order.
        Set<CachedIcon> images = new TreeSet<CachedIcon>();
        Enumeration<?> en = children();
        while (en.hasMoreElements())
            ((Grain)en.nextElement()).getReferencedImages(images);
        return images;
    }
    
    public static void writeXMLImageCache(PSEXMLWriter writer, Set<CachedIcon> icons, int version) throws IOException {
        // A version below IMAGE_CACHE_VERSION is rejected, and any equal or higher one is written
        // in the same way. An empty set still writes an empty ImageCache element.
        if (version < IMAGE_CACHE_VERSION)
            throw new IOException("Invalid version " + version);
        
        AttributesImpl attrs = new AttributesImpl();
        writer.startElement("ImageCache", attrs);
        
        for (CachedIcon icon : icons)
            icon.writeXML(writer);

        writer.endElement("ImageCache");
    }
    
    /**
     * Writes the model references cache to the file being saved.
     * 
     * @param writer XMLWriter
     * @param context WriteContext
     * @throws IOException forwarded
     */
    public void writeXMLModelReferenceCache(PSEXMLWriter writer, WriteContext context) throws IOException {
        List<ModelEntity> models = getMatchingDescendants(ModelEntity.class);
        // Gathers one model reference from every unit of every descendant model; the TreeSet
        // removes duplicates and fixes the write order.
        Set<ModelReference> modelReferences = new TreeSet<ModelReference>();
        
        for (ModelEntity model : models) {
            for (UnitElement unit : model.getUnits()) {
                modelReferences.add(unit.getModelReference(this));
            }
        }
        
        AttributesImpl attrs = new AttributesImpl();
        
        writer.startElement("ModelReferenceCache", attrs);
        
        for (ModelReference ref : modelReferences) {
            ref.writeXML(writer, context);
        }

        writer.endElement("ModelReferenceCache");
    }

    public File getWorkingDir() {
        // Falls back to SystemUtils.getWorkingDir whenever the project reports no parent
        // directory.
        File dir = getParentDirectory();
        
        if (dir == null) {
            dir = SystemUtils.getWorkingDir();
        }
        
        return dir;
    }
    
    public String getURLProperty() {
        // Value of the read-only URL property added in getPropertyInfo.
        URL purl = getURL();

        if(purl == null) {
            return "Not Saved";
        } else {
            return StringUtils.getNonStrictURLString(purl);
        }
    }
    
    /**
     * Return the properties of the given class.
     *
     * @param propertiesList List<GrainPropertyDescriptor> to fill.
     */
    @Override
    protected void getPropertyInfo(
            List<GrainPropertyDescriptor> propertiesList) {
        try {
            super.getPropertyInfo(propertiesList);
            
            // The descriptor names getURLProperty as its getter and has no setter. An
            // IntrospectionException is only logged, leaving whatever the superclass had already
            // added.
            propertiesList.add(new GrainPropertyDescriptor("URL", getClass(), "getURLProperty", null, null, true, false));
        } catch (IntrospectionException ex) {
            Debug.caught(ex);
        }
    }
    
    /**
     * Override to return something meaningful.
     * 
     * @return names in list.
     */
    @Override
    public String[] getProjectSearchList() {
        // An empty array means buildProjectSearchList adds no other project.
        return new String[0];
    }
    
    /**
     * Created in both constructors; registered with the session while listeners exist and with
     * each project of the cached tree.
     */
    private XReferenceChecker m_XReferenceChecker = null;
    
    /**
     * Returns the cache when it is present and all its projects are open; otherwise it builds a
     * fresh list without storing it, so without listeners every call rebuilds. Index 0 is this
     * project in either case.
     */
    public synchronized Project[] getProjectSearchTree() {
        if (m_XReferencedProjectCache != null && validateXRefCache())
            return m_XReferencedProjectCache;

        List<AbstractGpromsProject> projs = buildProjectSearchList(null);
        return projs.toArray(new Project[projs.size()]);
    }
    
    /**
     * This method is not supported.
     * 
     * @throws UnsupportedOperationException
     */
    public void setProjectSearchList(String[] projectNames) {
        throw new UnsupportedOperationException();
    }  
    
    @Override
    public Grain resolveGrain(GrainReference ref) {
        // Searches this project first, then each other project of the search tree in order, and
        // the first match wins. Index 0 is skipped because it is this project, already searched; a
        // tree that does not start with this project is only logged.
        Grain result = findGrain(ref.getGrainClass(), ref.getName());
        
        if (result != null)
            return result;
        
        Project[] pst = getProjectSearchTree();
        if (pst.length < 1 || !pst[0].equals(this)) {
            Debug.warn("Project not as expected"); 
        }
        for (int i = 1; i < pst.length; i++) {
            result = pst[i].findGrain(ref.getGrainClass(), ref.getName());
            if (result != null)
                return result;
        }
        
        return null;
    }
    
    // Each project is added to the list at most once.
    private List<AbstractGpromsProject> buildProjectSearchList(List<AbstractGpromsProject> psl) {
        // Depth-first in preorder: this project, then each named project's own list in turn, with
        // the contains check stopping repeats and cycles. Example: A lists B and C and B lists C,
        // giving [A, B, C]; if A lists B and B lists A, the result is [A, B].
        if (psl == null) {
            psl = new ArrayList<AbstractGpromsProject>();
        }
        
        if (psl.contains(this)) return psl;
        
        psl.add(this);
        
        try {
            String[] projectNames = new String[0];
            if (isSearchLib())
                projectNames = getProjectSearchList();
            for (String projectName : projectNames) {
                // Lookup is by name among the session's children; names that are not found, or
                // that name other project types, are skipped.
                Project p = (Project)ServiceLocator.get(Session.class).
                    getChildByName(projectName);
                if (p != null && (p instanceof AbstractGpromsProject)) {
                    ((AbstractGpromsProject) p).buildProjectSearchList(psl);
                }
            }
        } catch (UnsupportedOperationException ex) {
            // A subclass may throw this from getProjectSearchList; the projects added so far are
            // kept and returned.
            Debug.warn("UnsupportedOperationException caught");
        }

        return psl;
    }
    
    /**
     * Convert group names that are compatible with a newer label for them (i.e 
     * that of Parameter Estimations with that of Estimations).
     * 
     * This method looks up the group name passed in as argument in the
     * compatibility group names map and returns the mapped group name.
     * 
     * If the group name is not found on the map, then it replies back the
     * original group name passed as parameter.
     * 
     * @param groupName is the original descriptive entity group name.
     * @return the compatible group name to use, in place of the original 
     *         descriptive entity group name.
     */
    public static String convertGroupName(String groupName) {
        // Example: "performed" returns the EXPERIMENTS_PERFORMED name because the map ignores
        // case, while any unmapped name comes back unchanged.
        if(s_CompatibleGroupNamesMap.containsKey(groupName)) {
            return s_CompatibleGroupNamesMap.get(groupName);
        }
        
        return groupName;
    }
    
    /**
     * @return Project file schema version of this Project.
     */
    @Override
    public int getSchemaVersion() {
        return m_SchemaVersion;
    }
    
    /**
     * @param value containing version to use with Project's file schema
     */
    public void setSchemaVersion(final int value) {
        m_SchemaVersion = value;
    }
    
    /**
     * @return Project file version
     */
    @Override
    public String getFileVersion() {
        return m_FileVersion;
    }

    /**
     * Sets the Project file version
     * @param value
     */
    public void setFileVersion(final String value) {
        m_FileVersion = value;
    }
    
    /** Returns a stream to read a project decrypting if necessary. The caller must close the stream */
    static public InputStream createProjectReader (File source) throws IOException, ProjectCreationException {
        // Checks encryption on the file before opening it, then wraps the file in a 64 KiB buffer
        // and, for an encrypted file, a decryption stream. The failed flag closes the file streams
        // on any exception, checked or not. On success the caller owns the returned stream. Format
        // and version problems become ProjectCreationException, and invalid encrypted data becomes
        // a RuntimeException.
        ProjectFileEncryption projectFileEncryption = new ProjectFileEncryption();
        
        boolean encrypted = projectFileEncryption.isEncrypted(source);

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        InputStream is = null;
        boolean failed = true;
        try {
            fis = new FileInputStream(source);
            bis = new BufferedInputStream(fis, 65536);

            if (encrypted) {
                is = (InputStream) projectFileEncryption.createDecryptionStream(bis);
            }
            else
                is = bis;
            
            // Set only after every wrapper has been built, so the finally block closes the streams
            // on any exception thrown before this point.
            failed = false;
        }
        catch (FileEncryption.InvalidFormatException e) {
            throw new ProjectCreationException (e.getMessage(), e);
        }
        catch (FileEncryption.UnsupportedVersionException e) {
            throw new ProjectCreationException ("File has been protected by a later version of " + ((ProductIdentity) ServiceLocator.get(ProductIdentity.class)).getProductName() + " using encryption algorithm version " + e.getVersion() + ".", e);
        }
        catch (FileEncryption.InvalidEncryptedDataException e) {
            throw(new RuntimeException(e));
        }
        finally {
            if (failed)
                FileUtilities.close(new Closeable[] {bis, fis});
        }
        return is;
    }
    
    /**
     * Sets the dependencies of every process in this project to local.
     */
    public void setAllProcessDependenciesToLocal() {
        // Each process found among the descendants is switched to local dependencies.
        List<ProcessEntity> processes = getMatchingDescendants(ProcessEntity.class);
        for (ProcessEntity process : processes ) {
            process.setDependenciesToLocal();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<FileEntity> getAllXrefFileEntities() {
        // ignore case to cover windows file system requirements, e.g. opening FILE1.txt as file1.txt.
        final Set<String> fileEntities = Sets.newTreeSet(AlphaNumericComparator.CASE_IGNORED);
        List<FileEntity> retval = new ArrayList<FileEntity>();
        for (Project xrefProject : this.getProjectSearchTree()) {
            // The predicate both filters and records: the set's add returns false for a name and
            // class pair already seen, so the project earliest in search order wins. Example:
            // FILE1.txt in this project hides a file1.txt of the same class in a library project,
            // while a file of another class with the same name is kept.
            retval.addAll(xrefProject.getMatchingDescendants(FileEntity.class, new Predicate<FileEntity>() {
                @Override
                public boolean apply(FileEntity entity) {
                    return fileEntities.add(entity.getName() + ":" + entity.getClass().getName());
                }
            }));
        }
        
        return retval;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<FileEntity> getAllXrefFileEntitiesNoExportTargetConflicts() throws DuplicateExportTargetException {
        // Fails with DuplicateExportTargetException when two of the collected entities would
        // export to the same target.
        List<FileEntity> allXrefFileEntities = getAllXrefFileEntities();
        FileEntitySupport.checkNoDuplicateExportTargets(allXrefFileEntities);
        return allXrefFileEntities;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public FOResultCache getFOResultCache() {
        // Created on first request and reused after that.
        if (null == m_FOResultCache) {
            m_FOResultCache = new FOResultCache(this);
        }
        return m_FOResultCache;
    }
    
    /**
     * Unprotect this project.
     * 
     * <p>Sets this project and everything below it to the unprotected state and then
     * updates the URL to match the protection state.</p>
     */
    public void unprotect() {
        // Throws IllegalStateException when the project is not protected. Otherwise every node
        // from the depth-first walk gets the unprotected state, and then the URL is updated for
        // the new state.
        if (!isProtected()) throw new IllegalStateException("Cannot unprotect an already unprotected project.");
        
        setProtectionStateDepthFirst(ModelProtectionState.UNPROTECTED_WITHOUT_FEATURE_NAME);
        
        updateURLToMatchProtectionState();
    }
    
    /**
     * Set the protection state for this project and everything below it.
     * 
     * @param state ModelProtectionState to set this node and its descedants to.
     */
    protected void setProtectionStateDepthFirst(ModelProtectionState state) {   
        Enumeration<Grain> descendants = depthFirstEnumeration();
        while(descendants.hasMoreElements()) {
            Grain descendant = descendants.nextElement();
            descendant.setProtectionState(state);
        }
    }
    
    /**
     * @see valviza.util.HasFileType#getFileType()
     */
    @Override
    public FileType getFileType() {
    	// Example: while protected, the stored type is replaced by its protected counterpart from
    	// PROJECT_PROTECTION_MAPPING; once unprotect has run, the stored type is returned as it
    	// is.
    	if (isProtected()) {
    		return (FileType) FileType.PROJECT_PROTECTION_MAPPING.get(m_UnprotectedFileType);
    	} else {
    		return m_UnprotectedFileType;
    	}
    }
    
} // class AbstractGpromsProject

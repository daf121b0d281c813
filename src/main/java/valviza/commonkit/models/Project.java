package valviza.commonkit.models;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import valviza.gpromskit.models.ActivityType;
import valviza.gpromskit.propagation.FOResultCache;
import valviza.util.FileType;

/**
 * The Project interface is implemented by the various {@link DocumentGroup}
 * implementations having Projects-like functionality. By providing a common
 * Project interface it guarantees that the basic functionality will exist.
 *
 * The Project provides an interface through which you should be able to add new
 * entities and fundamentally access the base document-like items.
 */
public interface Project extends Group {

    /**
     * This property is fired when a project's URL is changed.
     */
    public final static String URL_PROPERTY = "URL";

    /**
     * This property is fired when a project's auto import search list changes
     */
    public final static String SEARCH_PROPERTY = "ProjectSearchList";
    
    /**
     * Returns the associated URL for the project, or null if
     * the project is new and unsaved.
     */
    public URL getURL();

    /**
     * Sets the associated URL for the project.
     */
    public void setURL(URL url) throws GrainNamingException;

    /**
     * Returns the File that is the parent directory of this project, or 'null'
     * if this project has not yet been saved.
     */
    public File getParentDirectory();

    /**
     * Returns the temporary 'hidden' directory that is associated with the project.
     */
    public File getTemporaryDirectory();

    /**
     * Add a new entity to the project. The new entity will contain no data.
     * Different Entity types can be added in different places. The method
     * will allow us to determine at run time where the entity should be.
     *
     */
    public Entity addNewEntity(Group parent, String name, boolean isTemplate) throws GrainCreationException;

    /**
     * Add a new entity to the project.
     */
    public <EntityType extends Entity> EntityType addNewEntity(
            Group parent, Class<EntityType> entityClass, String name, String description, boolean isTemplate)
            throws GrainCreationException;

    /**
     * Adds a new grain to the project.
     */
    public void addGrain(Group parent, Grain grainEntity) throws GrainCreationException;

    /**
     * Returns list of Entities in the project.
     */
    public <EntityType extends Entity> List<EntityType> getEntitiesSorted(Class<EntityType> entityClass);

    /**
     * Remove an Entity from the project. This causes the entity to be removed
     * from the document Tree structure. If the Entity is not in the
     * document tree then it does not cause a problem.
     */
    public void removeEntity(Entity entityToRemove);

    /**
     * Determines whether there is an entity or group with the specified name.
     *
     * @param name The name that can't be used by a new entity
     * @return true if there already is an entity or group that is named the
     * same, false if not.
     */
    @Override
    public boolean hasGroup(String name);

    /**
     * Returns an array of innerclasses for all kinds of entities which
     * can be created in the project.
     *
     */
    public Class<? extends Entity>[] getNewEntityClasses();

     /**
     * Returns an array of innerclasses for all kinds of entities which
     * can be created in the project and where the template-flag is true.
     *
     */
    public Class<? extends Entity>[] getEntityClassesWithoutTemplates();
    
    /**
     * Returns the file type associated with this Project. The project can be
     * saved as any file type. This will not necessarily be the File Type that the
     * Project was Loaded from.
     * @return The associated file type for the project.
     */
    public FileType getFileType();

    /**
     * Operations that alter the project should check this function to determine
     * if the project is Locked.
     * @return true if project is busy.
     */
    public boolean isBusy();

    /**
     * Closes the project. After the close phase is complete, isOpen will return
     * false.
     */
    public void close();

    /**
     * True if the project is supposed to be 'Open'. Becomes false when the
     * close() method is called. In some situations the project may continue to
     * exist once it is not Open. Operations may ignore events when the project
     * is no longer open but it is not required to do this.
     */
    public boolean isOpen();

    /**
     * Returns <code>true</code> if empty groups are displayed
     * in the Project Browser.
     */
    public boolean getDisplayEmptyGroups();

    /**
     * Set whether empty groups are displayed in the project browser.
     */
    public void setDisplayEmptyGroups(boolean displayEmptyGroups);

    /**
     * This may be used to resolve a given GrainReference into an actual Grain.
     * If the reference can not be resolved, returns null.
     *
     * @param reference A reference to the required Grain.
     * @return If the reference can be resolved then it is resolved and the Grain is
     * returned, otherwise it returns null.
     */
    public Grain resolveGrain(GrainReference reference);

    /**
     * Get the version of the project file format.
     */
    public String getFileVersion();

    /**
     * Returns the schema version of the project, corresponding to the version 
     * that was saved when the project was last written to.
     * 
     * @see Project#getFileVersion
     */
    public int getSchemaVersion();

    /**
     * Returns the current version of the schema, i.e. the schema version that
     * will be stored when the project is next saved.
     */
    public int getCurrentSchemaVersion();

    /**
     * Provide the list of packages that should be included into a project
     * automatically
     */
    public String[] getProjectSearchList();

    /**
     * Build a list of all objects (including models) that are to
     * be included in the export. Depending on the type of an activity
     * the behavior of items returned from this will be different.
     *
     * @param rootModel - The model to find the list for
     * @param activityType - The type of context
     * @return - The list of objects,
     * @throws ExportException - If the parameters were messed up.
     */
    public List<Grain> getExportList(Grain rootModel, ActivityType activityType) throws ExportException;

    /**
     * Returns a list of ALL the Generic code File Entities within the Document
     * tree.
     */
    public List<FileEntity> getAllXrefFileEntities();

    /**
     * Returns a list of the generic code file entities without export
     * target conflicts.
     */
    public List<FileEntity> getAllXrefFileEntitiesNoExportTargetConflicts() throws DuplicateExportTargetException;

    /**
     * @return the propagation cache for this project
     */
    public FOResultCache getFOResultCache();

    /**
     * Returns the package name of the project.
     */
    public String getPackageName();

    /**
     * Returns a prefix to the name of an exported entity.
     */
    public String getPackagePrefix();

    /**
     * Return true if the project is a Library Project.
     */
    public boolean isLibraryProject();

    public boolean isCaseProject();

    /**
     * Creates a new FileEntity having the passed name, inside the specified group.
     * @param <T>
     * @param parent
     * @param fileEntityClass
     * @param name
     * @param url
     * @return The created entity, or null if no entity was created.
     * @throws java.io.IOException
     */
    public <T extends FileEntity> T createFileEntity(Group parent, Class<T> fileEntityClass, String name, URL url) throws IOException;

    /**
     * Overwrites the content of the entity with the specified name that is in the specified
     * group.
     * 
     * @param parent The group to create the entity inside of
     * @param fileEntityClass The entity class of object we are overwriting.
     * @param name The name of the new File.
     * @param url The new content URL for the File.
     * @throws java.io.IOException
     */
    public <T extends FileEntity> T overwriteFileEntity(Group parent, Class<T> fileEntityClass, String name, URL url) throws IOException;
}

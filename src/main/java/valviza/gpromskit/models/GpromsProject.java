/*
 * Models a gPROMS project in the session tree: the main constructor builds the folder groups
 * listed in GroupDescriptor and sets the grain priority from the library flag. Later calls add
 * entities, load them from a zip archive, keep the package name and project search list, and write
 * the project as XML. New entities go through addNewEntity, which tries a template from the
 * TemplateLoader first; otherwise it creates the grain, fills its text or backing file and parses
 * it. A count of major entities is kept in step by addGrain and removeEntity, and package changes
 * reach the server object only while that count is above zero.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ImmutableSet;

import java.beans.IntrospectionException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Icon;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.xml.sax.helpers.AttributesImpl;

import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.DuplicateNameException;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.GrainPropertyDescriptor;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ModelProtectionState;
import valviza.commonkit.models.NameCheckerPredicate;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.commonkit.models.SimpleGroup;
import valviza.gPROMS.IProject;
import valviza.gPROMS.InvalidObjectNameException;
import valviza.gmb.print.GmbPrintXMLUtil;
import valviza.gpparser.GpromsTokenUtils;
import valviza.gpromskit.templates.Template;
import valviza.gpromskit.templates.TemplateCollection;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.PSEResource;
import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.WriteContext;
import valviza.util.authorization.IAuthorizationService;
import valviza.util.gui.ImageCache;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.StatusPanel;
import valviza.util.xml.PSEXMLWriter;

/**
 * Project grain whose direct children may only be simple groups and input entities, with an
 * optional server-side IProject behind it.
 */
public class GpromsProject extends AbstractGpromsProject
{

    public static final String GMB_BASE_SCHEMA = "http://www.vendor.example/gMB.xsd";
    public static final String GMB_PROJECT_SCHEMA = "http://www.vendor.example/gPJ.xsd";

    /**
     * The type of the project
     */
    public static final String HR_TYPE = "PROJECT";
    /**
     * The property name for a library project
     */
    public static final String LIBRARY_PROPERTY = "LibraryProject";
    /**
     * The property name for a project's package
     */
    public static final String PACKAGE_PROPERTY = "PackageName";
    /**
     * Version numbers written by getProjectVersionNumber: 9 for current files, 8 for protected
     * legacy exports and 7 for unprotected legacy exports.
     */
    public static final int PROJECT_VERSION = 9;
    public static final int PROTECTED_35x_PROJECT_VERSION = 8;
    public static final int COMPATIBLE_35x_PROJECT_VERSION = 7;
    public static final String LEGACY_VERSION = "3.5";
    /**
     * Passed to the superclass as the set of grain classes this project accepts as direct
     * children.
     */
    private static final ImmutableSet<Class<? extends Grain>> ALLOWED_CHILDREN = ImmutableSet.of(SimpleGroup.class, InputEntity.class);

    /**
     * False by default; setLibraryProject changes it and swaps the grain priority to match.
     */
    private boolean m_Library = false;
    /**
     * Null and empty both mean no package; getPackageName reports an empty value as null.
     */
    private String m_PackageName = null;
    /**
     * Number of MajorEntity grains added; addGrain increments it and removeEntity decrements it,
     * and syncPackageNameForMajorEntities does nothing while it is zero.
     */
    private int m_NumberOfMajorEntities = 0;
    /**
     * Read once when the class loads; anonymous package prefixes are on unless the system property
     * gproms.noanonpkg is set to "true" (any case).
     */
    private static final boolean useAnonymousPackage = !Boolean.getBoolean("gproms.noanonpkg");

    /**
     * Grain priorities set by the constructor and setLibraryProject; ordinary projects get the
     * larger value.
     */
    public static final int PROJECTS_PRIORITY = 2000;
    public static final int LIBRARIES_PRIORITY = 1000;
    /**
     * Resource key naming the entity classes that may be created in a project; the class list is
     * built from it on first use.
     */
    private static final String ALLOWED_NEW_ENTITIES_KEY = "project.allowedNewEntities";
    private List<Class<? extends Entity>> m_AllowedNewEntityClasses = null;
    /**
     * Null when the project is built from a name alone; getEntityClassesWithoutTemplates then
     * defers to the superclass.
     */
    private final TemplateLoader m_TemplateLoader;

    /**
     * Creates a new instance of GpromsProject
     */
    public GpromsProject(IProject projectRef, TemplateLoader templateLoader)
    {
        // Uses FileType.PROJECT as the unprotected file type.
        this(projectRef, templateLoader, FileType.PROJECT);
    }

    public GpromsProject(IProject projectRef, TemplateLoader templateLoader, FileType unprotectedFileType)
    {
        super(projectRef, HR_TYPE, ALLOWED_CHILDREN, unprotectedFileType);
        m_TemplateLoader = templateLoader;

        //setup the project folders based on descriptors
        for(GroupDescriptor group : GroupDescriptor.values())
        {
            // A descriptor with no parent becomes a top-level folder of the project.
            if(group.parent == null)
            {
                addGroup(this, group.name, group.desc, group.children);
            }
            else
            {
                // The parent is looked up by name among the project's own children, so it must be
                // a top-level group that appears earlier in GroupDescriptor.values().
                Group newParent = (Group)getChildByName(group.parent.name);
                addGroup(newParent, group.name, group.desc, group.children);
            }
        }
        
        //set the priority of the project depending on if we are a library or normal project
        if(isLibraryProject())
        {
            // Field initialisers run before this body, so m_Library is still false here unless
            // isLibraryProject is overridden.
            setGrainPriority(LIBRARIES_PRIORITY);
        }
        else
        {
            setGrainPriority(PROJECTS_PRIORITY);
        }
    }

    /**
     * Constructor for use when no reference to the implementing server object exists.
     */
    public GpromsProject(String name)
    {
        // No folder groups, template loader or priority are set up on this path.
        super(name, HR_TYPE, FileType.PROJECT);
        m_TemplateLoader = null;
    }

    @Override
    protected void doDeletion()
    {
        // A protected project holds the features its model protection requires; they are returned
        // to the authorization service before the superclass deletes the project.
        if(isProtected())
        {
            ((IAuthorizationService)ServiceLocator.get(IAuthorizationService.class))
                    .releaseFeatureSet(getFeatureNamesRequiredByModelProtection());
        }
        super.doDeletion();
    }

    /**
     * Retrieves the classes allowed as new children of the project.
     *
     * @return allowed new types
     */
    @Override
    public synchronized Class<? extends Entity>[ ] getNewEntityClasses()
    {
        // Built lazily under the method's lock, so concurrent first calls read the resource only
        // once.
        if(m_AllowedNewEntityClasses == null)
        {
            m_AllowedNewEntityClasses = new ArrayList<>();
            String[] allowedNewEntitiesKeys = PSEResource.getInstance().getStringArray(ALLOWED_NEW_ENTITIES_KEY);
            for(String entitykey : allowedNewEntitiesKeys)
            {
                Class<?> clazz = PSEResource.getInstance().getClassFor(entitykey);
                // A key whose class cannot be found or is not an Entity makes the call fail with
                // an unchecked exception that has no message.
                if(clazz == null || !Entity.class.isAssignableFrom(clazz))
                {
                    throw new RuntimeException();
                }
                m_AllowedNewEntityClasses.add(clazz.asSubclass(Entity.class));
            }
        }
        // The returned array is a copy, so callers cannot change the cached list through it.
        return m_AllowedNewEntityClasses.toArray(new Class[ m_AllowedNewEntityClasses.size() ]);
    }

    /**
     * Retrieves the classes allowed as new children of the project that do not have templates.
     *
     * @return allowed new types ( subset of those returned by {@link #getNewEntityClasses()} which do not have templates registered)
     */
    @Override
    public Class<? extends Entity>[ ] getEntityClassesWithoutTemplates()
    {
        // Without a template loader, the choice of classes is left to the superclass.
        if(m_TemplateLoader == null)
        {
            return super.getEntityClassesWithoutTemplates();
        }
        TemplateCollection templateCollection;
        try
        {
            templateCollection = m_TemplateLoader.get();
        }
        catch(ProjectCreationException e)
        {
            // The checked loader failure is rethrown unchecked, keeping its message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
        Collection<Class<? extends Entity>> noTemplateClassesList = new ArrayList<>();
        // Keeps the order of getNewEntityClasses, dropping each class that has a registered
        // template.
        for(Class<? extends Entity> clazz : getNewEntityClasses())
        {
            if(!templateCollection.hasTemplateForClass(clazz))
            {
                noTemplateClassesList.add(clazz);
            }
        }
        return noTemplateClassesList.toArray(new Class[ noTemplateClassesList.size() ]);
    }

    @Override
    public int getCurrentSchemaVersion()
    {
        return PROJECT_VERSION;
    }

    /**
     * Indicates whether or not this is a library project.
     *
     * @return <code>true</code> if this is a library.
     */
    @Override
    public boolean isLibraryProject()
    {
        return m_Library;
    }

    /**
     * Sets whether or not this is a library project.
     *
     * @param library true to set the project as a library
     */
    public void setLibraryProject(boolean library)
    {
        // Setting the current value is a no-op: no modified flag and no property event.
        if(m_Library != library)
        {
            setModified();

            // remove from and re-add to the session around the change of the library flag
            boolean childOfSession = ServiceLocator.get(Session.class).getChildByName(getName()) != null ? true : false;
            // The project is re-added below only if it was found in the session by name
            // beforehand.
            if(childOfSession)
            {
                ServiceLocator.get(Session.class).remove(this);
            }
            m_Library = library;
            //update priority
            if(library)
            {
                setGrainPriority(LIBRARIES_PRIORITY);
            }
            else
            {
                setGrainPriority(PROJECTS_PRIORITY);
            }
            if(childOfSession)
            {
                ServiceLocator.get(Session.class).add(this);
            }

            // Because the value really changed, the old value is the opposite of the new one.
            firePropertyChange(LIBRARY_PROPERTY, !library, library);
        }
    }

    /**
     * gets the package of the project
     *
     * @return the package name if there is one
     */
    @Override
    public String getPackageName()
    {
        // An empty package stored by setPackageName("") is reported as no package.
        if(m_PackageName != null && m_PackageName.isEmpty())
        {
            return null;
        }
        return m_PackageName;
    }

    @Override
    public String getPackagePrefix()
    {
        if(m_PackageName != null && !m_PackageName.isEmpty())
        {
            // Example: package "Lib::Units" gives the prefix "Lib::Units::".
            return m_PackageName + "::";
        }
        else if(useAnonymousPackage)
        {
            // build an anonymous package from the first letter of each word of the name and the hash code
            StringBuilder sb = new StringBuilder();
            String projName = getName();
            // Takes the first letter of each whitespace-separated word; for "my project 2" it
            // appends 'm', skips to the space, appends 'p', then ignores '2', giving "mp_" plus
            // the hex hashCode plus "::".
            for(int ii = 0, len = projName.length(); ii < len; ++ii)
            {
                char c = projName.charAt(ii);
                if(Character.isLetter(c))
                {
                    sb.append(c);
                    while(++ii < len && !Character.isWhitespace(projName.charAt(ii)));
                }
            }
            sb.append('_');
            sb.append(Integer.toHexString(hashCode()));
            sb.append("::");
            return sb.toString();
        }
        // With anonymous packages turned off and no package set, names get no prefix.
        return "";
    }

    /**
     * Sets the package name
     *
     */
    public void setPackageName(String pkg)
    {
        // Null is passed through unchanged; other values are trimmed, so "  a::b " is stored as
        // "a::b".
        if(pkg != null)
        {
            pkg = pkg.trim();
            if(!pkg.isEmpty() && !StringUtils.isValidQualifiedIdentifier(pkg))
            {
                // An invalid non-empty name is ignored silently, with no event and no modified
                // flag.
                return;
            }
        }

        // Applies a change from null to a non-empty name, or from a set name to anything that
        // differs ignoring case; so "abc" to "ABC" is ignored, and "" over null is ignored.
        if((m_PackageName == null && pkg != null && !pkg.isEmpty())
                || (m_PackageName != null && !m_PackageName.equalsIgnoreCase(pkg)))
        {
            String oldPkg = m_PackageName;
            m_PackageName = pkg;
            setModified();
            firePropertyChange(PACKAGE_PROPERTY, oldPkg, pkg);

            // Runs after listeners have been told, so the server sees the new name last.
            syncPackageNameForMajorEntities();
        }
    }

    public int getMajorEntityCount()
    {
        return m_NumberOfMajorEntities;
    }

    public final void syncPackageNameForMajorEntities()
    {
        //maybe we dont have major entities to sync
        if(getMajorEntityCount() == 0)
        {
            // Also returns without effect below when there is no server object.
            return;
        }

        IProject projRef = getServerObject();
        if(projRef != null)
        {
            // No package is sent to the server as an empty string.
            String safePkg = (m_PackageName == null ? "": m_PackageName);
            try
            {
                // A name the server rejects is ignored, so the project keeps the new name locally
                // even then.
                projRef.SetCanonicalPackageName(safePkg);
            }
            catch(InvalidObjectNameException ex)
            {
                //ignore...
            }
        }
    }

    public boolean getShowPackageName()
    {
        // Used as the visibility getter of the Package property, which is therefore hidden on
        // protected projects.
        return !isProtected();
    }

    /**
     * Returns whether or not qualified ID is a valid package name.
     *
     * Note: package name can be a simple name or a valid qualified identifier,
     * but they cannot be keywords in GPROMS
     *
     * @param qid qualified ID
     * @return whether or not the qualified ID is valid as a package name
     */
    public static boolean isValidAsPackage(String qid)
    {
        // The whole name must first be a valid qualified identifier; then each part between "::"
        // is checked against gPROMS keywords, so "a::b" passes if neither part is a keyword.
        if(!StringUtils.isValidQualifiedIdentifier(qid))
        {
            return false;
        }
        String[] ids = qid.split("::");
        for(String id : ids)
        {
            if(GpromsTokenUtils.isKeyword(id))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Verifies that an entered value for "Package" is valid.
     *
     * @param pkg the package name to validate
     * @return whether or not the specified package name is valid.
     */
    public static boolean isSpecifiedPackageValid(String pkg)
    {
        // Null or empty means no package and is accepted; this method is named as the Package
        // property's validator in getPropertyInfo.
        return pkg == null
                || pkg.isEmpty()
                || isValidAsPackage(pkg);
    }

    @Override
    public void removeEntity(Entity grain)
    {
        super.removeEntity(grain);
        if(grain instanceof MajorEntity)
        {
            // Mirrors the increment in addGrain, using the same instanceof test.
            --m_NumberOfMajorEntities;
        }
    }
    
    @Override
    public void addGrain(Group parent, Grain g) throws GrainCreationException
    {
        //remove any previous inputs, because only one input can exist
        if(g.getClass() == InputEntity.class)
        {
            for(InputEntity entity : getMatchingChildren(InputEntity.class))
            {
                removeEntity(entity);
            }
        }

        // The major entity count only rises after the superclass add has succeeded; if it throws,
        // the count is unchanged.
        super.addGrain(parent, g);
        // Keep a count of major entities
        if(g instanceof MajorEntity)
        {
            m_NumberOfMajorEntities++;
        }
    }

    /**
     * Open the selected zip file and extract the files into the project.
     *
     * @param url The URL of the zip file.
     * @throws IOException If an error occurs opening the file.
     */
    public void openZip(URL url) throws IOException
    {
        // Lookup table of content-type to class
        Map<String, Class<? extends Entity>> contentTypeToClassMap = new HashMap<>();
        // Keys are the directory part of each zip entry path; three content types map to
        // MiscFileEntity, and two of them get fixed names below.
        contentTypeToClassMap.put("text/x-gproms-infile", InputEntity.class);
        contentTypeToClassMap.put("text/x-gproms-vartype", VariableTypeEntity.class);
        contentTypeToClassMap.put("text/x-gproms-strmtype", StreamTypeEntity.class);
        contentTypeToClassMap.put("text/x-gproms-model", ModelEntity.class);
        contentTypeToClassMap.put("text/x-gproms-task", TaskEntity.class);
        contentTypeToClassMap.put("text/x-gproms-process", ProcessEntity.class);
        contentTypeToClassMap.put("text/x-gproms-estimation", EstimationEntity.class);
        contentTypeToClassMap.put("text/x-gproms-experiment", ExperimentPerformedEntity.class);
        contentTypeToClassMap.put("text/x-gproms-optimisation", OptimisationEntity.class);
        contentTypeToClassMap.put("text/x-gproms-savedvars", SavedVariableSetEntity.class);
        contentTypeToClassMap.put("text/x-gproms-optparam", MiscFileEntity.class);
        contentTypeToClassMap.put("text/x-gproms-estparam", MiscFileEntity.class);
        contentTypeToClassMap.put("text/x-gproms-misc", MiscFileEntity.class);

        ZipEntry entry = null;
        // Declared outside the loop so the outer finally can close the last stream opened.
        InputStream in = null;
        Enumeration<? extends ZipEntry> entries = null;
        // Set the URL to zip file, now open it
        ZipFile zip = new ZipFile(FileUtilities.getDecodedPath(url));

        // The bar counts every entry, but skipped unknown entries never increment it.
        ServiceLocator.get(StatusPanel.class).initProgressBar(0, zip.size(), "Opening...");
        try
        {
            entries = zip.entries();
            // While there are entries
            while(entries.hasMoreElements())
            {
                entry = entries.nextElement();
                String path = entry.getName();
                // Example: "text/x-gproms-model/Reactor" gives content type "text/x-gproms-model"
                // and name "Reactor"; a path with no '/' makes substring throw, and the load ends
                // as a format error.
                int pos = path.lastIndexOf('/');
                String contentType = path.substring(0, pos);
                String name = path.substring(pos + 1);
                String description = entry.getComment();
                if(description == null)
                {
                    description = "";
                }

                // Unknown file, skip
                if(contentType.equals("text/x-gproms-unknown"))
                {
                    continue;
                }

                // Find which Grain class is appropriate for this file
                Class<? extends Entity> entityClass = contentTypeToClassMap.get(contentType);
                Debug.log(contentType);
                Debug.log(entityClass + "");
                // Grab the textual content of the input
                StringBuilder bodyText = new StringBuilder(100);
                in = zip.getInputStream(entry);
                try
                {
                    BufferedReader reader = null;
                    try
                    {
                        /*
                         * These file types start with an 8 byte header that is
                         * skipped before their contents are read as text.
                         */
                        if(entityClass == EstimationEntity.class
                                || entityClass == ExperimentPerformedEntity.class
                                || entityClass == OptimisationEntity.class
                                || entityClass == SavedVariableSetEntity.class
                                || entityClass == MiscFileEntity.class)
                        {
                            in.skip(8);
                        }

                        // Bytes are decoded with the platform default charset.
                        reader = new BufferedReader(new InputStreamReader(in));
                        String line = null;
                        // Each line is re-terminated with "\n", whatever line endings the entry
                        // used.
                        while((line = reader.readLine()) != null)
                        {
                            bodyText.append(line);
                            bodyText.append("\n");
                        }
                    }
                    catch(IOException ex)
                    {
                        // A read failure is only logged; the entity is still created from the text
                        // read so far.
                        Debug.caught(ex);
                    }
                }
                finally
                {
                    try
                    {
                        // Each entry's stream is closed once its text has been read.
                        in.close();
                    }
                    catch(IOException exc)
                    {
                        Debug.caught(exc);
                    }
                }

                //now create a new entity and add it to the project
                Entity e = null;

                if(entityClass == MiscFileEntity.class)
                {
                    if(contentType.equalsIgnoreCase("text/x-gproms-optparam"))
                    {
                        // Parameter files get fixed names regardless of the entry name; they are
                        // then created through addNewEntity like other entries.
                        name = "gOPT.param";
                    }
                    else if(contentType.equalsIgnoreCase("text/x-gproms-estparam"))
                    {
                        name = "gEST.param";
                    }
                }
                else if(entityClass == SavedVariableSetEntity.class)
                {
                    // Saved variable sets take their text straight into a backing file and skip
                    // addNewEntity, so they are not passed to the parse step.
                    SavedVariableSetEntity savedVar = createGrain(name, SavedVariableSetEntity.class);
                    BufferedWriter output = null;
                    try
                    {
                        output = new BufferedWriter(new OutputStreamWriter(savedVar.createBackingFile()));
                        output.write(bodyText.toString());
                    }
                    finally
                    {
                        try
                        {
                            if(output != null)
                            {
                                output.close();
                            }
                        }
                        catch(IOException exc)
                        {
                            Debug.caught(exc);
                        }
                    }
                    // Setting e stops the generic creation below from adding a second entity.
                    e = savedVar;
                }

                if(e == null)
                {
                    e = addNewEntity(this, entityClass, name, description,
                            bodyText.toString());
                }

                // If we are a parameter file, need to reset export dir
                // to be blank
                if(name.equals("gOPT.param")
                        || name.equals("gEST.param"))
                {
                    ((MiscFileEntity)e).setExportDirectory("");
                }
                // Advanced once per entry that produced an entity.
                ServiceLocator.get(StatusPanel.class).incrementProgress();
            }
            ServiceLocator.get(StatusPanel.class).completed();
        }
        catch(Exception ex)
        {
            // Any failure, including a duplicate or invalid entity, clears the progress bar and
            // becomes one IOException with a fixed message; entities added earlier in the loop
            // stay in the project.
            Debug.caught(ex);
            ServiceLocator.get(StatusPanel.class).clear();
            throw new IOException("Project file not in correct format.");
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }
            }
            finally
            {
                // The zip is closed even if closing the last entry stream throws.
                zip.close();
            }
        }
    }

    @Override
    public <EntityType extends Entity> EntityType addNewEntity(Group group, Class<EntityType> clazz, String name, String description,
            boolean useTemplate) throws GrainCreationException
    {
        //check that the entity doesnt already exist
        Grain existingGrain = findGrain(clazz, name);
        // A grain of the same class and name already present rejects the call before any template
        // work.
        if(existingGrain != null)
        {
            throw new DuplicateNameException(name);
        }
        EntityType entity = null;
        if(useTemplate)
        {
            //try creating the entity from a template
            try
            {
                // Only a GrainCreationException during template use falls back to plain creation;
                // other failures leave the method.
                TemplateCollection templateCollection = m_TemplateLoader.get();

                Template template = templateCollection.getTemplateForClass(clazz);
                if(template != null)
                {
                    entity = addNewEntityFromTemplate(group, clazz, name, description, template);
                }
            }
            catch(GrainCreationException e)
            {
                //if failed, then ignore, and create the entity without templates
                Debug.warn("Failed to create a new entity from template.", e);
            }
        }

        //couldnt use a template to create the file, so just create a new entity
        if(entity == null)
        {
            // Plain creation is used when templates are not asked for, no template is registered
            // for the class, or template creation failed.
            entity = createNewEntity(group, clazz, name);
            entity.setDescription(description);
            // A new entity without a template starts from its kind's default text (a variable
            // type's "= 0.5 : 0 : 1.0").
            if(entity instanceof MajorEntity && ((MajorEntity)entity).getDefaultLanguageText().length() > 0)
            {
                initialiseInputText(entity, ((MajorEntity)entity).getDefaultLanguageText());
            }
            // File-backed entities need a backing file; an IOException becomes a
            // GrainCreationException carrying the cause.
            if(entity instanceof AbstractFileBackedEntity)
            {
                try
                {
                    AbstractFileBackedEntity ent = (AbstractFileBackedEntity)entity;
                    ent.createBackingFile();
                }
                catch(IOException exc)
                {
                    throw new GrainCreationException("Failed to initialise entity: " + exc.toString(), exc);
                }
            }
        }
        // Both the template path and the plain path end with a parse of parsable entities.
        initialiseParsableEntity(entity);
        return entity;
    }

    private <EntityType extends Entity> EntityType addNewEntityFromTemplate(Group group, Class<EntityType> clazz, String name, String description, Template template)
            throws GrainCreationException
    {
        Entity entity = null;
        boolean success = false;
        try
        {
            String templateText = template.getData();
            // The template text itself is parsed into a new entity, which is then renamed and
            // described as the caller asked.
            entity = addNewEntity(group, templateText, true);
            entity.setName(name);
            entity.setDescription(description);
            // Author and date fields are cleared so the new entity does not carry those of the
            // template.
            entity.setCreatedBy(null);
            entity.setCreatedDate(null);
            entity.setModifiedBy(null);
            entity.setModifiedDate(null);
            success = true;
        }
        catch(GrainNamingException e)
        {
            throw new GrainCreationException(e);
        }
        finally
        {
            // On any failure after the entity was added, including an unchecked exception, it is
            // removed again so no half-built grain stays in the group.
            if(!success && entity != null)
            {
                removeEntity(entity);
            }
        }

        // The cast is unchecked: the entity's actual class comes from the template text, not from
        // clazz.
        return (EntityType)entity;
    }

    /**
     * Used by openZip: no duplicate check and no template; the given text becomes the entity's
     * content before it is parsed.
     */
    public Entity addNewEntity(Group group, Class<? extends Entity> clazz, String name, String description,
            String inputText) throws GrainCreationException
    {
        Entity entity = createNewEntity(group, clazz, name);
        entity.setDescription(description);
        initialiseInputText(entity, inputText);
        initialiseParsableEntity(entity);
        return entity;
    }

    private <EntityType extends Entity> EntityType createNewEntity(Group group, Class<EntityType> clazz, String name) throws GrainCreationException
    {
        // Only document entities and file-backed entities can be created here; any other class is
        // reported to the error service and thrown.
        if(!DocumentEntity.class.isAssignableFrom(clazz) && !AbstractFileBackedEntity.class.isAssignableFrom(clazz))
        {
            GrainCreationException exc = new GrainCreationException(
                    "Attempt to create invalid grain type: " + clazz.getName());
            ErrorService.error(exc);
            throw exc;
        }
        return createGrain(group, name, clazz);
    }

    private <EntityType extends Entity> void initialiseInputText(EntityType entity, String inputText) throws GrainCreationException
    {
        if(entity instanceof DocumentEntity)
        {
            final DocumentEntity doc = (DocumentEntity)entity;
            // Document text is set on the Swing thread, and this call waits for it to finish.
            PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
            {
                @Override
                public void run()
                {
                    doc.setText(inputText);
                }
            });
        }
        else
        {
            // Anything not a document is treated as file-backed, which createNewEntity ensures for
            // entities made through it.
            AbstractFileBackedEntity fileEntity = (AbstractFileBackedEntity)entity;
            BufferedWriter writer = null;
            try
            {
                writer = new BufferedWriter(new OutputStreamWriter(fileEntity.createBackingFile()));
                writer.write(inputText);
            }
            catch(IOException exc)
            {
                // Write failures become a GrainCreationException with the I/O exception's text in
                // its message.
                throw new GrainCreationException(
                        "An error occurred writing to the file: " + exc.toString());
            }
            finally
            {
                FileUtilities.close(writer);
            }
        }
    }

    private <EntityType extends Entity> void initialiseParsableEntity(final EntityType entity)
    {
        if(entity instanceof ParsableEntity)
        {
            // Parsing also runs on the Swing thread, waiting for it to finish.
            PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
            {
                @Override
                public void run()
                {
                    ((ParsableEntity)entity).parse(false);
                }
            });
        }
    }

    @Override
    public void writeXML(PSEXMLWriter writer, WriteContext context) throws IOException
    {
        AttributesImpl attrs;

        attrs = new AttributesImpl();
        PSEXMLWriter.addAttr(attrs, "xmlns:gMB", "http://www.vendor.example/gMB");
        PSEXMLWriter.addAttr(attrs, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        PSEXMLWriter.addAttr(attrs, "xsi:schemaLocation",
                "http://www.vendor.example/gMB http://www.vendor.example/gPJ.xsd");

        // Legacy exports get version 8 or 7 depending on protection; current files get 9.
        int version = getProjectVersionNumber(context);
        PSEXMLWriter.addAttr(attrs, "version", version);
        PSEXMLWriter.addAttr(attrs, "gMB_Version", getCoreVersion(context));
        PSEXMLWriter.addAttr(attrs, "gMB_Build", ServiceLocator.get(ProductIdentity.class).getCoreBuildNumber());

        if(context.isLegacyVersion())
        {
            // Legacy exports also carry the file extension and an integrity hash of this project
            // for the target file type.
            PSEXMLWriter.addAttr(attrs, "fileExtension", context.getFileType().getExtension());
            PSEXMLWriter.addAttr(attrs, "hashValue",
                    ProjectIntegrity.createForDefaultAlgorithm().getHash(this, context.getFileType()));
        }

        writer.startElement("gMB:GpromsProject", attrs);

        // This order sets the order of the child elements in the output: description, properties,
        // search list, image cache, model references, then each child grain and finally the print
        // selection.
        writeXMLDescription(writer);
        writeXMLProperties(writer, context);
        writeProjectSearchList(writer);
        writeXMLImageCache(writer);
        writeXMLModelReferenceCache(writer, context);

        // Tell all children to print themselves
        Enumeration<Grain> grains = children();
        while(grains.hasMoreElements())
        {
            grains.nextElement().writeXML(writer, context);
        }

        GmbPrintXMLUtil.writeXMLPrintSelection(writer, this, context.getVersion());
        writer.endElement("gMB:GpromsProject");
        // One progress step per project written.
        ServiceLocator.get(StatusPanel.class).incrementProgress();
    }

    private int getProjectVersionNumber(WriteContext context)
    {
        if(context.isLegacyVersion())
        {
            return context.isProtected() ? PROTECTED_35x_PROJECT_VERSION : COMPATIBLE_35x_PROJECT_VERSION;
        }
        return PROJECT_VERSION;
    }

    private String getCoreVersion(WriteContext context)
    {
        if(context.isLegacyVersion())
        {
            // Legacy exports report a fixed version label instead of the running core version.
            return context.isProtected() ? "3.5.3 Exported" : "3.5 Exported";
        }
        return ServiceLocator.get(ProductIdentity.class).getCoreVersion();
    }

    @Override
    public String[] getProjectSearchList()
    {
        // An open project asks the server; if the server no longer knows the object, or the
        // project is closed, the superclass value is used.
        if(isOpen())
        {
            try
            {
                return getServerObject().GetProjectSearchList();
            }
            catch(OBJECT_NOT_EXIST exc)
            {
                // The server does not recognise us
            }
        }
        return super.getProjectSearchList();
    }

    /**
     * Returns whether the project search list has been loaded.
     * 
     * @return whether the project search list has been loaded.
     */
    public boolean isProjectSearchListLoaded()
    {
        // True only when every listed name matches a GpromsProject somewhere under the session; an
        // empty list gives true.
        String[] projectsList = getProjectSearchList();
        for(String projectName : projectsList)
        {

            List<GpromsProject> found = ServiceLocator.get(Session.class).getMatchingDescendants(GpromsProject.class,
                    new NameCheckerPredicate(projectName));
            if(found.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    public void writeProjectSearchList(PSEXMLWriter writer) throws IOException
    {
        String[] searchList = getProjectSearchList();
        AttributesImpl attrs = new AttributesImpl();

        for(String projectName : searchList)
        {
            // The attribute set is reused and cleared after each element, so each
            // SearchableProject carries exactly one name.
            PSEXMLWriter.addAttr(attrs, "name", projectName);
            writer.emptyElement("SearchableProject", attrs);
            attrs.clear();
        }
    }

    public void addProjectToSearchList(String projectName)
    {
        String[] xrefs = getProjectSearchList();

        int index = 0;
        // Membership is tested ignoring case, so adding "a" to ["A"] changes nothing.
        for(; index != xrefs.length; index++)
        {
            if(xrefs[ index ].equalsIgnoreCase(projectName))
            {
                break;
            }
        }
        // An absent name goes at the end: ["A","B"] plus "c" gives ["A","B","c"].
        if(index == xrefs.length)
        {
            String[] temp = new String[ xrefs.length + 1 ];
            temp[ 0 ] = projectName;
            System.arraycopy(xrefs, 0, temp, 0, xrefs.length);
            temp[ xrefs.length ] = projectName;
            setProjectSearchList(temp);
        }
    }

    /**
     * Sets the list of xrefs for a project.
     *
     * @param projectNames the list of project names
     */
    @Override
    public void setProjectSearchList(String[] projectNames)
    {
        String[] oldList = getProjectSearchList();
        
        // Arrays.equals compares case-sensitively element by element; an identical list leaves the
        // server, the modified flag and listeners untouched.
        if (Arrays.equals(projectNames,oldList)) return;
        
        // The server object must exist here, because it is called without a check.
        getServerObject().SetProjectSearchList(projectNames);
        setModified();
        if(isSearchLib())
        {
            // Listeners hear of the change only when isSearchLib() is true.
            firePropertyChange("ProjectSearchList", oldList, projectNames);
        }
    }

    /**
     * Populate the properties list
     *
     * {@inheritDoc}
     */
    @Override
    protected void getPropertyInfo(List<GrainPropertyDescriptor> propertiesList)
    {
        try
        {
            //Library project creation is controlled by PSEResource.
            boolean editable = PSEResource.getInstance().getBoolean("project.enableLibraryProjectCreation");
            propertiesList.add(new GrainPropertyDescriptor("Library project",
                    this.getClass(),
                    "isLibraryProject", "setLibraryProject",
                    LIBRARY_PROPERTY,
                    true, editable));
        }
        catch(IntrospectionException ex)
        {
            // If the descriptor cannot be built, the property is left out and only the error is
            // logged.
            Debug.caught(ex);
        }

        // Keeps the order of the property list: library flag first, then the superclass
        // properties, then Package.
        super.getPropertyInfo(propertiesList);

        try
        {
            // The getter, setter, visibility and validator methods are named here as strings, so
            // renaming any of them means changing these arguments.
            propertiesList.add(new GrainPropertyDescriptor("Package",
                this.getClass(),
                "getPackageName", "setPackageName",
                "Package", "getShowPackageName",
                "isSpecifiedPackageValid"));
        }
        catch(IntrospectionException ex)
        {
            Debug.caught(ex);
        }
    }

    /**
     * Get the icon for the grain
     * @return the icon
     */
    @Override
    public Icon getOpenFolderIcon()
    {
        // Library projects and ordinary projects get separate folder icons from the image cache.
        if(isLibraryProject())
        {
            return ImageCache.getIcon("libraryOpenFolderIcon");
        }
        else
        {
            return ImageCache.getIcon("projectOpenFolderIcon");
        }
    }

    @Override
    public Icon getClosedFolderIcon()
    {
        // Same library test as the open icon, so the two icons always match the flag.
        if(isLibraryProject())
        {
            return ImageCache.getIcon("libraryClosedFolderIcon");
        }
        else
        {
            return ImageCache.getIcon("projectClosedFolderIcon");
        }
    }

    public void protect(String password, String featureName)
    {
        // Null arguments throw a bare NullPointerException; the checks run before any state
        // changes.
        if(null == password)
        {
            throw new NullPointerException();
        }
        if(null == featureName)
        {
            throw new NullPointerException();
        }
        if(password.isEmpty())
        {
            throw new IllegalArgumentException("Cannot protect a project using an empty password.");
        }
        // A project cannot be protected twice; the existing protection has to be removed first.
        if(isProtected())
        {
            throw new IllegalStateException("Cannot protect an already protected project.");
        }
        ModelProtectionState state = ModelProtectionState.create(password, featureName);
        // The new state is applied through setProtectionStateDepthFirst before the URL is changed
        // to match it.
        setProtectionStateDepthFirst(state);
        updateURLToMatchProtectionState();
    }
}

package valviza.commonkit.views;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;

/**
 * This class stores the entity data represented by the dialog,
 * and includes convenience methods to translate between
 * types represented via a class object and types represented
 * via a string representation of the class.
 */
public class NewEntityDialogModel
{
    /**
     * Maps entity disambiguated class names into a class object instance.
     */
    private final Map<String,Class<? extends Entity>> m_EntityTypeNameToClassMap;

    /**
     * Maps entity class into a disambiguated entity class name.
     */
    private final Map<Class<? extends Entity>,String> m_EntityClassToTypeNameMap;

    /**
     * Stores which entities do not have templates available.
     */
    private final Set<Class<? extends Entity>> m_EntityClassesWithoutTemplates;

    /**
     * The entity type.
     */
    private Class<? extends Entity> m_EntityClass;

    /**
     * The name.
     */
    private String m_EntityName = "";

    /**
     * The description.
     */
    private String m_EntityDescription = "";

    /**
     * Whether to use the entity's template if available.
     */
    private boolean m_UseTemplateForEntityIfAvailable;

    /**
     * Constructor.
     * 
     * @param targetProject The project this entity will be added to.
     * @param firstSelectedGrain The first grain in the current selection.
     * 
     * @throws IllegalArgumentException if <code>targetProject.getNewEntityClasses().length</code> is zero.
     */
    public
    NewEntityDialogModel(Project targetProject, Grain firstSelectedGrain, boolean useTemplateForEntityIfAvailable)
    {
        // Precondition: the project must offer at least one new entity class;
        // computeInitialEntityClass takes the first map value unchecked and would fail on an empty
        // map.
        Class<? extends Entity>[] newEntityClasses = targetProject.getNewEntityClasses();

        if (newEntityClasses.length == 0)
            throw new IllegalArgumentException();

        // Maps entity human readable type name abreviations into a class object instance.
        m_EntityTypeNameToClassMap = new LinkedHashMap<String,Class<? extends Entity>>();

        // Maps class objects into their human readable type names.
        m_EntityClassToTypeNameMap = new LinkedHashMap<Class<? extends Entity>,String>();

        // For each allowed entity class.
        for (Class<? extends Entity> entityClass : newEntityClasses)
        {
            // Get my pretty "Entity" name.
            String entityTypeName = GrainUtilities.getType(entityClass);

            // Add it to my two lists.
            m_EntityTypeNameToClassMap.put(entityTypeName, entityClass);
            // Both maps are filled in the order of getNewEntityClasses(). If two classes share one
            // type name, the name map keeps only the later class while the class map keeps both,
            // so the two allowed lists can differ in length.
            m_EntityClassToTypeNameMap.put(entityClass, entityTypeName);
        }

        // Store entities without templates.
        m_EntityClassesWithoutTemplates = new HashSet<Class<? extends Entity>>();

        // Runs after both maps are filled, because each class listed here is checked against them.
        for (Class<? extends Entity> entityClass : targetProject.getEntityClassesWithoutTemplates())
        {
            // Every template-less class must also be a new entity class, otherwise
            // IllegalStateException is thrown.
            Preconditions.checkState(m_EntityClassToTypeNameMap.containsKey(entityClass));

            m_EntityClassesWithoutTemplates.add(entityClass);
        }

        // Compute our initial value for entity class.
        m_EntityClass = computeInitialEntityClass(firstSelectedGrain);

        // Should we use templates?
        m_UseTemplateForEntityIfAvailable = useTemplateForEntityIfAvailable;
    }

    /**
     * Retrieves the list of entity classes that can be selected for this grain.
     * 
     * @return A list of classes.
     */
    public List<Class<? extends Entity>>
    getAllowedEntityClasses()
    {
        // The map keeps insertion order, so this list follows the project's class order. It is a
        // fresh copy, so changing it leaves the model unchanged.
        return new ArrayList<Class<? extends Entity>>(m_EntityTypeNameToClassMap.values());
    }

    /**
     * Gets the list of entity type names that can be selected for this grain.
     * 
     * @return A list of string names.
     */
    public List<String>
    getAllowedEntityTypeNames()
    {
        // Same order as getNewEntityClasses(), as a fresh copy.
        return new ArrayList<String>(m_EntityClassToTypeNameMap.values());
    }

    /**
     * Looks up the Entity class for a given type name.
     * 
     * @param entityTypeName The type name to look up.
     *
     * @return The respective class for the provided type name, or null if there is none.
     *
     * @throws NullPointerException if provided entityTypeName is null.
     */
    private Class<? extends Entity>
    lookupEntityClassForTypeName(String entityTypeName)
    {
        Preconditions.checkNotNull(entityTypeName);

        // Returns null for a name not in the map.
        return m_EntityTypeNameToClassMap.get(entityTypeName);
    }

    /**
     * Reverse lookup of entityTypeName given entityClass.
     * 
     * @param entityClass The entity class for which to lookup respective type name.
     * 
     * @return The respective type name for the provided entityClass, or null if there is none.
     * 
     * @throws NullPointerException if provided entityClass is null.
     */
    private String
    lookupEntityTypeNameForClass(Class<? extends Entity> entityClass)
    {
        Preconditions.checkNotNull(entityClass);

        return m_EntityClassToTypeNameMap.get(entityClass);
    }

    /**
     * Implementation of how to determine default entity suggestion.
     * 
     * @param firstSelectedGrain First selected grain, if any.
     * 
     * @return The initial type selected.
     */
    private final Class<? extends Entity>
    computeInitialEntityClass(Grain firstSelectedGrain)
    {
        // Set the initial type to the first allowable entity class.
        Collection<Class<? extends Entity>> allowedEntityClasses = m_EntityTypeNameToClassMap.values();

        // Never empty here, because the constructor rejects an empty class array.
        Class<? extends Entity> initialEntityClass = allowedEntityClasses.iterator().next();

        // A null selection fails both instanceof tests, so the first allowed class is kept.
        if (firstSelectedGrain instanceof Entity)
        {
            // The current selection is a leaf, if it's class is
            // an allowed entity class, then make it the initial
            // type, instead of allowedEntityClasses[0].
            Entity entity = (Entity) firstSelectedGrain;

            // Matches the exact runtime class only. An instance of a subclass of an allowed class
            // does not count as allowed.
            if (allowedEntityClasses.contains(firstSelectedGrain.getClass()))
                initialEntityClass = entity.getClass();
        }
        else
        {
            // Read-only groups never change the default.
            if (firstSelectedGrain instanceof Group && firstSelectedGrain.isWritable())
            {
                // Taking the set of allowed entity classes, remove the set
                // difference with the allowed children class names of the
                // currently selected grain. If the set that results is
                // non-empty, then set the new default entity class to
                // be the first entity class in the set. Essentially, infer
                // the default by taking a set intersection.
                Group group = (Group) firstSelectedGrain;

                // Copied because retainAll on the values() view itself would remove entries from
                // the backing map. A LinkedHashSet keeps the project's order, so the result is the
                // first allowed class (in project order) that the group accepts. For example, with
                // allowed [A, B, C] and group children {C, B}, the result is B.
                Set<Class<? extends Entity>> typesCopy = new LinkedHashSet<Class<? extends Entity>>(allowedEntityClasses);

                typesCopy.retainAll(group.getAllowedChildren());

                if (!typesCopy.isEmpty())
                {
                    initialEntityClass = typesCopy.iterator().next();
                }
            }
        }

        return initialEntityClass;
    }

    /**
     * Get the type of entity that is being created by this dialog, represented
     * as an entity class.
     * 
     * @return The selected entity class.
     */
    public Class<? extends Entity>
    getEntityTypeAsClass()
    {
        return m_EntityClass;
    }

    /**
     * Sets the type of entity that is being created by this dialog, represented
     * by an entity class.
     * 
     * @param entityClass The selected entity class.
     * 
     * @throws NullPointerException If entityClass is null.
     * @throws IllegalArgumentException If entityClass is not a valid entity class.
     */
    public void
    setEntityTypeFromClass(Class<? extends Entity> entityClass)
    {
        Preconditions.checkNotNull(entityClass);
        // Only classes offered by the project may be selected.
        Preconditions.checkArgument(m_EntityClassToTypeNameMap.containsKey(entityClass));

        m_EntityClass = entityClass;
    }

    /**
     * Get the type of entity that is being created by this dialog, represented
     * as the name of the entity class.
     * 
     * @return The selected entity as a class name.
     */
    public String
    getEntityTypeAsName()
    {
        return lookupEntityTypeNameForClass(m_EntityClass);
    }

    /**
     * Sets the type of entity that is being created by this dialog, represented
     * as the name of the entity class.
     * 
     * @param entityTypeName The selected entity as a class name.
     */
    public void
    setEntityTypeFromName(String entityTypeName)
    {
        Preconditions.checkNotNull(entityTypeName);
        // Checked first so that the lookup below can never store null.
        Preconditions.checkArgument(m_EntityTypeNameToClassMap.containsKey(entityTypeName));

        m_EntityClass = lookupEntityClassForTypeName(entityTypeName);
    }

    /**
     * Retrieves whether an entity has a template.
     * 
     * @return True iff this entity has a template.
     */
    public boolean
    entityHasTemplate()
    {
        // Classes the project does not list as template-less are assumed to have a template.
        return !m_EntityClassesWithoutTemplates.contains(m_EntityClass);
    }

    /**
     * Retrieves the new entity's name.
     * 
     * @return The new entity's name.
     */
    public String
    getEntityName()
    {
        return m_EntityName;
    }

    /**
     * Modifies the new entity's name.
     *
     * @param name The name of the new entity.
     *
     * @throws NullPointerException if name is null.
     */
    public void
    setEntityName(String name)
    {
        // checkNotNull returns its argument, so a null name throws before the field changes.
        m_EntityName = Preconditions.checkNotNull(name);
    }

    /**
     * Retrieves the new entity's description.
     * 
     * @return The new entity's description.
     */
    public String
    getEntityDescription()
    {
        return m_EntityDescription;
    }

    /**
     * Modifies the new entity's description.
     * 
     * @param description The entity description.
     * 
     * @throws NullPointerException if description is null.
     */
    public void
    setEntityDescription(String description)
    {
        m_EntityDescription = Preconditions.checkNotNull(description);
    }

    /**
     * Retrieves whether the user wants to use a template for their entity, if it is available.
     * 
     * @return True iff the user wants to use a template.
     */
    public boolean
    useTemplateForEntityIfAvailable()
    {
        return m_UseTemplateForEntityIfAvailable;
    }

    /**
     * Changes whether to use templates for the entity.
     * <p/>
     * If there is no template for the entity, use of the template for the entity
     * may be enabled, however, this will be equivalent to disabling the use
     * of a template.
     * <p/>
     * This property defaults to the value specified in
     * the constructor.
     * 
     * @param useTemplate True if templates should be used, else, False if they should not.
     */
    public void
    setUseTemplateForEntityIfAvailable(boolean useTemplate)
    {
        m_UseTemplateForEntityIfAvailable = useTemplate;
    }

    /**
     * Convenience method which retrieves whether to use a template
     * for the entity, given the information that is provided.
     * <p>
     * If there are no templates for the entity,
     * then this method returns false, even
     * if template usage has been indicated for use by user.
     * 
     * @return True iff a template for the entity is expected to be used.
     */
    public boolean
    useTemplateForEntity()
    {
        // Both conditions must hold: the user's choice alone is not enough when the selected class
        // has no template.
        return (useTemplateForEntityIfAvailable() && entityHasTemplate());
    }
}

/*
 * Tests whether a model entity depends on one named grain of a given class. Only the entity's
 * immediate cross-references are checked, without descending into sub-units. A reference counts
 * when its class and name match, and it either fails to resolve from the resolve-head project,
 * resolves to a grain in the grain's project, or the resolve head is itself the grain's project.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.models.Project;

public class BaseModelEntityGrainDependencyPredicate implements Predicate<BaseModelEntity>
{
    private final Project m_ResolveHead;
    private final Class<? extends Grain> m_GrainClass;
    private final String m_GrainName;
    private final Project m_GrainProject;

    public BaseModelEntityGrainDependencyPredicate(Project resolveHead, Class<? extends Grain> grainClass,
            String grainName,
            Project grainProject)
    {
        m_ResolveHead = Preconditions.checkNotNull(resolveHead);
        m_GrainClass = Preconditions.checkNotNull(grainClass);
        m_GrainName = Preconditions.checkNotNull(grainName);
        m_GrainProject = Preconditions.checkNotNull(grainProject);
    }

    @Override
    public boolean apply(BaseModelEntity entity)
    {
        // The project is passed as an argument even though the helper could read the same field.
        return isEntityDependentOnModifiedGrain(entity, m_GrainProject);
    }

    private boolean isEntityDependentOnModifiedGrain(BaseModelEntity entity, Project grainProject)
    {
        for (final GrainReference ref : entity.getImmediateXReferences())
        {
            if (isGrainReferenceMatchForModifiedGrainOrUnresolved(ref, grainProject))
            {
                return true;
            }
        }
        return false;
    }

    private boolean isGrainReferenceMatchForModifiedGrainOrUnresolved(GrainReference ref, Project grainProject)
    {
        final Class<? extends Grain> grainRefClass = ref.getGrainClass();
        final String grainRefName = ref.getName();
        if (doesGrainRefMatchGrainClassAndName(grainRefClass, grainRefName))
        {
            final Grain resolved = GrainReference.resolve(m_ResolveHead, grainRefName, grainRefClass);
            // An unresolved reference counts as a dependency. When the resolve head equals the
            // grain project, every name match counts wherever it resolves.
            if (resolved == null || resolved.getProject().equals(grainProject) ||
                    m_ResolveHead.equals(grainProject))
            {
                return true;
            }
        }
        return false;
    }

    private boolean doesGrainRefMatchGrainClassAndName(Class<? extends Grain> grainRefClass, String grainRefName)
    {
        // References without a name never match.
        if (grainRefName == null)
        {
            return false;
        }
        // The class must equal the given class exactly, so a subclass reference does not match.
        return grainRefClass.equals(m_GrainClass) && grainRefName.equals(m_GrainName);
    }
}

/*
 * Walks the sub-unit tree of model entities depth first, resolving each unit's model against the
 * resolve-head project. It hands each model that passes a predicate to a Workforce and stops as
 * soon as the workforce reports it is done. The set of visited entities lasts across calls until
 * resetCyclicDependencyCheck, so each model is handled at most once per reset, which also ends
 * cycles.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import valviza.commonkit.models.Project;

public class BaseModelEntityRevalidator
{
    public interface BaseModelEntityWorker
    {
        void process(BaseModelEntity entity);

        boolean isDone();

        void reset();
    }

    private Set<BaseModelEntity> visitedEntities = Sets.newHashSet();

    private final Project m_ResolveHead;

    public BaseModelEntityRevalidator(Project resolveHead)
    {
        m_ResolveHead = Preconditions.checkNotNull(resolveHead);
    }

    public void resetCyclicDependencyCheck()
    {
        visitedEntities.clear();
    }

    public void revalidateEntity(BaseModelEntity entity, Workforce workforce,
            Predicate<BaseModelEntity> workPredicate)
    {
        // The entity is marked visited even when the predicate rejects it, so it is never offered
        // twice.
        visitedEntities.add(entity);

        if (workPredicate.apply(entity))
        {
            workforce.process(entity);
        }
    }

    public void revalidateSubUnits(List<UnitElement> subUnits, Workforce workforce,
            Predicate<BaseModelEntity> workPredicator)
    {
        for (final UnitElement unit : subUnits)
        {
            final ModelEntity unitModel = unit.resolveModel(m_ResolveHead);
            // Unresolved units and models already seen are skipped, along with everything below
            // them.
            if (unitModel != null && !visitedEntities.contains(unitModel))
            {
                revalidateEntity(unitModel, workforce, workPredicator);
                // Checking after the entity and again after its subtree lets a done signal deep in
                // the recursion unwind every level without visiting more units.
                if (workforce.isDone())
                {
                    return;
                }
                revalidateSubUnits(unitModel.getUnits(), workforce, workPredicator);
                if (workforce.isDone())
                {
                    return;
                }
            }
        }

    }

    public void revalidateSubUnits(BaseModelEntity entity, BaseModelEntityWorker worker)
    {
        // Only the descendants are processed, not the given entity, and that entity is not added
        // to the visited set.
        revalidateSubUnits(entity.getUnits(),
                new Workforce(Arrays.asList(worker)), Predicates.<BaseModelEntity>alwaysTrue());
    }
}

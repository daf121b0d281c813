package valviza.gpromskit.models;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.grain.event.GrainModifiedEvent;
import valviza.grain.event.GrainRenameEvent;

/**
 * Handles {@link GrainEvent}s for a particular {@link BaseModelEntity} and dispatches
 * required extra processing, or does nothing if the object is unaffected by the event.
 *
 * <p>Extra processing is dispatched based on the event type as per the
 * {@link #registerWorker(BaseModelEntityRevalidator.BaseModelEntityWorker, Class[]) registerWorker} method.
 *
 */
public abstract class AbstractBaseModelEntityGrainEventHandler {

    /**
     * The parent entity being serviced.
     */
    private final BaseModelEntity m_BaseModelEntity;

    /**
     * The object for re-validating the entity.
     */
    private final BaseModelEntityRevalidator m_Revalidator;

    /**
     * The table of {@link BaseModelEntityWorker} objects registered to operate on events.
     */
    private final Multimap<Class<?>, BaseModelEntityRevalidator.BaseModelEntityWorker> m_Workers;
    
    /**
     * Constructs a new AbstractBaseModelEntityGrainEventHandler.
     *
     * @param baseModelEntity The entity to service.
     * @param revalidator The object for re-validating the entity.
     */
    public AbstractBaseModelEntityGrainEventHandler(BaseModelEntity baseModelEntity, BaseModelEntityRevalidator revalidator) {
        // Both collaborators are required; a null fails here rather than on the first event.
        m_BaseModelEntity = Preconditions.checkNotNull(baseModelEntity);
        m_Revalidator = Preconditions.checkNotNull(revalidator);
        m_Workers = HashMultimap.create();
    }

    /**
     * Returns the entity being serviced.
     *
     * @return The entity being serviced.
     */
    protected BaseModelEntity getEntity() {
        return m_BaseModelEntity;
    } 

    /**
     * Handles a {@link GrainModifiedEvent}.
     *
     * @param event The event.
     */
    protected void handleModifiedEvent(final GrainModifiedEvent event) {
        handleGrainModified(event.getGrain().getName(), event);
    }
    
    /**
     * Handles a {@link GrainRenameEvent}.
     */
    protected void handleRenameEvent(GrainRenameEvent event) {
        // The grain is looked up under its name before the rename, so entities that still refer to
        // that old name are the ones matched.
        handleGrainModified(event.getOldName(), event);
    }

    /**
     * Find the affected project element and start dispatching workers.
     *
     * @param grainName Name of the grain now (but perhaps not when worker is dispatched).
     * @param event The event.
     */
    private void handleGrainModified(final String grainName, final GrainModifiedEvent event) {
        final Grain grain = event.getGrain();

        // Workers are found by the exact runtime class of the event, so a worker registered only
        // for GrainModifiedEvent is not run for a GrainRenameEvent. With no matching workers
        // nothing is revalidated.
        final Workforce workforce = new Workforce(m_Workers.get(event.getClass()));
        if (workforce.isDone()) {
            return;
        }
        handleGrainModified(grain.getClass(), grainName, grain.getProject(), workforce);
    }

    /**
     * Handle modification to an already resolved grain.
     *
     * @param grainClass The class of the modified grain.
     * @param grainName The name of the modified grain.
     * @param grainProject The project owning the modified grain.
     * @param workforce The workforce to perform the required work.
     */
    private void handleGrainModified(final Class<? extends Grain> grainClass, final String grainName,
            final Project grainProject, final Workforce workforce) {

        // The cycle check is reset at the start of each dispatch so that state left by an earlier
        // event does not affect this one.
        m_Revalidator.resetCyclicDependencyCheck();

        final Predicate<BaseModelEntity> predicate = new BaseModelEntityGrainDependencyPredicate(
                m_BaseModelEntity.getProject(), grainClass, grainName, grainProject);

        // The entity itself is only revalidated when the grain's project can be seen from the
        // entity's project. Its sub-units are checked either way.
        if (doesResolveHeadContainProjectInSearchList(grainProject)) {
            m_Revalidator.revalidateEntity(m_BaseModelEntity, workforce, predicate);
        }
        // Once every worker has finished, the sub-units are skipped.
        if (workforce.isDone()) {
            return;
        }
        m_Revalidator.revalidateSubUnits(
                m_BaseModelEntity.getUnits(), workforce, predicate);
    }
    
    /**
     * Utility method that determines whether the specified project is either the
     * project containing the entity contained in this handler, or a member of the
     * search library of the project containing the entity.
     *
     * @param project The project to check for.
     * @return <code>true</code> if it is, and <code>false</code> otherwise.
     */
    private boolean doesResolveHeadContainProjectInSearchList(final Project project) {
        
        final AbstractGpromsProject resolveHead = (AbstractGpromsProject) m_BaseModelEntity.getProject();
        // Because && binds tighter than ||, the same project is enough on its own, and the search
        // tree is only consulted when isSearchLib is true. The cast fails if the entity's project
        // is not an AbstractGpromsProject.
        return resolveHead.equals(project) || resolveHead.isSearchLib()
                && Arrays.asList(resolveHead.getProjectSearchTree()).contains(project);
    }

    /**
     * Adds the specified worker to the list of {@link BaseModelEntityRevalidator.BaseModelEntityWorker}s
     * that are initialised per-grain modified event dispatch.
     *
     * @param worker The worker to add to the list of <code>BaseModelEntityWorker</code>s.
     * @param events The event types for which the worker wishes to be notified.
     */
    public void registerWorker(final BaseModelEntityRevalidator.BaseModelEntityWorker worker, final Class<?> ... events) {
        // HashMultimap drops duplicate pairs, so registering the same worker twice for one event
        // type has no extra effect. An empty argument list registers nothing.
        for (Class<?> eventType : events) {
            m_Workers.put(eventType, worker);
        }
    }    
}

/*
 * Reacts to event-bus notifications for a process grain by passing them to the base handler's
 * modified and rename handling, using the entity and revalidator given at construction.
 */
package valviza.gpromskit.models;

import com.google.common.eventbus.Subscribe;

import valviza.grain.event.GrainRenameEvent;
import valviza.grain.eventbus.event.VariableTypeModifiedEvent;

/**
 * Handles grain events for the process grain
 */
public class ProcessEntityGrainEventHandler extends AbstractBaseModelEntityGrainEventHandler
{
    /**
     * Constructor.
     * 
     * @param processEntity processEntity
     * @param revalidator revalidator
     */
    public ProcessEntityGrainEventHandler(BaseModelEntity processEntity, BaseModelEntityRevalidator revalidator)
    {
        super(processEntity, revalidator);
    }

    @Subscribe
    public void handleVariableTypeModifiedEvent(VariableTypeModifiedEvent event)
    {
       // A variable type change is passed on only while the entity reports modification as
       // enabled; otherwise the event is dropped.
       if (getEntity().isEnableModified())
           handleModifiedEvent(event);
    }
    
    @Subscribe
    public void handleGrainRenameEvent(GrainRenameEvent event)
    {
        handleRenameEvent(event);
    }
}

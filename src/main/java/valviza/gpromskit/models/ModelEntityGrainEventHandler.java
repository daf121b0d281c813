package valviza.gpromskit.models;

import com.google.common.eventbus.Subscribe;

import valviza.grain.event.GrainRenameEvent;
import valviza.grain.eventbus.event.ConnectionTypeModifiedEvent;
import valviza.grain.eventbus.event.VariableTypeModifiedEvent;

/**
 * Subscribes to event bus events and forwards each one to the shared handling in the base class.
 */
public class ModelEntityGrainEventHandler extends AbstractBaseModelEntityGrainEventHandler
{

	/**
	 * Constructs a {@link ModelEntityGrainEventHandler} to deal with events received and
	 * delegated to concrete instances of {@link BaseModelEntity}
	 * @param baseModelEntity - the underlying {@link BaseModelEntity}
	 * @param revalidator - the implementation of {@link BaseModelEntityRevalidator}, 
	 * 						which is responsible for re-validating warnings for
	 * 						the underlying {@link BaseModelEntity}.
	 */
	public ModelEntityGrainEventHandler(BaseModelEntity baseModelEntity, BaseModelEntityRevalidator revalidator)
	{
		super(baseModelEntity, revalidator);
	}
	
	/**
	 * Variable type and connection type changes both take the same modified-event path.
	 */
	@Subscribe
	public void handleVariableTypeModifiedEvent(VariableTypeModifiedEvent event)
	{
		handleModifiedEvent(event);
	}
	
	@Subscribe
	public void handleConnectionTypeModifiedEvent(ConnectionTypeModifiedEvent event)
	{
		handleModifiedEvent(event);
	}
	
	@Subscribe
	public void handleGrainRenameEvent(GrainRenameEvent event)
	{
		// Renames are handled separately from type modifications.
		handleRenameEvent(event);
	}
}

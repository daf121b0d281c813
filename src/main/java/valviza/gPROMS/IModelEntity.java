package valviza.gPROMS;

/**
 * Collecton of generic model elements, e.g. an entity that has a model source associated with it.
 *
 * Collecton of generic model elements, e.g. an entity that has a model source associated with it.
 */
public interface IModelEntity
        extends IModelEntityOperations, ISimpleModelEntity, IScheduledTaskFactory {

}

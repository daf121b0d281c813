package valviza.gPROMS;

/**
 * Interface definition: IEntityElement.
 * 
 * 
 */
public interface IEntityElement
    extends valviza.gPROMS.IEntityElementOperations, valviza.gPROMS.IEntity, valviza.gPROMS.IReference
{
} // interface IEntityElement

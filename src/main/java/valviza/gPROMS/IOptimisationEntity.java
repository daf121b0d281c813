package valviza.gPROMS;

/**
 *	Generated from IDL interface "IOptimisationEntity"
 */

public interface IOptimisationEntity
	extends IOptimisationEntityOperations, IMajorEntity, IControlContainer
{
} // interface IOptimisationEntity

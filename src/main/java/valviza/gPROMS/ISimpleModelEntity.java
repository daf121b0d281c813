package valviza.gPROMS;

/****************************************************************
		*				ISimpleModelEntity.java					*
****************************************************************/
/**
* A model without any procedures.
*/
public interface ISimpleModelEntity extends ISimpleModelEntityOperations, IMajorEntity, IExpressionFactory, IAssignmentFactory, IConstraintFactory {}

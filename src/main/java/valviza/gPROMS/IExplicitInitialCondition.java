package valviza.gPROMS;

/**
 * A remote reference type joining explicit-initial-condition operations with initial-condition and
 * constraint-factory types.
 */
public interface IExplicitInitialCondition
	extends
		IExplicitInitialConditionOperations,
		IInitialConditionSpecification,
		IConstraintFactory

{
}

/*
 * Adds reading and replacing the whole constraint array to the inherited initial-condition and
 * constraint-factory operations.
 */
package valviza.gPROMS;

public interface IExplicitInitialConditionOperations
	extends
		IInitialConditionSpecificationOperations,
		IConstraintFactoryOperations
{
	IConstraint[] GetConstraints();

	void SetConstraints(IConstraint[] constraints);

}

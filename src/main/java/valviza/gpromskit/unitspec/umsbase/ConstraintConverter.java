package valviza.gpromskit.unitspec.umsbase;

import valviza.expression.ScalarNumericValue;
import valviza.util.ProblemException;

/**
 * A ConstraintConverter converts a ScalarNumericValue to another ScalarNumericValue, 
 * for use in ConstraintBase evaluation
 */
public interface ConstraintConverter
{
	/** Converts value to another ScalarNumericValue, if needed */
	public ScalarNumericValue<?> convert (ScalarNumericValue<?> value) throws ProblemException;
}

/*
 * Returns a numeric constraint value as the same object, unchanged, while still rejecting null
 * with NullPointerException.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import valviza.expression.ScalarNumericValue;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.util.ProblemException;

public class IdentityConstraintConverter implements ConstraintConverter {

    @Override
    public ScalarNumericValue<?> convert(ScalarNumericValue<?> numericValue) throws ProblemException {
        Preconditions.checkNotNull(numericValue);
        return numericValue;
    }
}

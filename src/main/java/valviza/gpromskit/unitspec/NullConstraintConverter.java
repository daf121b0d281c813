/*
 * A constraint converter that never converts. Each call with a non-null value throws a
 * ProblemException holding a warning with the message fixed at construction.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;

import javax.annotation.concurrent.Immutable;

import valviza.expression.ScalarNumericValue;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.util.ProblemException;
import valviza.util.Problems;

@Immutable public class NullConstraintConverter implements ConstraintConverter {

    private final String m_ErrorMessage;

    public NullConstraintConverter(String errorMessage) {
        m_ErrorMessage = Preconditions.checkNotNull(errorMessage);
    }

    @Override public ScalarNumericValue<?> convert(ScalarNumericValue<?> value) throws ProblemException {
        // A null value fails this check with a NullPointerException before any warning is raised.
        Preconditions.checkNotNull(value);
        throw new ProblemException(Problems.newWarning(m_ErrorMessage));
    }
}

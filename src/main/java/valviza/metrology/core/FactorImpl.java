/*
 * Stores a factor as its decimal text. The text is accepted only if it parses as a BigDecimal
 * whose double value is finite and greater than zero, and asBigDecimal parses it again on each
 * call.
 */
package valviza.metrology.core;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Doubles;

import java.math.BigDecimal;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidFactorException;

@Immutable
public class FactorImpl implements Factor {

    // Attributes

    private final String m_Factor;

    // Construction

    public FactorImpl(final String factor) throws InvalidFactorException {
        m_Factor = Preconditions.checkNotNull(factor);

        validate();
    }

    private void validate() throws InvalidFactorException {
        double parsedFactor = 0.0d;

        try {
            // BigDecimal accepts forms such as "2.5E3"; "1E400" parses but becomes infinite as a
            // double and fails the check below.
            parsedFactor = new BigDecimal(m_Factor).doubleValue();
        }
        catch (final NumberFormatException ex) {
            throw new InvalidFactorException();
        }

        // Zero and negative values fail here.
        if (Doubles.isFinite(parsedFactor) && (parsedFactor > 0)) {
            return;
        }

        throw new InvalidFactorException();
    }

    // Implementation

    @Override
    public BigDecimal asBigDecimal() {
        return new BigDecimal(m_Factor);
    }
}

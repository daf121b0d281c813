/*
 * Wraps an exponent string. The constructor throws NullPointerException for null and rejects any
 * text that is not an optional minus sign followed by an integer or a fraction.
 */
package valviza.metrology.core;

import com.google.common.base.Preconditions;

import valviza.metrology.core.exceptions.InvalidExponentException;

/**
 * {@code Exponent} value type that enforces all its invariants.
 */
public class ExponentImpl implements Exponent {

    // Attributes

    private static final String RATIONAL_NUMBER_REGEX = "-?(0|[1-9]\\d*)(/[1-9]\\d*)?";

    private final String        m_Exponent;

    // Construction

    public ExponentImpl(final String exponent) throws InvalidExponentException {
        m_Exponent= Preconditions.checkNotNull(exponent);

        validate();
    }

    private void validate() throws InvalidExponentException {
        // Accepts "0", "3" and "-1/2"; rejects "01", "1/0", "+2" and "1.5".
        if (!m_Exponent.matches(RATIONAL_NUMBER_REGEX)) {
            throw new InvalidExponentException();
        }
    }
}

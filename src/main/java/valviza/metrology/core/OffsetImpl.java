/*
 * Holds a decimal offset as its source text, checked once at construction, and re-parsed into a
 * new BigDecimal by each asBigDecimal call, so the exact digits are kept.
 */
package valviza.metrology.core;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.primitives.Doubles;

import java.math.BigDecimal;

import javax.annotation.concurrent.Immutable;

import valviza.metrology.core.exceptions.InvalidOffsetException;

@Immutable
public class OffsetImpl implements Offset {
    private final String m_Offset;

    public OffsetImpl(String offset) throws InvalidOffsetException {
        m_Offset = checkNotNull(offset);
        validate();
    }

    private void validate() throws InvalidOffsetException {
        double parsedOffset = 0;
        try {
            parsedOffset = new BigDecimal(m_Offset).doubleValue();
        } catch (NumberFormatException e) {
            throw new InvalidOffsetException();
        }
        // BigDecimal accepts exponents such as 1E400 whose double value overflows to infinity, so
        // this check rejects them.
        if (!Doubles.isFinite(parsedOffset))
            throw new InvalidOffsetException();
    }

    @Override
    public BigDecimal asBigDecimal() {
        return new BigDecimal(m_Offset);
    }
}

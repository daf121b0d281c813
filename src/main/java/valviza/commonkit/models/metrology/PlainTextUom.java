/*
 * Wraps a free-text unit symbol that is never looked up in Metrology. The constructor rejects only
 * null, so validate must be called separately to reject blank or quoted symbols. Equality is exact
 * string equality, so "kg" and " kg" are different.
 */
package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.concurrent.Immutable;

import valviza.commonkit.models.metrology.exceptions.PlainTextUomContainsQuotesException;
import valviza.commonkit.models.metrology.exceptions.PlainTextUomIsEmptyException;

@Immutable
public class PlainTextUom {

    private final String m_Symbol;

    public PlainTextUom(String symbol) {
        m_Symbol = checkNotNull(symbol);
    }

    public String getSymbol() {
        return m_Symbol;
    }

    public void validate() throws PlainTextUomIsEmptyException, PlainTextUomContainsQuotesException {
        if (isEmpty()) {
            throw new PlainTextUomIsEmptyException();
        }

        if (containsQuotes()) {
            throw new PlainTextUomContainsQuotesException();
        }
    }

    private boolean isEmpty() {
        // A symbol counts as blank when it is empty after trimming, so "   " fails even though the
        // stored symbol itself is never trimmed.
        return m_Symbol.trim().isEmpty();
    }

    private boolean containsQuotes() {
        // Both double and single quotes are refused; formatters wrap plain text in double quotes
        // and named units in single quotes.
        return m_Symbol.contains("\"") || m_Symbol.contains("'");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PlainTextUom that = (PlainTextUom) obj;
        return m_Symbol.equals(that.m_Symbol);
    }

    @Override
    public int hashCode() {
        return m_Symbol.hashCode();
    }
}

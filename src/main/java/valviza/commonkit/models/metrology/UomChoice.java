/*
 * Holds exactly one of two unit kinds, a Metrology unit name or a free-text PlainTextUom, in a
 * single field told apart by instanceof. Factories supply the reserved "unknown" and "no unit"
 * names. createFromSymbol maps blank input to "no unit" and anything else to trimmed plain text.
 * Validation differs by kind: plain text checks its own characters, while a name must exist in the
 * given Metrology.
 */
package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Objects;

import javax.annotation.concurrent.Immutable;

import valviza.commonkit.models.metrology.exceptions.PlainTextUomContainsQuotesException;
import valviza.commonkit.models.metrology.exceptions.PlainTextUomIsEmptyException;
import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomName;
import valviza.metrology.core.exceptions.UomNotFoundException;

@Immutable
public class UomChoice {

    public static UomChoice createUnknownUom() {
        return new UomChoice(UomConstants.UNKNOWN_UOM_NAME);
    }

    public static UomChoice createNoUom() {
        return new UomChoice(UomConstants.NO_UOM_NAME);
    }

    public static UomChoice createFromSymbol(String symbol) {
        checkNotNull(symbol);
        String trimmedSymbol = symbol.trim();
        // Example: "  kg " becomes plain text "kg", while "   " becomes the no-unit name rather
        // than an empty plain-text choice.
        return trimmedSymbol.isEmpty() ? createNoUom() : new UomChoice(new PlainTextUom(trimmedSymbol));
    }

    /**
     * Only the two constructors write this field, each after a null check, so it is never null and
     * is always either a UomName or a PlainTextUom.
     */
    private final Object m_Choice;

    public UomChoice(UomName uomName) {
        m_Choice = checkNotNull(uomName);
    }

    public UomChoice(PlainTextUom plainTextUom) {
        m_Choice = checkNotNull(plainTextUom);
    }

    public boolean isNoUom() {
        return isUomName() && getUomName().equals(UomConstants.NO_UOM_NAME);
    }

    public boolean isUnknownUom() {
        return isUomName() && getUomName().equals(UomConstants.UNKNOWN_UOM_NAME);
    }

    public boolean isUomName() {
        return m_Choice instanceof UomName;
    }

    public boolean isPlainText() {
        return m_Choice instanceof PlainTextUom;
    }

    /**
     * Returns {@code true} if the choice is plain text or {@link UomConstants#NO_UOM_NAME "no UOM"}.
     *
     * @return {@code true} if the choice is plain text or {@code "no UOM"} (the return value of
     * {@link #isNoUom()}), {@code false} otherwise.
     */
    public boolean isPlainTextOrNoUom() {
        return isPlainText() || isNoUom();
    }

    /**
     * The cast is unchecked; calling this on a named choice throws ClassCastException, so test
     * isPlainText first, and likewise isUomName before getUomName.
     */
    public PlainTextUom getPlainTextUom() {
        return (PlainTextUom) m_Choice;
    }

    public UomName getUomName() {
        return (UomName) m_Choice;
    }

    /**
     * Named choices come back as the same instance. Plain text always yields a new choice, even
     * when already trimmed, and trimming can leave an empty symbol that only validate rejects.
     */
    public UomChoice trim() {
        if (!isPlainText()) {
            return this;
        }
        String trimmedSymbol = getPlainTextUom().getSymbol().trim();
        return new UomChoice(new PlainTextUom(trimmedSymbol));
    }

    public void validate(Metrology metrology) throws PlainTextUomIsEmptyException, PlainTextUomContainsQuotesException, UomNotFoundException {
        if (isPlainText()) {
            getPlainTextUom().validate();
        }
        if (isUomName()) {
            validateUomExists(metrology);
        }
    }

    private void validateUomExists(Metrology metrology) throws UomNotFoundException {
        // The returned unit is discarded; the check consists of getUomByName throwing
        // UomNotFoundException for a missing name.
        metrology.getUomByName(getUomName());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UomChoice that = (UomChoice) obj;
        return m_Choice.equals(that.m_Choice);
    }

    @Override
    public int hashCode() {
        // Mixes in the held value's class so a name and a plain-text symbol with equal hashes tend
        // to land apart, while equals still defers to the held value's equals.
        return Objects.hashCode(m_Choice.getClass(), m_Choice.hashCode());
    }
}

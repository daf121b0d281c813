/*
 * Turns a unit choice or unit name into display text, leaving the wording to subclasses through
 * three hooks. A plain-text choice goes straight to formatPlainText with its stored symbol. A
 * named choice is looked up in the shared Metrology: a found unit goes to formatResolved, and a
 * failed lookup goes to formatUnresolved with the name's string form.
 */
package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.metrology.core.UomName;
import valviza.metrology.core.exceptions.UomNotFoundException;

public abstract class AbstractUomFormatter implements UomFormatter {

    private final Metrology m_Metrology;

    protected AbstractUomFormatter(Metrology metrology) {
        m_Metrology = checkNotNull(metrology);
    }

    @Override
    public String resolveAndFormat(UomChoice uomChoice) {
        checkNotNull(uomChoice);
        if (uomChoice.isPlainText()) {
            return formatPlainText(uomChoice.getPlainTextUom().getSymbol());
        }
        // Named choices reuse the name overload, so both entry points resolve and fall back the
        // same way.
        return resolveAndFormat(uomChoice.getUomName());
    }

    @Override
    public String resolveAndFormat(UomName uomName) {
        try {
            return formatResolved(m_Metrology.getUomByName(uomName));
        } catch (UomNotFoundException e) {
            // A name missing from Metrology is not an error here; it is rendered as unresolved
            // text instead.
            return formatUnresolved(uomName.asString());
        }
    }

    /**
     * Builds "symbol (name)" and trims the result. For example, an empty symbol with name "no
     * unit" gives " (no unit)", which trims to "(no unit)" without the leading space.
     */
    protected static String asSymbolAndName(String symbol, String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(symbol);
        builder.append(" (");
        builder.append(name);
        builder.append(")");
        return builder.toString().trim();
    }

    protected abstract String formatPlainText(String symbol);

    protected abstract String formatUnresolved(String uomName);

    protected abstract String formatResolved(UnitOfMeasurement uom);
}

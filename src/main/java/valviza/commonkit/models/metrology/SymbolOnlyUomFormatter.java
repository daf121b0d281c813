/*
 * Renders only a unit's symbol, and "?" for any name Metrology cannot resolve. The caller's
 * request to quote plain-text symbols is honoured only when the "enableMetrology" resource flag is
 * true; otherwise plain text is returned bare.
 */
package valviza.commonkit.models.metrology;

import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.util.PSEResource;
import valviza.util.StringUtils;

public class SymbolOnlyUomFormatter extends AbstractUomFormatter {

    private final boolean m_QuotePlainTextSymbol;

    public SymbolOnlyUomFormatter(Metrology metrology, boolean quotePlainTextSymbol) {
        super(metrology);
        // The flag is read once here, so a formatter keeps the quoting decision it was built with.
        m_QuotePlainTextSymbol = PSEResource.INSTANCE.getBoolean("enableMetrology") ? quotePlainTextSymbol : false;
    }

    @Override
    protected String formatPlainText(String symbol) {
        return m_QuotePlainTextSymbol ? StringUtils.encloseInDoubleQuotes(symbol) : symbol;
    }

    @Override
    protected String formatUnresolved(String uomName) {
        return UomFormatterConstants.SYMBOL_FOR_UNRESOLVED_UOM;
    }

    @Override
    protected String formatResolved(UnitOfMeasurement uom) {
        return uom.getSymbol().asString();
    }
}

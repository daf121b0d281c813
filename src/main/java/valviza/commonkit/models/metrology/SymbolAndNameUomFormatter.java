/*
 * Renders a unit as symbol and label, such as "m (metre)", and optionally prefixes its quantity
 * type, as in "Length - m (metre)". Plain-text symbols are shown in double quotes. Names not found
 * in Metrology show as "? (name)".
 */
package valviza.commonkit.models.metrology;

import valviza.metrology.core.Metrology;
import valviza.metrology.core.UnitOfMeasurement;
import valviza.util.StringUtils;

public class SymbolAndNameUomFormatter extends AbstractUomFormatter {

    private static final String QUANTITY_TYPE_UOM_NAME_SEPARATOR = " - ";

    private final boolean m_PrefixWithQuantityType;

    public SymbolAndNameUomFormatter(Metrology metrology, boolean prefixWithQuantityType) {
        super(metrology);
        m_PrefixWithQuantityType = prefixWithQuantityType;
    }

    @Override
    protected String formatPlainText(String symbol) {
        return StringUtils.encloseInDoubleQuotes(symbol);
    }

    @Override
    protected String formatUnresolved(String uomName) {
        return asSymbolAndName(UomFormatterConstants.SYMBOL_FOR_UNRESOLVED_UOM, uomName);
    }

    @Override
    protected String formatResolved(UnitOfMeasurement uom) {
        String asSymbolAndName = asSymbolAndName(uom.getSymbol().asString(), uom.getLabel().asString());
        // The no-unit name is never prefixed, even when prefixing is on, so it shows as its symbol
        // and label alone.
        if (m_PrefixWithQuantityType && !uom.getName().equals(UomConstants.NO_UOM_NAME)) {
            return prefixWithQuantityType(uom.getQuantityType().asString(), asSymbolAndName);
        }
        return asSymbolAndName;
    }

    /**
     * The separator is always added, so an empty quantity type yields text starting with " - ".
     */
    private static String prefixWithQuantityType(String quantityType, String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(quantityType);
        builder.append(QUANTITY_TYPE_UOM_NAME_SEPARATOR);
        builder.append(text);
        return builder.toString();
    }
}

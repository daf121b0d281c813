/*
 * Formats units for problem messages. It delegates to a symbol-and-name formatter without the
 * quantity-type prefix, then wraps the delegate's text in single quotes unless the choice is plain
 * text. Plain text already comes back in double quotes, so it is not quoted twice.
 */
package valviza.commonkit.models.metrology;

import valviza.metrology.core.Metrology;
import valviza.metrology.core.UomName;
import valviza.util.StringUtils;

public class ProblemMessageUomFormatter implements UomFormatter {

    private final UomFormatter m_SymbolAndNameFormatter;

    public ProblemMessageUomFormatter(Metrology metrology) {
        m_SymbolAndNameFormatter = new SymbolAndNameUomFormatter(metrology, false);
    }

    @Override
    public String resolveAndFormat(UomChoice uomChoice) {
        String result = m_SymbolAndNameFormatter.resolveAndFormat(uomChoice);
        if (uomChoice.isPlainText()) {
            return result;
        }
        return StringUtils.encloseInSingleQuotes(result);
    }

    @Override
    public String resolveAndFormat(UomName uomName) {
        String result = m_SymbolAndNameFormatter.resolveAndFormat(uomName);
        return StringUtils.encloseInSingleQuotes(result);
    }
}

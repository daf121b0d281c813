/*
 * Checked metrology error carrying the non-null text of a quantity type name that was seen more
 * than once.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class QuantityTypeNameDuplicateException extends MetrologyException {
    private final String m_QuantityType;

    public QuantityTypeNameDuplicateException(String quantityType) {
        m_QuantityType = checkNotNull(quantityType);
    }

    public String getQuantityType() {
        return m_QuantityType;
    }
}

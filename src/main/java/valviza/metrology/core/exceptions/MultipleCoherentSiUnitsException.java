/*
 * Metrology error naming a quantity type given more than one coherent SI unit; the name must be
 * non-null.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class MultipleCoherentSiUnitsException extends MetrologyException {
    private final String m_QuantityType;

    public MultipleCoherentSiUnitsException(String quantityType) {
        m_QuantityType = checkNotNull(quantityType);
    }

    public String getQuantityType() {
        return m_QuantityType;
    }
}

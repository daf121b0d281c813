/*
 * Metrology error naming a quantity type that has no coherent SI unit; a null name throws
 * NullPointerException.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class NoCoherentSiUnitException extends MetrologyException {
    private final String m_QuantityType;

    public NoCoherentSiUnitException(String quantityType) {
        m_QuantityType = checkNotNull(quantityType);
    }

    public String getQuantityType() {
        return m_QuantityType;
    }
}

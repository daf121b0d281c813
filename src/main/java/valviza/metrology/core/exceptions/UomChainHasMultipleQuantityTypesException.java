/*
 * Metrology error naming the unit whose chain of target units spans more than one quantity type.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class UomChainHasMultipleQuantityTypesException extends MetrologyException {
    private final String m_Uom;

    public UomChainHasMultipleQuantityTypesException(String uom) {
        m_Uom = checkNotNull(uom);
    }

    public String getUom() {
        return m_Uom;
    }
}

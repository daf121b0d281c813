/*
 * Metrology error naming a unit whose quantity type cannot be found; the name must be non-null.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class UomQuantityTypeNotFoundException extends MetrologyException {
    private final String m_Uom;

    public UomQuantityTypeNotFoundException(String uom) {
        m_Uom = checkNotNull(uom);
    }

    public String getUom() {
        return m_Uom;
    }
}

/*
 * Metrology error pairing a unit with the target unit its conversion names but which cannot be
 * found; both strings must be non-null.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class UomTargetUomNotFoundException extends MetrologyException {
    private final String m_Uom;
    private final String m_TargetUom;

    public UomTargetUomNotFoundException(String uom, String targetUom) {
        m_Uom = checkNotNull(uom);
        m_TargetUom = checkNotNull(targetUom);
    }

    public String getUom() {
        return m_Uom;
    }

    public String getTargetUom() {
        return m_TargetUom;
    }
}

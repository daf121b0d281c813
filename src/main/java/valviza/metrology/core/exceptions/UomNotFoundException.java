/*
 * Unchecked, unlike the MetrologyException family, so callers need not declare it; it carries the
 * missing unit name.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class UomNotFoundException extends RuntimeException {
    private String m_UomName;

    public UomNotFoundException(String uomName) {
        m_UomName = checkNotNull(uomName);
    }

    public String getUomName() {
        return m_UomName;
    }
}

/*
 * Checked metrology error carrying the non-null text of a set-of-units name that was seen more
 * than once.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class SetOfUnitsNameDuplicateException extends MetrologyException {
    private final String m_SetOfUnits;

    public SetOfUnitsNameDuplicateException(String setOfUnits) {
        m_SetOfUnits = checkNotNull(setOfUnits);
    }

    public String getSetOfUnits() {
        return m_SetOfUnits;
    }
}

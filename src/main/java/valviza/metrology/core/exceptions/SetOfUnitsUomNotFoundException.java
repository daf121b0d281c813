/*
 * Reports a set of units that refers to a unit which cannot be found; both names are stored as
 * non-null strings and returned unchanged by the getters.
 */
package valviza.metrology.core.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

public class SetOfUnitsUomNotFoundException extends MetrologyException {
    private final String m_SetOfUnits;
    private final String m_Uom;

    public SetOfUnitsUomNotFoundException(String setOfUnits, String uom) {
        m_SetOfUnits = checkNotNull(setOfUnits);
        m_Uom = checkNotNull(uom);
    }

    public String getSetOfUnits() {
        return m_SetOfUnits;
    }

    public String getUom() {
        return m_Uom;
    }
}

package valviza.commonkit.models.metrology;

import static com.google.common.base.Preconditions.checkNotNull;

import valviza.metrology.core.Metrology;
import valviza.metrology.core.exceptions.UomNotFoundException;

/**
 * Compatibility between unit choices, treating plain text and no unit as one interchangeable
 * group.
 */
public class UomChoiceCompatibilityChecker {

    private final Metrology m_Metrology;

    public UomChoiceCompatibilityChecker(Metrology metrology) {
        m_Metrology = checkNotNull(metrology);
    }

    /**
     * Returns {@code true} if the two choices are compatible units of measurement: both are
     * plain text or "no UOM", or they are Metrology units of measurement and are compatible in
     * Metrology.
     *
     * @param uomChoice1 The first unit of measurement choice
     * @param uomChoice2 The second unit of measurement choice
     * @return {@code true} if the two units of measurement are compatible, {@code false} otherwise.
     * @throws UomNotFoundException If both arguments are UOM names and a UOM doesn't exist in Metrology.
     */
    public boolean areCompatible(UomChoice uomChoice1, UomChoice uomChoice2) throws UomNotFoundException {
        if (uomChoice1.isUomName() && uomChoice2.isUomName()) {
            // Only this call can throw UomNotFoundException; any pair involving plain text never
            // touches Metrology.
            return m_Metrology.areCompatible(uomChoice1.getUomName(), uomChoice2.getUomName());
        }
        // In a mixed pair a name counts only if it is no_unit, so plain "kg/h" matches no_unit but
        // not a named unit such as metre.
        return uomChoice1.isPlainTextOrNoUom() && uomChoice2.isPlainTextOrNoUom();
    }

    /**
     * Returns {@code true} if the two choices are compatible units of measurement: both are
     * plain text or "no UOM", or they are Metrology units of measurement and are compatible in
     * Metrology. If one or both units of measurement don't exist in Metrology, this method
     * returns {@code false}.
     *
     * @param uomChoice1 The first unit of measurement choice
     * @param uomChoice2 The second unit of measurement choice
     * @return {@code true} if the two units of measurement are compatible, {@code false} otherwise.
     * @see #areCompatible(UomChoice, UomChoice)
     */
    public boolean areExistingAndCompatible(UomChoice uomChoice1, UomChoice uomChoice2) {
        try {
            return areCompatible(uomChoice1, uomChoice2);
        } catch (UomNotFoundException e) {
            return false;
        }
    }
}

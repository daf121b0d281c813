/*
 * Applies one set of choices, edited jointly across several unit specifications, back to each
 * unit. The constructor copies each unit's configuration mode into a list indexed like the units
 * array. validateAndSetConfigurationModes rebuilds each mode from the common choices and fills
 * "<Different>" entries from that unit's own selection. It then validates each mode against the
 * given specification, and only after both steps writes the modes back to the units in the same
 * order.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiUnitConfigurationMode {

    private List<ConfigurationMode> m_ConfModes;
    private UnitSpecification[] m_US;

    public MultiUnitConfigurationMode(UnitSpecification[] unitSpecs) {
        if (unitSpecs.length < 1) {
            throw new IllegalArgumentException("At least one US is required");
        }
        m_US = unitSpecs; // no defensive copy as we need to refresh the m_US's conf mode in the same order
        m_ConfModes = new ArrayList<>(unitSpecs.length);
        for (int i = 0; i < unitSpecs.length; i++) {
            m_ConfModes.add(unitSpecs[i].getConfigurationMode());
        }
    }

    /**
     * @see #adjustModesToMultipleEdit(java.util.Map)
     * @see #validate(ReadOnlyUms)
     */
    public void validateAndSetConfigurationModes(Map<String, String> commonChoices, ReadOnlyUms ums) {
        // The order matters: validation must see the merged choices, and units are updated only
        // after both steps. An exception in either step therefore leaves every unit's mode as it
        // was.
        adjustModesToMultipleEdit(commonChoices);
        validate(ums);
        for (int i = 0; i < m_US.length; i++) {
            m_US[i].setConfigurationMode(m_ConfModes.get(i));
        }
    }

    @VisibleForTesting
    void adjustModesToMultipleEdit(Map<String, String> commonChoices) {
        // check if <Different> is selected for pma groups which are common to all units
        // if <Different> is selected then use pmagroup from the corresponding unit
        for (int i = 0; i < size(); i++) {
            Map<String, String> choices = createChoicesForMode(commonChoices, m_ConfModes.get(i));
            // Each slot is replaced by a new mode that keeps the old mode's version number; the
            // old mode object is not modified.
            m_ConfModes.set(i, new ConfigurationMode(m_ConfModes.get(i).getUmsVersionNum(), choices));
        }
    }

    private static Map<String, String> createChoicesForMode(Map<String, String> commonChoices, ConfigurationMode confMode) {
        // Each unit gets its own copy, so filling in one unit's values does not leak into the
        // shared map or into other units.
        Map<String, String> copy = new HashMap<>(commonChoices);
        overwriteDifferentValuesFromConfMode(confMode, copy);
        return copy;
    }

    private static void overwriteDifferentValuesFromConfMode(ConfigurationMode confMode, Map<String, String> choices) {
        // Putting to a key that already exists only replaces the value, so it does not break this
        // entrySet iteration.
        for (Map.Entry<String, String> entry : choices.entrySet()) {
            if ("<Different>".equals(entry.getValue())) {
                String differentKey = entry.getKey();
                String actualChoiceOfUnit = confMode.getSelectedOption(differentKey);
                // If the unit has no selection for that group, the "<Different>" marker stays in
                // the map and reaches validation. Example: {size=<Different>, mode=A} with the
                // unit selecting size=Large becomes {size=Large, mode=A}.
                if (null != actualChoiceOfUnit) {
                    choices.put(differentKey, actualChoiceOfUnit);
                }
            }
        }
    }

    /**
     * @see ConfigurationMode#getValidMode(ReadOnlyUms)
     */
    @VisibleForTesting
    void validate(ReadOnlyUms ums) {
        // check validity of each configuration mode selected
        for (int i = 0; i < size(); i++) {
            // The slot takes whatever getValidMode returns, and that is the object later written
            // to the unit.
            ConfigurationMode validatedMode = m_ConfModes.get(i).getValidMode(ums);
            m_ConfModes.set(i, validatedMode);
        }
    }

    // Methods below only for testing

    @VisibleForTesting
    ConfigurationMode getMode(int index) {
        return m_ConfModes.get(index);
    }

    @VisibleForTesting
    UnitSpecification getUnitSpecification(int index) {
        return m_US[index];
    }

    @VisibleForTesting
    int size() {
        return m_ConfModes.size();
    }
}

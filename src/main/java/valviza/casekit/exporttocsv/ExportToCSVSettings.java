package valviza.casekit.exporttocsv;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import valviza.util.HashUtils;

/**
 * General settings for <tt>ExportToCSV</tt>.
 *
 */
public class ExportToCSVSettings {
    /**
     * Keys are upper-cased by every accessor, so variable paths match regardless of case. The map
     * keeps insertion order.
     */
    private Map<String, ExportToCSVVariableSettings> m_VariableSettingsMap = new LinkedHashMap<String, ExportToCSVVariableSettings>();
    private boolean m_GroupVariables = false;

    public Map<String, ExportToCSVVariableSettings> getVariableSettingsMap() {
        // Read-only view. Changes must go through the setters so the pruning of default entries
        // still applies.
        return Collections.unmodifiableMap(m_VariableSettingsMap);
    }

    /**
     * Sets a range for a specific dimension of a variable.
     * <p>
     * If the the new range settings (for the whole variable) are set to their defaults,
     * they will be automatically removed.
     */
    public void setRange(String varPath, int domainIndex, String range) {
        varPath = varPath.toUpperCase();

        ExportToCSVVariableSettings varSettings = m_VariableSettingsMap.get(varPath);

        if (varSettings == null) {
            // An empty range for a variable with no settings needs no entry.
            if (range.equals("")) {
                // Range settings for var still not set, so nothing to reset.
                // but pre-emptively return anyway.
                return;
            }

            varSettings = new ExportToCSVVariableSettings();
            m_VariableSettingsMap.put(varPath, varSettings);
        }

        varSettings.setRange(domainIndex, range);

        // Drops the entry if this change left it at its defaults.
        removeVarSettingsIfDefault(varPath);
    }

    /**
     * If the settings for the given variable are set to their defaults,
     * they will be automatically removed.
     */
    private void removeVarSettingsIfDefault(String varPath) {
        ExportToCSVVariableSettings varSettings = m_VariableSettingsMap.get(varPath);
        if (varSettings == null) return;

        // The default is no ranges and not selected. Such an entry is removed.
        if (varSettings.getRangeMap().isEmpty() && !varSettings.isSelected()) {
            m_VariableSettingsMap.remove(varPath);
        }
    }

    /**
     * Gets a range for a specific dimension of a variable, or null if the
     * variable has no settings.
     */
    public String getRange(String varPath, int domainIndex) {
        varPath = varPath.toUpperCase();

        ExportToCSVVariableSettings varSettings = m_VariableSettingsMap.get(varPath);

        if (varSettings == null) {
            // Range settings for var still not set.
            return null;
        }

        return varSettings.getRange(domainIndex);
    }

    /**
     * Sets whether or not the variable is selected.
     */
    public void setSelected(String varPath, boolean selected) {
        varPath = varPath.toUpperCase();

        ExportToCSVVariableSettings varSettings = m_VariableSettingsMap.get(varPath);

        if (varSettings == null) {
            // Deselecting a variable with no entry needs no entry.
            if (!selected) {
                // Selection settings for var still not set, so nothing to reset.
                // but pre-emptively return anyway.
                return;
            }

            varSettings = new ExportToCSVVariableSettings();
            m_VariableSettingsMap.put(varPath, varSettings);
        }

        varSettings.setSelected(selected);
        removeVarSettingsIfDefault(varPath);
    }

    public boolean isSelected(String varPath) {
        varPath = varPath.toUpperCase();

        ExportToCSVVariableSettings varSettings = m_VariableSettingsMap.get(varPath);

        if (varSettings == null) {
            // Variables with no entry count as unselected. createSettings selects every variable
            // explicitly.
            return false;
        }

        return varSettings.isSelected();
    }

    public void setGroupVariables(boolean value) {
        m_GroupVariables = value;
    }

    public boolean isGroupVariables() {
        return m_GroupVariables;
    }

    public void reset() {
        m_GroupVariables = false;
        // Replaces the map instead of clearing it. Views already returned by
        // getVariableSettingsMap keep showing the old entries.
        m_VariableSettingsMap = new LinkedHashMap<String, ExportToCSVVariableSettings>();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExportToCSVSettings)) return false;

        ExportToCSVSettings settings = (ExportToCSVSettings) obj;

        // Map equality compares keys and per-variable settings. Insertion order does not matter.
        return m_GroupVariables == settings.m_GroupVariables &&
            m_VariableSettingsMap.equals(settings.m_VariableSettingsMap);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(m_VariableSettingsMap, m_GroupVariables);
    }

    /**
     * Makes a deep copy of the given settings.
     * Returns null if settings is null.
     *
     * @param from the props to copy from
     */
    public static ExportToCSVSettings deepCopy(ExportToCSVSettings from) {
        if (from == null) return null;

        ExportToCSVSettings result = new ExportToCSVSettings();
        result.m_GroupVariables = from.m_GroupVariables;
        for (Map.Entry<String, ExportToCSVVariableSettings> entry : from.m_VariableSettingsMap.entrySet()) {
            ExportToCSVVariableSettings varSettings = entry.getValue();
            // Null values are skipped, so the copy may hold fewer entries.
            if (varSettings != null) {
                result.m_VariableSettingsMap.put(entry.getKey(), ExportToCSVVariableSettings.deepCopy(varSettings));
            }
        }

        return result;
    }
}

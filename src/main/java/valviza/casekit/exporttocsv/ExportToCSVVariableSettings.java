package valviza.casekit.exporttocsv;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import valviza.util.HashUtils;

// Stores settings relevant to a particular variable
public class ExportToCSVVariableSettings {

	// Map of ranges to apply for each of the domains for this variable-
	// one range string for each key (index) value.
	// Value ranges need not apply to all domains (only to those for which
	// they are defined in this map)
	private HashMap<Integer,String> m_RangeMap = new HashMap<Integer,String>();
	
	// Whether the variable is selected
	private boolean m_Selected = false;
	
	/**
	 * An empty string removes the entry, so "" and absence both mean no range. A null range throws
	 * NullPointerException.
	 */
	public void setRange(int domainIndex, String range) {
		if (range.equals("")) {
			m_RangeMap.remove(domainIndex);
			return;
		}
		m_RangeMap.put(domainIndex, range);
	}
	
	public String getRange(int domainIndex) {
		return m_RangeMap.get(domainIndex);
	}
	
	public void setSelected(boolean value) {
		m_Selected = value;
	}
	
	public boolean isSelected() {
		return m_Selected;
	}
	
	/**
	 * A read-only view: callers cannot edit ranges except through setRange.
	 */
	public Map<Integer,String> getRangeMap() {
		return Collections.unmodifiableMap(m_RangeMap);
	}
	
	public String toString() {
		return m_RangeMap.toString();
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof ExportToCSVVariableSettings))
			return false;
		ExportToCSVVariableSettings varSettings =
			(ExportToCSVVariableSettings)obj;
		return (m_Selected == varSettings.m_Selected &&
				m_RangeMap.equals(varSettings.m_RangeMap));
	}
	
	/**
	 * Uses the same two fields as equals, keeping the equals/hashCode contract.
	 */
	public int hashCode() {
		return HashUtils.hash(new Object[]{ m_RangeMap, m_Selected });
	}
	
	public static ExportToCSVVariableSettings
	deepCopy(ExportToCSVVariableSettings from) {
		ExportToCSVVariableSettings result = new ExportToCSVVariableSettings();
		result.m_Selected = from.m_Selected;
		// The clone is shallow, but its Integer keys and String values are immutable, so the copy
		// is independent.
		result.m_RangeMap = (HashMap<Integer,String>)from.m_RangeMap.clone();
		return result;
	}
}

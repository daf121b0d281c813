/*
 * Unchecked exception that records a required variable type name, returned by getVariableTypeName;
 * a null name throws NullPointerException and no message is set.
 */
package valviza.commonkit.models.metrology.exceptions;

import com.google.common.base.Preconditions;

public class VariableTypeNotFoundException extends RuntimeException {
	private final String m_VariableTypeName;
	
	public VariableTypeNotFoundException(String variableTypeName) {
		m_VariableTypeName = Preconditions.checkNotNull(variableTypeName);
	}
	
	public String getVariableTypeName() {
		return m_VariableTypeName;
	}
}

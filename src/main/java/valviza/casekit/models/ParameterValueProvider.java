package valviza.casekit.models;

import valviza.gpromskit.models.ParameterValue;

/**
 * Interface for a simple provider of ParameterValues
 */
public interface ParameterValueProvider {

	/**
	 * Gets the ParameterValue with the given name, or null if not found
	 * 
	 * @param identifier
	 * @return ParameterValue that was found.
	 */
	public ParameterValue getParameterValue(String identifier);

}

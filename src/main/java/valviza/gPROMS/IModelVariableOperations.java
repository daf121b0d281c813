package valviza.gPROMS;

/**
 *	Generated from IDL interface "IModelVariable"
 */

public interface IModelVariableOperations
	extends IModelElementOperations, IModelElementDistributionOperations
{
	String GetVariableTypeEntityName();
	/**
	 * Can throw InvalidObjectNameException when the type entity name is rejected.
	 */
	void SetVariableTypeEntityName(String variableTypeEntityName)
		throws InvalidObjectNameException;
} // interface IModelVariableOperations

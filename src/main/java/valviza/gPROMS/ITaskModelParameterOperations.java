/*
 * Adds reading and setting the name of a model entity; the setter may reject a name with
 * InvalidObjectNameException.
 */
package valviza.gPROMS;

public interface ITaskModelParameterOperations
	extends valviza.gPROMS.ITaskParameterOperations
{
	/* operation declarations */
	String GetModelEntityName();
	void SetModelEntityName(final String newVal) throws valviza.gPROMS.InvalidObjectNameException;

} // interface ITaskModelParameterOperations

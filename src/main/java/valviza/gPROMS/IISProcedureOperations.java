/*
 * Adds a default flag and ways to get, add and remove the use spec, start spec and next specs on
 * top of the entity operations.
 */
package valviza.gPROMS;

public interface IISProcedureOperations extends IISEntityOperations {
	boolean IsDefault();
	IISUseSpec GetUseSpec();
	IISUseSpec AddUseSpec();
	void RemoveUseSpec();
	IISStartSpec GetStartSpec();
	IISStartSpec AddStartSpec();
	void RemoveStartSpec();
	IISNextSpec[] GetNextSpecs();
	IISNextSpec AddNextSpec();
	void RemoveNextSpec(valviza.gPROMS.IISNextSpec nextSpec);
} // interface IISProcedureOperations

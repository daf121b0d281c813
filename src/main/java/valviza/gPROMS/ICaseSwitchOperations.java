/*
 * Declares ICaseSwitch operations: get and set a target clause name and a condition expression,
 * and Destroy.
 */
package valviza.gPROMS;

public interface ICaseSwitchOperations 
{

	 	String GetTargetClauseName();
	 	void SetTargetClauseName( String  lpszClauseName );
	 	valviza.gPROMS.IExpression GetCondition();
	 	void SetCondition( valviza.gPROMS.IExpression expCondition );
	 	void Destroy();

} // interface ICaseSwitchOperations

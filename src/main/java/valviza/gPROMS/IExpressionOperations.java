/*
 * Declares the operations shared by every expression node: kind access, operator and constant
 * tests, a string form and Destroy.
 */
package valviza.gPROMS;

import valviza.gPROMS.IExpressionPackage.ExpressionKind;

public interface IExpressionOperations 
{
	// Methods
	public boolean IsOperatorNode ( );
	public boolean IsConstant ( );
	public ExpressionKind GetExpressionKind();
	public void SetExpressionKind(ExpressionKind value);
	public String GetStringRepresentation();
	public void Destroy();
	
} // ~IExpressionOperations()

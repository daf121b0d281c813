/*
 * Declares get and set pairs for an assignment's entity path, given as SPathElement entries, and
 * for its values, given as IExpression entries.
 */
package valviza.gPROMS;

/****************************************************************
		*				ISimpleAssignmentOperations.java		*
****************************************************************/
/**
* Provides simple assignment specific features.
*/
public interface ISimpleAssignmentOperations extends IAssignmentOperations{

	SPathElement[] GetEntityPath();

	void SetEntityPath(SPathElement[] entityPath);
	
	IExpression[] GetValues();

	void SetValues(IExpression values[]);	
}

/*
 * Declares operations over a set of port category names and, for each source and target category
 * pair, a flag saying whether that connection is allowed.
 */
package valviza.gPROMS;

public interface IConnectionTypeEntityOperations
	extends ISimpleModelEntityOperations
{

	 	String[] GetPortCategories();
	 	boolean HasPortCategory( String  lpszCategory );
	 	boolean IsAllowableConnection( String  lpszSourceCategory, String  lpszTargetCategory );
	 	void AddPortCategory( String  lpszCategory );
	 	void RemovePortCategory( String  lpszCategory );
	 	void SetAllowableConnection( String  lpszSourceCategory, String  lpszTargetCategory, boolean bAllowable );

} // interface IConnectionTypeEntityOperations

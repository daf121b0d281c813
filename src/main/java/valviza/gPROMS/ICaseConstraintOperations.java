/*
 * Case-constraint operations: read or replace the selector path and the case clause list, and look
 * up one clause by its enumerator name.
 */
package valviza.gPROMS;

public interface ICaseConstraintOperations extends IConstraintOperations
{
  valviza.gPROMS.SPathElement[] GetSelector ();
  void SetSelector (valviza.gPROMS.SPathElement[] value);
  valviza.gPROMS.ICaseClause[] GetCaseClauses ();
  void SetCaseClauses (valviza.gPROMS.ICaseClause[] value);
  valviza.gPROMS.ICaseClause GetCaseClauseByName (String sEnumeratorName);
} // interface ICaseConstraintOperations

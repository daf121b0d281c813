/*
 * Remote operations on one case clause: its enumerator name, constraint list and nested case
 * switches, each read and replaced as a whole, plus Destroy.
 */
package valviza.gPROMS;

public interface ICaseClauseOperations 
{
  String GetEnumeratorName ();
  /**
   * Can reject a name with InvalidObjectNameException, which callers must handle.
   */
  void SetEnumeratorName (String sEnumName) throws valviza.gPROMS.InvalidObjectNameException;
  valviza.gPROMS.IConstraint[] GetConstraints ();
  void SetConstraints (valviza.gPROMS.IConstraint[] value);
  valviza.gPROMS.ICaseSwitch[] GetCaseSwitches ();
  void SetCaseSwitches (valviza.gPROMS.ICaseSwitch[] value);
  void Destroy ();
} // interface ICaseClauseOperations

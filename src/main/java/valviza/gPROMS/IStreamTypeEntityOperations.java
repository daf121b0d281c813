/*
 * Extends the major entity operations with reading and replacing field names.
 */
package valviza.gPROMS;

public interface IStreamTypeEntityOperations  extends valviza.gPROMS.IMajorEntityOperations
{
  String[] GetFieldNames ();
  void SetFieldNames (String[] names);
} // interface IStreamTypeEntityOperations

/*
 * Selector operations: getting and setting the enumerator list and a default value that is itself
 * an enumerator.
 */
package valviza.gPROMS;

public interface IModelSelectorOperations  extends valviza.gPROMS.IModelElementOperations, valviza.gPROMS.IModelElementDistributionOperations
{
  valviza.gPROMS.IModelEnumerator[] GetEnumerators ();
  void SetEnumerators (valviza.gPROMS.IModelEnumerator[] newValue);
  valviza.gPROMS.IModelEnumerator GetDefaultValue ();
  void SetDefaultValue (valviza.gPROMS.IModelEnumerator newValue);
} // interface IModelSelectorOperations

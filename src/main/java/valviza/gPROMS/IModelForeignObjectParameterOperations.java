/*
 * Operations of a foreign object parameter beyond those of IModelParameterOperations: getting and
 * setting a default class name, and listing, finding, adding and removing methods by name. Adding
 * throws on an invalid or already used name; removing throws when no method has that name.
 */
package valviza.gPROMS;

public interface IModelForeignObjectParameterOperations  extends valviza.gPROMS.IModelParameterOperations
{
  String GetDefaultClassName ();
  void SetDefaultClassName (String newValue);
  valviza.gPROMS.IForeignObjectMethod[] GetMethods ();
  valviza.gPROMS.IForeignObjectMethod FindMethodByName (String MethodName);
  /**
   * The int direction is passed through unchecked by this interface.
   */
  valviza.gPROMS.IForeignObjectMethod AddNewMethod (String MethodName, int direction) throws valviza.gPROMS.InvalidObjectNameException, valviza.gPROMS.ObjectAlreadyExistException;
  void RemoveMethodByName (String MethodName) throws valviza.gPROMS.ObjectNotFoundException;
} // interface IModelForeignObjectParameterOperations

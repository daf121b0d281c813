/*
 * Parameter operations: reading the kind and type name, and getting or setting a default value
 * expressed as an IExpression.
 */
package valviza.gPROMS;

public interface IModelParameterOperations  extends valviza.gPROMS.IModelElementOperations, valviza.gPROMS.IModelElementDistributionOperations
{
  valviza.gPROMS.IModelParameterPackage.ModelParameterKind GetModelParameterKind ();
  String GetParameterTypeName ();
  valviza.gPROMS.IExpression GetDefaultValue ();
  void SetDefaultValue (valviza.gPROMS.IExpression newValue);
} // interface IModelParameterOperations

/*
 * Declares a reference node's path, a time derivative flag with its setter, and an element kind
 * that has a getter only, on top of the leaf node operations.
 */
package valviza.gPROMS;

/**
 * Expression reference node interface.
 */
public interface IExpressionReferenceNodeOperations  extends valviza.gPROMS.IExpressionLeafNodeOperations
{

  valviza.gPROMS.SPathElement[] GetReferencePath ();

  void SetReferencePath (valviza.gPROMS.SPathElement[] path);

  boolean IsTimeDerivative ();

  void SetTimeDerivativeFlag (boolean flag);

  ElementKind GetElementKind ();
} // interface IExpressionReferenceNodeOperations

/*
 * Declares optimisation-entity operations on top of IMajorEntityOperations and
 * IControlContainerOperations. They cover an objective variable given as a SimplePathElement path
 * with a maximise flag, an optimisation type with three boolean queries, a list of gStore file
 * names, and Clear.
 */
package valviza.gPROMS;

public interface IOptimisationEntityOperations  extends valviza.gPROMS.IMajorEntityOperations, valviza.gPROMS.IControlContainerOperations
{
  valviza.gPROMS.SimplePathElement[] GetObjectiveFunctionVariable ();
  void SetObjectiveFunctionVariable (valviza.gPROMS.SimplePathElement[] value);
  boolean IsMaximiseObjective ();
  void SetMaximiseObjective (boolean value);
  boolean IsDynamicOptimisation ();
  boolean IsSteadyStateOptimisation ();
  boolean IsPointOptimisation ();
  void SetOptimisationType (valviza.gPROMS.IOptimisationEntityPackage.OptimisationType value);
  valviza.gPROMS.IOptimisationEntityPackage.OptimisationType GetOptimisationType ();
  void AddGStoreFile (String fileName);
  String[] GetGStoreFiles ();
  void ClearGStoreFiles ();
  void Clear ();
} // interface IOptimisationEntityOperations

package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelAliasedStreamOperations extends IModelStreamOperations
{

  /**
   * The path is handled as a whole SPathElement array in both directions, not element by element.
   */
  SPathElement[] GetAliasedPath();

  void SetAliasedPath(SPathElement[] path);

} // interface IModelAliasedStreamOperations

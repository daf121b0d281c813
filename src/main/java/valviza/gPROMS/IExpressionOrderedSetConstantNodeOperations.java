package valviza.gPROMS;

/**
 * Expression ordered set constant node interface.
 */
public interface IExpressionOrderedSetConstantNodeOperations  extends valviza.gPROMS.IExpressionLeafNodeOperations
{

  /**
   * Names come back as an array, so position gives the order of the set.
   */
  String[] GetOrderedNames ();

  void SetOrderedNames (String[] names);

  /**
   * Appends a name to the list of names contained in this ordered set.
   */
  void AppendName (String name);
} // interface IExpressionOrderedSetConstantNodeOperations

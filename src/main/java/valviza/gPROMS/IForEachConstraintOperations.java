/*
 * Adds a getter and setter for the ordered-set IExpression to the operations inherited from
 * IIterativeConstraintOperations.
 */
package valviza.gPROMS;

/**
 * Operations of a FOR EACH constraint, which iterates over the members of an ordered set.
 */
public interface IForEachConstraintOperations extends valviza.gPROMS.IIterativeConstraintOperations
{
  public IExpression GetOrderedSet ();

  public void SetOrderedSet (IExpression newOrderedSet);
} // interface IForEachConstraintOperations

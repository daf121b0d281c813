package valviza.gPROMS;

/**
 * Interface definition: IForEachAssignment.
 */
public interface IForEachAssignmentOperations extends valviza.gPROMS.IIterativeAssignmentOperations
{
    /**
     * Attribute getter OrderedSet
     */
    public IExpression GetOrderedSet();

    /**
     * Attribute setter OrderedSet
     */
    public void SetOrderedSet( IExpression newOrderedSet );


}

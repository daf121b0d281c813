package valviza.gPROMS;

/**
 * Adds ordered-set access to the operations shared by every model distribution.
 */
public interface IModelEnumeratedDistributionOperations extends IModelDistributionOperations{


    /**
     * Returns an expression for the ordered set in an enumerated distribution.
     */
    public IExpression GetOrderedSet();


    /**
     * Sets the expression for the ordered set in an enumerated distribution.
     */
    public void SetOrderedSet(IExpression theExpression);

  }

package valviza.gPROMS;

/**
 * Interface definition: IForConstraint.
 */
public interface IForConstraintOperations extends valviza.gPROMS.IIterativeConstraintOperations
{
    /**
     * Attribute getter Lower
     */
    public IExpression GetLower();

    /**
     * Attribute setter Lower
     */
    public void SetLower( IExpression newLower );

    /**
     * Attribute getter Upper
     */
    public IExpression GetUpper();

    /**
     * Attribute setter Upper
     */
    public void SetUpper( IExpression newUpper );

    /**
     * Attribute getter Step
     */
    public IExpression GetStep();

    /**
     * Attribute setter Step
     */
    public void SetStep( IExpression newStep );


}

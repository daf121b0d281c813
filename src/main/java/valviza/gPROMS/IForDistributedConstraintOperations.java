package valviza.gPROMS;

/**
 * Interface definition: IForDistributedConstraint.
 */
public interface IForDistributedConstraintOperations extends valviza.gPROMS.IIterativeConstraintOperations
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
     * Attribute getter DistributionDomain
     */
    public SPathElement[] GetDistributionDomain();

    /**
     * Attribute setter DistributionDomain
     */
    public void SetDistributionDomain( SPathElement[] newDistributionDomain );


}

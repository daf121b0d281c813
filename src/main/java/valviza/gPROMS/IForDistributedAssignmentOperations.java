package valviza.gPROMS;

/**
 * Interface definition: IForDistributedAssignment.
 */
public interface IForDistributedAssignmentOperations extends valviza.gPROMS.IIterativeAssignmentOperations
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

package valviza.gPROMS;

import valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind;

/**
* <code>IExpressionDomainLimitConstantNodeOperations.java</code>
*
* <code>IExpressionDomainLimitConstantNodeOperations</code> is the
* interface that provides methods to access the <em>domain
* limit</em> represented by this node.
* 
*/
public interface IExpressionDomainLimitConstantNodeOperations extends IExpressionLeafNodeOperations
{

    /**
     * Returns the side of the domain limit and the value of the
     * limit.
     * 
     * @return <code>double</code>
     */
    public double GetDomainLimitValue();

    /**
     * Sets the side of the domain limit and the value of the limit.
     * 
     * @param value
     *          the side of the domain limit and the value of the limit.
     */
    public void SetDomainLimitValue(double value);

    /**
     * Returns an enumeration that defines the exact quantity
     * contained in this domain limit.
     * 
     * @return <code>DistributionDomainLimitKind</code>
     * @see valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind
     */
    public DistributionDomainLimitKind GetDomainLimitKind();

    /**
     * Sets the enumeration that defines the exact quantity contained
     * in this domain limit.
     * 
     * @param kind
     *          An enumeration that defines the exact quantity
     *          contained in this domain limit.
     * @see valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind
     */
    public void SetDomainLimitKind(DistributionDomainLimitKind kind);

}

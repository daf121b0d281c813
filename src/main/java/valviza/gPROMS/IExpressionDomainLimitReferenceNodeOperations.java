package valviza.gPROMS;

import valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind;

/**
* <code>IExpressionDomainLimitReferenceNodeOperations.java</code>
*
* <code>IExpressionDomainLimitReferenceNodeOperations</code>
* provides methods to access the object reference of the domain
* represented by this node as well as determine whether the node
* represents the upper or lower limit of that domain.
* 
*/
public interface IExpressionDomainLimitReferenceNodeOperations extends IExpressionLeafNodeOperations
{

    /**
     * Returns the domain object reference.
     * 
     * @return <code>SPathElement[]</code>
     */
    public SPathElement[] GetDomainLimitPath();

    /**
     * Sets the domain object reference.
     *  
     * @param pPath
     *          The domain object reference.
     */
    public void SetDomainLimitPath(SPathElement[] pPath);

    /**
     * Returns an enumeration that defines the exact quantity
     * contained in this reference to the domain limit.
     * 
     * @return <code>DistributionDomainLimitKind</code>
     * @see valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind
     */
    public DistributionDomainLimitKind GetDomainLimitKind();

    /**
     * Sets the enumeration that defines the exact quantity contained
     * in this reference to the domain limit.
     * 
     * @param kind
     *          An enumeration that defines the exact quantity
     *          contained in this reference to the domain limit.
     * @see valviza.gPROMS.IExpressionLeafNodePackage.DistributionDomainLimitKind
     */
    public void SetDomainLimitKind(DistributionDomainLimitKind kind);

}

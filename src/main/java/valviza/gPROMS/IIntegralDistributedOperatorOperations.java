/*
 * Adds getters and setters for the distribution domain, held as an SPathElement array, to the
 * simple operator methods.
 */
package valviza.gPROMS;

public interface IIntegralDistributedOperatorOperations extends IIntegralSimpleOperatorOperations {
    SPathElement[] GetDistributionDomain();
    void SetDistributionDomain(SPathElement[] distributionDomain);
}

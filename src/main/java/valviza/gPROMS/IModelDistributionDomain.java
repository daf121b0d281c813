package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelDistributionDomain extends IModelDistributionDomainOperations,IModelElement,IModelElementDistribution
{
} // interface IModelDistributionDomain

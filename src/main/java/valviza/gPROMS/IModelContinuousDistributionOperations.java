package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelContinuousDistributionOperations extends IModelDistributionOperations
{

  /**
   * The domain travels as a whole SPathElement array both when read and when set.
   */
  SPathElement[] GetDistributionDomain();

  void SetDistributionDomain(SPathElement[] distributionDomain);

} // interface IModelContinuousDistributionOperations

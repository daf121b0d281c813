package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelContinuousDistribution extends IModelContinuousDistributionOperations,IModelDistribution,org.omg.CORBA.portable.IDLEntity
{
} // interface IModelContinuousDistribution

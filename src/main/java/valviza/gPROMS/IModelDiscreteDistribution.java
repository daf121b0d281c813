package valviza.gPROMS;

//
//Java version of the IDL interface
//
public interface IModelDiscreteDistribution extends IModelDiscreteDistributionOperations,IModelDistribution,org.omg.CORBA.portable.IDLEntity
{
} // interface IModelDiscreteDistribution

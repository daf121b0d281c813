package valviza.gPROMS;

/**
    Interface of a service whose job is to produce AMBs for solver 
    parameters.
*/
public interface ISolverSpecificationFactory extends valviza.gPROMS.ISolverSpecificationFactoryOperations, valviza.gPROMS.IExpressionFactory, org.omg.CORBA.portable.IDLEntity
{
} // interface ISolverSpecificationFactory

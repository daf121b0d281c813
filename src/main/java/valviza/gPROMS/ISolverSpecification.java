package valviza.gPROMS;

/**
    Interface of an AMB used for the arguments of a solver parameter of type Solver.
*/
public interface ISolverSpecification extends valviza.gPROMS.ISolverSpecificationOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ISolverSpecification

package valviza.gPROMS;

/** 
    Interface for AMBs for solver parameters of type Solver.
*/
public interface ISolverSolverParameter extends valviza.gPROMS.ISolverSolverParameterOperations, valviza.gPROMS.ISolverParameter, org.omg.CORBA.portable.IDLEntity
{
} // interface ISolverSolverParameter

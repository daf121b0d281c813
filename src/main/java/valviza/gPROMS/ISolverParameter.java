package valviza.gPROMS;

/** 
    Interface for AMBs for all types of solver parameters.
*/
public interface ISolverParameter extends valviza.gPROMS.ISolverParameterOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ISolverParameter

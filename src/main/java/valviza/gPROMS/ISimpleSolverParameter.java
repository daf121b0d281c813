package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/****************************************************************
		*				ISimpleSolverParameter.java				*
****************************************************************/
/**
* A simple solver parameter.
*/
public interface ISimpleSolverParameter extends ISimpleSolverParameterOperations, ISolverParameter, IDLEntity {}

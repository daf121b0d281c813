package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/****************************************************************
		*					ISimpleAssignment.java				*
****************************************************************/
/**
* An assignment of values to a mathematical expression.
*/
public interface ISimpleAssignment extends ISimpleAssignmentOperations, IAssignment, IDLEntity {}

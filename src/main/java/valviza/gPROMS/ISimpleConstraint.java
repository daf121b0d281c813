package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/****************************************************************
		*					ISimpleConstraint.java				*
****************************************************************/
/**
* A simple, algebraic relationship constraint. 
*/
public interface ISimpleConstraint extends ISimpleConstraintOperations, IConstraint, IDLEntity {}

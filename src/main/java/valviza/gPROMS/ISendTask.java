package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/****************************************************************
		*					ISendTask.java						*
****************************************************************/
/**
* A sending task.
*/
public interface ISendTask extends ISendTaskOperations, IForeignTask, IDLEntity {}

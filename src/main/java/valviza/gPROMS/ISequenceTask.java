package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/****************************************************************
		*					ISequenceTask.java					*
****************************************************************/
/**
* A sequence task.
*/
public interface ISequenceTask extends ISequenceTaskOperations, ICompositeTask, IDLEntity {}

package valviza.gPROMS;

/**
 * Interface definition: IContinueUntilTask.
 * 
 * 
 */
public interface IContinueUntilTask
    extends valviza.gPROMS.IContinueUntilTaskOperations, valviza.gPROMS.IContinueTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IContinueUntilTask

package valviza.gPROMS;

/**
 * Interface definition: IContinueTask.
 * 
 * 
 */
public interface IContinueTask
    extends valviza.gPROMS.IContinueTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IContinueTask

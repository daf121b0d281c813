package valviza.gPROMS;

/**
 * Interface definition: IElementaryTask.
 * 
 * 
 */
public interface IElementaryTask
    extends valviza.gPROMS.IElementaryTaskOperations, valviza.gPROMS.IScheduledTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IElementaryTask

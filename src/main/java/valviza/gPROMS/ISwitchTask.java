package valviza.gPROMS;

/**
Interface of an entity representing a switch task.
*/
public interface ISwitchTask extends valviza.gPROMS.ISwitchTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.portable.IDLEntity
{
} // interface ISwitchTask

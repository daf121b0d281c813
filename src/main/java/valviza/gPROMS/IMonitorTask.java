package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorTask"
 */

public interface IMonitorTask
	extends IMonitorTaskOperations, IElementaryTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IMonitorTask

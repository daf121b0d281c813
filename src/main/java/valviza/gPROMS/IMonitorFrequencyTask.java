package valviza.gPROMS;

/**
 *	Generated from IDL interface "IMonitorFrequencyTask"
 */

public interface IMonitorFrequencyTask
	extends IMonitorFrequencyTaskOperations, IMonitorTask, org.omg.CORBA.portable.IDLEntity
{
} // interface IMonitorFrequencyTask

package valviza.gPROMS;

/**
  * Reset task interface
  */
public interface IResetTask  extends valviza.gPROMS.IResetTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.portable.IDLEntity 
{
} // interface IResetTask

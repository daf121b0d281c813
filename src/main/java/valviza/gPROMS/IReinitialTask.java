package valviza.gPROMS;

/**
  * Reinitial task interface
  */
public interface IReinitialTask  extends valviza.gPROMS.IReinitialTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.portable.IDLEntity 
{
} // interface IReinitialTask

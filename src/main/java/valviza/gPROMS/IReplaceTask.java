package valviza.gPROMS;

/**
  * Replace task interface
  */
public interface IReplaceTask  extends valviza.gPROMS.IReplaceTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.portable.IDLEntity 
{
} // interface IReplaceTask

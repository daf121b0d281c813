package valviza.gPROMS;

/**
  * Reset Results task interface
  */
public interface IResetResultsTask  extends valviza.gPROMS.IResetResultsTaskOperations, valviza.gPROMS.IElementaryTask, org.omg.CORBA.portable.IDLEntity 
{
} // interface IResetResultsTask

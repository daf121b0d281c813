package valviza.gPROMS;

/**
   * Interface for references from one entity to another  
   */
public interface IReference extends valviza.gPROMS.IReferenceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface IReference

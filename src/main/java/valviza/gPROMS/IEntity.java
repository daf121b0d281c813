package valviza.gPROMS;

/**
 * Interface definition: IEntity.
 * 
 * 
 */
public interface IEntity
    extends valviza.gPROMS.IEntityOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IEntity

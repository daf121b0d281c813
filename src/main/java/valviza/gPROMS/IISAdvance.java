package valviza.gPROMS;

/**
 * Remote reference to an ADVANCE entry. Its operations are declared in IISAdvanceOperations.
 */
public interface IISAdvance extends IISAdvanceOperations, valviza.gPROMS.IISEntity, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IISAdvance

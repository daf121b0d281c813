package valviza.gPROMS;

/**
 * Interface definition: IControlContainer.
 * 
 * 
 */
public interface IControlContainer
    extends valviza.gPROMS.IControlContainerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IControlContainer

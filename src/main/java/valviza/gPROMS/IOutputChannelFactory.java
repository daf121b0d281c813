/*
 * Remote factory reference type combining IOutputChannelFactoryOperations with CORBA Object and
 * IDLEntity.
 */
package valviza.gPROMS;

public interface IOutputChannelFactory extends valviza.gPROMS.IOutputChannelFactoryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IOutputChannelFactory

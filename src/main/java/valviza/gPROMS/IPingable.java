/*
 * Remote pingable reference type combining IPingableOperations with CORBA Object and IDLEntity.
 */
package valviza.gPROMS;

public interface IPingable extends valviza.gPROMS.IPingableOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IPingable

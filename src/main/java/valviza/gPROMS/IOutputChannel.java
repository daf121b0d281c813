/*
 * Remote output-channel reference type combining IOutputChannelOperations with CORBA Object and
 * IDLEntity.
 */
package valviza.gPROMS;

public interface IOutputChannel extends valviza.gPROMS.IOutputChannelOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface IOutputChannel

/*
 * Joins the message-task operations with the elementary-task and IDL entity interfaces.
 */
package valviza.gPROMS;

public interface IMessageTask extends IMessageTaskOperations,IElementaryTask,org.omg.CORBA.portable.IDLEntity
{
} // interface IMessageTask

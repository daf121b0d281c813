/*
 * Joins stream operations with IModelElement and the IDLEntity marker.
 */
package valviza.gPROMS;

public interface IModelStream extends IModelStreamOperations, valviza.gPROMS.IModelElement, org.omg.CORBA.portable.IDLEntity
{
} // interface IModelStream

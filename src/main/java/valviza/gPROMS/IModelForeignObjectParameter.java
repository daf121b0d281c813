/*
 * Joins its own operations with IModelParameter and the IDLEntity marker.
 */
package valviza.gPROMS;

public interface IModelForeignObjectParameter extends IModelForeignObjectParameterOperations, valviza.gPROMS.IModelParameter, org.omg.CORBA.portable.IDLEntity
{
} // interface IModelForeignObjectParameter

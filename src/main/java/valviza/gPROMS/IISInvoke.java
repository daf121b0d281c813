/*
 * Merges the invoke operations with IISUseSpec and IDLEntity.
 */
package valviza.gPROMS;

public interface IISInvoke extends IISInvokeOperations,
		valviza.gPROMS.IISUseSpec, org.omg.CORBA.portable.IDLEntity {
} // interface IISInvoke

/*
 * Joins the complete operations with IISAdvance and IDLEntity into one interface type.
 */
package valviza.gPROMS;

public interface IISComplete extends IISCompleteOperations,
		valviza.gPROMS.IISAdvance, org.omg.CORBA.portable.IDLEntity {
} // interface IISComplete

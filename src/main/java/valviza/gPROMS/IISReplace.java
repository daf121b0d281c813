/*
 * Combines the replace operations with IISAlgElementary and IDLEntity.
 */
package valviza.gPROMS;

public interface IISReplace extends IISReplaceOperations,
		valviza.gPROMS.IISAlgElementary, org.omg.CORBA.portable.IDLEntity {
} // interface IISReplace

/*
 * Marks IISRevert as a CORBA interface type built on IISAlgElementary.
 */
package valviza.gPROMS;

public interface IISRevert extends IISRevertOperations, IISAlgElementary, org.omg.CORBA.portable.IDLEntity
{
} // interface IISRevert

/*
 * Marks IISUseSpec as a CORBA interface type built on IISEntity.
 */
package valviza.gPROMS;

public interface IISUseSpec extends IISUseSpecOperations, IISEntity, org.omg.CORBA.portable.IDLEntity
{
} // interface IISUseSpec

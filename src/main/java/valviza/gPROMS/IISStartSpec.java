/*
 * Marks IISStartSpec as a CORBA interface type built on IISEntity.
 */
package valviza.gPROMS;

public interface IISStartSpec extends IISStartSpecOperations, IISEntity, org.omg.CORBA.portable.IDLEntity
{
} // interface IISStartSpec

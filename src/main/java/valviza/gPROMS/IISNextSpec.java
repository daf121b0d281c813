/*
 * Ties the next spec operations to IISEntity and IDLEntity.
 */
package valviza.gPROMS;

public interface IISNextSpec extends IISNextSpecOperations, IISEntity,
		org.omg.CORBA.portable.IDLEntity {
} // interface IISNextSpec

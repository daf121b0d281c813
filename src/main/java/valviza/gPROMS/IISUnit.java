/*
 * Marks IISUnit as a CORBA interface type built on IISEntity.
 */
package valviza.gPROMS;

public interface IISUnit extends IISUnitOperations, IISEntity, org.omg.CORBA.portable.IDLEntity
{
} // interface IISUnit

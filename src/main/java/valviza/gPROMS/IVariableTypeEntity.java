/*
 * CORBA object type joining the variable-type operations with IMajorEntity.
 */
package valviza.gPROMS;

public interface IVariableTypeEntity extends IVariableTypeEntityOperations, IMajorEntity, org.omg.CORBA.portable.IDLEntity
{
}

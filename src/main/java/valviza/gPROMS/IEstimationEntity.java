/*
 * Estimation entity type: its operations plus IMajorEntity, marked as an IDL entity.
 */
package valviza.gPROMS;

public interface IEstimationEntity extends IEstimationEntityOperations, IMajorEntity, org.omg.CORBA.portable.IDLEntity {
} // IEstimationEntity

/*
 * Remote performed-experiment type combining IPerformedExperimentEntityOperations with
 * IMajorEntity and IDLEntity.
 */
package valviza.gPROMS;

public interface IPerformedExperimentEntity extends valviza.gPROMS.IPerformedExperimentEntityOperations, valviza.gPROMS.IMajorEntity, org.omg.CORBA.portable.IDLEntity
{
} // interface IPerformedExperimentEntity

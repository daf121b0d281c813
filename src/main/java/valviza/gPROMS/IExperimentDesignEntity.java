/*
 * Experiment-design type: its operations plus IMajorEntity, marked as an IDL entity.
 */
package valviza.gPROMS;

public interface IExperimentDesignEntity extends IExperimentDesignEntityOperations, IMajorEntity, org.omg.CORBA.portable.IDLEntity {
} // IExperimentDesignEntity

/*
 * Unites the procedure operations with IISEntity and IDLEntity.
 */
package valviza.gPROMS;

public interface IISProcedure extends IISProcedureOperations, IISEntity,
		org.omg.CORBA.portable.IDLEntity {
} // interface IISProcedure

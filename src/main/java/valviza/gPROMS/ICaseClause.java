/*
 * Remote case clause type; unlike the assignment types shown, it extends org.omg.CORBA.Object
 * directly.
 */
package valviza.gPROMS;

public interface ICaseClause extends ICaseClauseOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ICaseClause

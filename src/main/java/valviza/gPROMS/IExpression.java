/*
 * A CORBA object type carrying the expression operations and the IDLEntity marker.
 */
package valviza.gPROMS;

public interface IExpression
	extends
		IExpressionOperations,
		org.omg.CORBA.Object,
		org.omg.CORBA.portable.IDLEntity

{
}

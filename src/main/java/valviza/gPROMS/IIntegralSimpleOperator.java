/*
 * Adds lower and upper limit methods to IIntegralOperator, forming a single CORBA object type.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IIntegralSimpleOperator extends IIntegralSimpleOperatorOperations, IIntegralOperator, IDLEntity {
}

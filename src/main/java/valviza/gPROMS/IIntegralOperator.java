/*
 * Joins the integral-operator methods with IIteration, forming a single CORBA object type.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IIntegralOperator extends IIntegralOperatorOperations, IIteration, IDLEntity {
}

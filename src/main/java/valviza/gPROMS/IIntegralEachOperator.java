/*
 * Adds the ordered-set methods to IIntegralOperator, forming a single CORBA object type.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IIntegralEachOperator extends IIntegralEachOperatorOperations, IIntegralOperator, IDLEntity {
}

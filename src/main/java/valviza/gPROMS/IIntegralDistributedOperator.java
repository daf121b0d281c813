/*
 * Adds the distribution-domain methods to IIntegralSimpleOperator, forming a single CORBA object
 * type.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IIntegralDistributedOperator extends IIntegralDistributedOperatorOperations, IIntegralSimpleOperator, IDLEntity {
}

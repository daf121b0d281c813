/*
 * Makes IIteration a CORBA object reference type that carries the iteration methods.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IIteration extends IIterationOperations, org.omg.CORBA.Object, IDLEntity {
}

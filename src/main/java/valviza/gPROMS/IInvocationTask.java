/*
 * Adds the invocation methods to IScheduledTask, forming a single CORBA object type.
 */
package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

public interface IInvocationTask extends IInvocationTaskOperations, IScheduledTask, IDLEntity {
}

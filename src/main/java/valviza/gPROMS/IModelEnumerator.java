package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface definition: IModelEnumerator.
 *
 * Model enumerator object. Manages model enumerators.
 */
public interface IModelEnumerator
        extends IModelEnumeratorOperations, IModelElement, IDLEntity {
}

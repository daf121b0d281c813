package valviza.gPROMS;

import org.omg.CORBA.portable.IDLEntity;

/**
 * gPROMS model element object as retrieved from the model host.
 *
 * gPROMS model element object as retrieved from the model host.
 *
 */
public interface IModelElement
        extends IModelElementOperations, IEntityElement, IDLEntity {
}

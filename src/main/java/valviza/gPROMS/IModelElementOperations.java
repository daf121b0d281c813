package valviza.gPROMS;

import valviza.gPROMS.IModelElementPackage.ModelElementKind;

/**
 * Model element object as retrieved from the model host.
 *
 * Model element object as retrieved from the model host.
 */
public interface IModelElementOperations extends IEntityElementOperations {


    /**
     * Returns the kind of model element.
     *
     * Returns the kind of model element.
     */
    public ModelElementKind GetModelElementKind();
}

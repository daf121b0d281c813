package valviza.gpromskit.models;

import valviza.gPROMS.IModelParameter;
import valviza.gPROMS.IModelParameterPackage.ModelParameterKind;

/**
 * Abstraction of IModelParameter exposed by gPROMSModels vocabulary query.
 */
public class ModelParameter {

    /**
     * May be null, in which case both getters return null.
     */
    private IModelParameter m_ModelParam = null;

    /**
     * Null is accepted.
     */
    public ModelParameter(IModelParameter obj) {
        this.m_ModelParam = obj;
    }

    /**
     * Gets the identifier of the model parameter.
     * @see IModelParameter#GetIdentifier()
     */
    public String getIdentifier() {
        if (m_ModelParam != null)
            return m_ModelParam.GetIdentifier();
        else
            return null;
    }

    /**
     * Gets the model parameter kind of the model parameter.
     * @see IModelParameter#GetModelParameterKind()
     */
    public ModelParameterKind getModelParameterKind() {
        if (m_ModelParam != null)
            return m_ModelParam.GetModelParameterKind();
        else
            return null;
    }

}

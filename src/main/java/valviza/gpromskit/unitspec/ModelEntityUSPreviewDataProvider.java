/*
 * Adapts one model entity to the preview data provider interface, returning the entity itself and
 * the unit meta specification that the entity reports.
 */
package valviza.gpromskit.unitspec;

import valviza.gpromskit.models.ModelEntity;

public final class ModelEntityUSPreviewDataProvider implements USPreviewDataProvider {

    private final ModelEntity m_Model;

    public ModelEntityUSPreviewDataProvider(ModelEntity model) {
        m_Model = model;
    }

    @Override
    public ReadOnlyUms getUMS() {
        return m_Model.getUnitMetaSpecification();
    }

    @Override
    public ModelEntity getModelEntity() {
        return m_Model;
    }

}

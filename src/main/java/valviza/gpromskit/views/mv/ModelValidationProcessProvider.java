package valviza.gpromskit.views.mv;

import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;

/**
 * Trivial process provider which returns whichever process configuration is
 * selected for the session in the given model validation entity.
 *
 */
public class ModelValidationProcessProvider implements ProcessProvider {

    private AbstractModelValidationEntity m_Entity;

    public ModelValidationProcessProvider(AbstractModelValidationEntity entity) {
        m_Entity = entity;
    }

    @Override
    public AbstractModelValidationEntity getScope() {
        return m_Entity;
    }

    @Override
    public ProcessEntity getRootEntity() {
        // Each call asks the entity afresh, so a change of active process is seen at once.
        return m_Entity.getActiveProcessNoExceptions();
    }
}

/*
 * Listens to session grain events and refreshes the measurement grouping panel when an experiment
 * entity is added, deleted or renamed, or when the whole grain structure changes; other grain
 * changes leave the panel alone.
 */
package valviza.gpromskit.views.mv;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

class MeasurementGroupingPanelSessionHandler extends AbstractSessionListener {
    
    private final MeasurementGroupingPanel m_Panel;
    
    public MeasurementGroupingPanelSessionHandler(MeasurementGroupingPanel panel) {
        m_Panel = Preconditions.checkNotNull(panel);
    }    

    @Override
    public void sessionGrainStructureChange(SessionGrainStructureEvent evt) {
        Grain[] added = evt.getGrainsAdded();
        // Returns after the first match, so one event causes at most one updateView call. Deleted
        // grains are given only as classes, so they are matched with isAssignableFrom rather than
        // instanceof.
        for (Grain addedGrain : added) {
            if (addedGrain instanceof AbstractExperimentEntity) {
                m_Panel.updateView();
                return;
            }
        }
        Class<?>[] deleted = evt.getClassesOfDeletedGrains();
        for (Class<?> deletedClass : deleted) {
            if (AbstractExperimentEntity.class.isAssignableFrom(deletedClass)) {
                m_Panel.updateView();
                return;
            }
        }
    }
    
    @Override
    public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt) {
        m_Panel.updateView();
    }
    
    @Override
    public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
        if (evt.getGrain() instanceof AbstractExperimentEntity) {
            m_Panel.updateView();
        }        
    }
    
    
}

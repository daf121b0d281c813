/*
 * Keeps a gPROMS project's cache in step with the session by calling updateProjectCache on grain
 * structure changes, on renames and on any property change it receives. Renaming a grain that is a
 * Project also fires the project's search-library change, after the cache has been refreshed.
 */
package valviza.gpromskit.models;

import static com.google.common.base.Preconditions.checkNotNull;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import valviza.commonkit.models.Project;
import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

class XReferenceChecker extends AbstractSessionListener implements PropertyChangeListener {
    
    private final AbstractGpromsProject m_Project;

    public XReferenceChecker(AbstractGpromsProject project) {
        m_Project = checkNotNull(project);
    }

    @Override
    public void sessionGrainStructureChange(SessionGrainStructureEvent evt) {
        m_Project.updateProjectCache();
    }

    @Override
    public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt) {
        m_Project.updateProjectCache();
    }

    @Override
    public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
        m_Project.updateProjectCache();
        // Only project renames affect the search libraries, so other renamed grains refresh the
        // cache alone.
        if (evt.getGrain() instanceof Project) {
            m_Project.fireProjectSearchLibChange();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        m_Project.updateProjectCache();
    }
}

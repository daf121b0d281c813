/*
 * Forwards session events to the combo model. A structure change to one grain or to all grains, or
 * a grain rename, each makes the model rebuild its project list and notify listeners if the list
 * changed. Other session events keep AbstractSessionListener's handling.
 */
package valviza.gpromskit.views;

import com.google.common.base.Preconditions;

import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

class ProjectSearchListSessionHandler extends AbstractSessionListener {
	
	private final ProjectSearchListPossibilitiesComboModel m_ComboModel;
	
	public ProjectSearchListSessionHandler(final ProjectSearchListPossibilitiesComboModel comboModel) {
		m_ComboModel = Preconditions.checkNotNull(comboModel);
	}

	public void sessionGrainStructureChange(SessionGrainStructureEvent evt) {
		m_ComboModel.fireContentsChanged();
	}
	
	public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt) {
		m_ComboModel.fireContentsChanged();
	}
	
	public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
		m_ComboModel.fireContentsChanged();
	}
}

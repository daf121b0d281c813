/*
 * Session listener that calls updateVarModel on its DynamicVarTypesCombo for grain structure
 * changes, whole-session structure changes and grain renames, ignoring the event details. The
 * combo adds it to the session only while its trigger component is showing.
 */
package valviza.gpromskit.views;

import com.google.common.base.Preconditions;

import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;
import valviza.grain.event.SessionGrainStructureEvent;

/**
 * Notifies the enclosing <code>DynamicVarTypesCombo</code> when the contents
 * of the session grains is changed.
 */
class DynamicVarTypesComboSessionHandler extends AbstractSessionListener {

	private final DynamicVarTypesCombo m_Combo;
	
	public DynamicVarTypesComboSessionHandler(DynamicVarTypesCombo combo) {
		// checkNotNull rejects a null combo at construction, so the three handlers can call it
		// without checking.
		m_Combo = Preconditions.checkNotNull(combo);
	}
	
	@Override
	public void sessionGrainStructureChange(SessionGrainStructureEvent evt) {
		m_Combo.updateVarModel();
	}
	
	@Override
	public void sessionAllGrainStructureChange(SessionGrainStructureEvent evt) {
		m_Combo.updateVarModel();
	}
	
	@Override
	public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
		m_Combo.updateVarModel();
	}
}

/*
 * Creates AssignedVariableTreeModel instances for the section given at construction, passing the
 * process provider and the laziness flag through unchanged.
 */
package valviza.gpromskit.views.mia;

import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.gen.types.Section;

public class AssignedVariableTreeModelFactory implements MiaTreeModelFactory {

	private final Section m_Section;

	public AssignedVariableTreeModelFactory(Section section) {
		m_Section = section;
	}
	
	@Override
	public MiaTreeModel newMiaTreeModel(ProcessProvider scope, boolean lazy) {
		return AssignedVariableTreeModel.newInstance(m_Section, scope, lazy);
	}

}

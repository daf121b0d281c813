/*
 * A MIA tree node that also carries the assigned value of its public model attribute.
 * createIfValid returns the node only when addToParentAndSetMiaPath reports success, otherwise
 * null, and a null value is rejected with NullPointerException.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

public class AssignedVariableNode extends MiaTreeNode {

	private final PMAValue m_Value;
	
	public static AssignedVariableNode createIfValid(PathTreeNode parent,
			PublicModelAttribute pma,
			PMAValue assignedValue) {
		AssignedVariableNode node = new AssignedVariableNode(pma, assignedValue);
		return addToParentAndSetMiaPath(parent, node) ? node : null;
	}

	protected AssignedVariableNode(PublicModelAttribute pma, PMAValue assignedValue) {
		super(pma);
		m_Value = Preconditions.checkNotNull(assignedValue);
	}
	
	public PMAValue getValue() {
		return m_Value;
	}

}

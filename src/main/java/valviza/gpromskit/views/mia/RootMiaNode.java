/*
 * Top of the MIA tree, holding the process and an optional unit whose path starts every node path.
 * It also holds the tree model that its descendants reach through getTreeModel.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.path.PathBuilder;

public class RootMiaNode extends UnitElementNode {
	
	private final ProcessEntity m_RootEntity;
	/**
	 * Stays null until setTreeModel is called, and until then PathTreeNode skips lazy population.
	 */
	private MiaTreeModel m_TreeModel;
	
	public RootMiaNode(ProcessEntity rootEntity) {
		this(rootEntity, null);
	}
		
	public RootMiaNode(ProcessEntity processEntity, UnitElement scalarUnit) {
		super(scalarUnit);
		m_RootEntity = Preconditions.checkNotNull( processEntity );
	}
	
	public ProcessEntity getRootEntity() {
		return m_RootEntity;
	}
	
	@Override
	protected void appendPathPiece(PathBuilder builder) {
		// With no unit the root adds no path piece, so paths start at the process.
		if (getUnit() != null) {
			super.appendPathPiece(builder);
		}
	}
	
	public Project getProject() {
		return getRootEntity().getProject();
	}
	
	@Override
	protected String getDisplayName() {
		return "";
	}
	
	public void setTreeModel(MiaTreeModel treeModel) {
		m_TreeModel = treeModel;
	}
	
	@Override
	public MiaTreeModel getTreeModel() {
		return m_TreeModel;
	}
}

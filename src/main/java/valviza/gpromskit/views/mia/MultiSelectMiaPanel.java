/*
 * A panel variant whose tree shows check boxes through a CheckTreeManager, so several MIA paths
 * can be chosen at once.
 */
package valviza.gpromskit.views.mia;

import com.valviza.swing.tree.DefaultMutableTreeModel;

import javax.swing.tree.TreePath;

import valviza.util.gui.checktree.CheckTreeManager;

public final class MultiSelectMiaPanel extends AbstractMiaPanel {

	private final CheckTreeManager m_TreeManager;
	
	public MultiSelectMiaPanel() {
		m_TreeManager = new CheckTreeManager(m_Tree);
	}
	
	@Override
	public void setModel(DefaultMutableTreeModel model) {
		super.setModel(model);
	}
	
	@Override
	public final void selectPaths(TreePath ... checkedPaths) {
		super.selectPaths(checkedPaths);
		// The check-box model is set as well as the base selection, so the given paths show as
		// checked.
		m_TreeManager.getSelectionModel().setSelectionPaths(checkedPaths);
	}
	
	@Override
	protected TreePath[] getSelectedPaths() {
		DefaultMutableTreeModel model = (DefaultMutableTreeModel) m_Tree.getModel();
		// Checked paths are read as the check-box model's deep selection under the tree root, not
		// from the base selection.
		return m_TreeManager.getSelectionModel().getDeepSelectedPaths(model.getRoot());
	}
}

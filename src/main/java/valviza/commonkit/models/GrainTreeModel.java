/*
 * Adapts a tree of grains to Swing so that a user can rename grains by in-place editing, while
 * inserting or removing nodes through the model is refused. An edit reaches valueForPathChanged,
 * which renames the last grain on the path and passes any naming failure to an exception handler
 * that callers may replace. Helpers convert between tree paths and grains, and groupHasLeaves
 * searches a group recursively for a descendant that is not a group.
 */
package valviza.commonkit.models;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GrainTreeModel extends DefaultTreeModel {

	private ExceptionHandler m_RenameGrainExceptionHandler = new NullExceptionHandler();

	public GrainTreeModel(TreeNode treeRoot) {
		super(treeRoot);
	}

	@Override
	public boolean isLeaf(Object node) {
		// A node counts as a leaf only by having no children, so an empty group is also shown as a
		// leaf.
		return ((TreeNode)node).getChildCount() == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		Grain grain = (Grain)path.getLastPathComponent();
		try {
			grain.setName(newValue.toString());
		} catch (GrainNamingException e) {
			// A naming failure goes to the installed handler instead of propagating to the Swing
			// editor that called this method.
			m_RenameGrainExceptionHandler.handle(e);
		}
	}

	// The tree structure cannot be changed through this model.
	@Override
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
		throw new UnsupportedOperationException();
	}

	// The tree structure cannot be changed through this model.
	@Override
	public void removeNodeFromParent(MutableTreeNode node) {
		throw new UnsupportedOperationException();
	}

	public Grain getGrainFromPath(TreePath path) {
		if (path == null)
			return null;
		return (Grain)path.getLastPathComponent();
	}

	public TreePath getPathToGrain(Grain grain) {
		if (grain != null) {
			TreeNode[] path = getPathToRoot((TreeNode)grain);
			if (path.length > 0 )
				return new TreePath(path);
		}

		return null;
	}

	/**
	 * Example: a group holding only an empty subgroup returns false, while a group whose subgroup
	 * holds one grain returns true.
	 */
	public static boolean groupHasLeaves(Group node) {
		if (node == null) {
			return false;
		}

		Enumeration<Grain> enumeration = node.children();
		while (enumeration.hasMoreElements()) {
			Object o = enumeration.nextElement();
			if (!(o instanceof Group)) {
				return true;
			}
			else {
				if (groupHasLeaves((Group)o)) {
					return true;
				}
			}
		}

		return false;
	}

	// *** hook methods ***

	public void installRenameGrainExceptionHandler(ExceptionHandler h) {
		m_RenameGrainExceptionHandler = h;
	}

}

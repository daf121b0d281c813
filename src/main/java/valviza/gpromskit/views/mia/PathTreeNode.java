package valviza.gpromskit.views.mia;

import com.google.common.collect.Queues;

import java.util.Deque;
import java.util.Enumeration;

import javax.annotation.Nullable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import valviza.gpromskit.models.UnitElement;
import valviza.path.PathBuilder;
import valviza.path.ScalarPath;
import valviza.util.Problem;

/**
 * Base node of the MIA tree; each node contributes a piece of the path from the process.
 * 
 */
public abstract class PathTreeNode extends DefaultMutableTreeNode {

	/**
	 * Null means the node has no problem.
	 */
	private Problem m_Problem = null;
		
	protected PathTreeNode(@Nullable Object userObject) {
		super(userObject);
	}

	public final String getPathAsString() {
		return getPathFromProcess().toString();
	}
	
	public ScalarPath getPathFromProcess() {
		
		PathBuilder builder = new PathBuilder();
		
		// We use a stack to push this node on first and then each of its
		// ancestors, so that popping builds the path from the root down.
		Deque<PathTreeNode> stack = Queues.newArrayDeque();
		
		TreeNode node = this;
		// Ancestors that are not PathTreeNodes are skipped and contribute nothing to the path.
		while (node != null) {
			if (node instanceof PathTreeNode) {
				stack.push( (PathTreeNode) node );
			}
			node = node.getParent();
		}
		
		// Popping gives the root first, so path pieces are appended root to leaf.
		while (!stack.isEmpty()) {
			PathTreeNode ancestor = stack.pop();
			ancestor.appendPathPiece(builder);
		}
		
		return builder.buildScalar();
	}
	
	protected abstract void appendPathPiece(PathBuilder builder);

	protected abstract String getDisplayName();

	public UnitElement getUnit() {

		TreeNode node = this;

		while (node != null) {
			if (node instanceof UnitElementNode) {
				return ( (UnitElementNode) node).getUserObject();
			}
			node = node.getParent();
		}

		return null; // This node is not in an MiaTreeModel
	}

	/**
	 * @param problem A problem with this node. Can be {@code null}
	 */
	protected void setProblem(Problem problem) {
		m_Problem = problem;
	}
	
	/**
	 * @return A Problem, or {@code null} if there is no problem with this node.
	 */
	public Problem getProblem() {
		return m_Problem;
	}
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	
	public MiaTreeModel getTreeModel() {
		// Throws for any node not rooted at a RootMiaNode. Because children() and isLeaf() call
		// this, they throw too.
		final TreeNode rootNode = getRoot();
		
		if ( !(rootNode instanceof RootMiaNode) ) {
			throw new IllegalStateException("Not a RootMiaNode: " + rootNode);
		}
		
		return ( (RootMiaNode) rootNode).getTreeModel();
	}

	/**
	 * Children are populated lazily, so any walk over children or a leaf test can trigger
	 * population.
	 */
	@Override
	public Enumeration<TreeNode> children(){
		ensurePopulated();
		return super.children();
	}
	@Override
	public boolean isLeaf() {
		ensurePopulated();
		return super.isLeaf();
	}
	private void ensurePopulated() {
		MiaTreeModel model = getTreeModel();
		// The model is null when the RootMiaNode has no tree model set yet, and then nothing is
		// populated.
		if (model!=null) {
			model.ensurePopulated(this);
		}
	}

	@Override
	public PathTreeNode getParent() {
		return (PathTreeNode) super.getParent();
	}
}

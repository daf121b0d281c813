package valviza.gpromskit.flowsheeting.view;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.util.gui.PSEMutableTreeNode;
import valviza.util.gui.TreeExpansionRememberer;
import valviza.util.gui.TreeUtilities;

/**
 * Abstract class for Problem controllers. Contains various common methods that
 * manipulate a nested structure of JTrees.
 * 
 */
public class AbstractProblemModelController {
	/** Used to store our resolved hierarchical structure */
	protected final PSEAbstractTreeTableModel m_Model;

	/** Used to view our resolved hierarchical structure */
	protected final FsHierarchicalProblemPanel m_View;

	/**
	 * Used to store the newest TreePath(s) that have been added by subclasses
	 * calling the addNodeToLastPathsAdded() method.
	 */
	private final List<TreePath> m_LastPathsAdded;

	/**
	 * Used to store views' expansion state before they are refreshed so we can
	 * restore them afterwards.
	 */
	private TreeExpansionRememberer m_ExpansionRememberer;

	/**
	 * Abstract class to be extended by those who wish to find certain nodes in
	 * a JTree of PSEMutableTree node(s).
	 * 
	 */
	protected abstract class AbstractNodeFinder implements
			TreeUtilities.TreeWorker {
		/** List of PSEMutableTreeNode(s) to be returned by method */
		List<PSEMutableTreeNode> m_Nodes;

		{
			// An instance initializer, so every finder starts with its own empty list whatever
			// constructor a subclass uses.
			m_Nodes = Lists.newArrayList();
		}

		/**
		 * Adds a new node to our list of nodes.
		 * 
		 * @param node the node to be added.
		 */
		void addResult(PSEMutableTreeNode node) {
			m_Nodes.add(node);
		}

		/**
		 * Returns the list of nodes found by this instance of the class.
		 * 
		 * @return the list of nodes found by this instance of the class.
		 */
		List<PSEMutableTreeNode> getResult() {
			// Returns the live list, so results accumulate if the same finder is traversed more
			// than once.
			return m_Nodes;
		}
	}

	/**
	 * Local extension of AbstractNodeFinder class to find PSEMutableTree
	 * node(s) that store ProblemTypeObject user object(s) and are leaves.
	 * 
	 */
	protected class EmptyNodeFinder extends AbstractNodeFinder {
		/**
		 * Ctor to invoke superclass.
		 */
		protected EmptyNodeFinder() {
			super();
		}

		@Override
		public boolean process(final TreeModel model, final Object o) {
			// Every node visited must be a PSEMutableTreeNode, or the cast throws.
			PSEMutableTreeNode node = (PSEMutableTreeNode) o;
			Object userObject = node.getUserObject();
			// Collects type nodes that have become leaves. Both branches return true.
			if (userObject instanceof ProblemTypeObject) {
				if (node.isLeaf()) {
					addResult(node);
					return true;
				}
			}

			return true;
		}
	}

	/**
	 * Package-private ctor.
	 * 
	 * @param model the model we will use to store the resolved hierarchal
	 *            structure.
	 * @param view the view we will use to display the resolved hierarchical
	 *            structure.
	 * @pre model != null
	 * @pre view != null
	 */
	AbstractProblemModelController(PSEAbstractTreeTableModel model,
			FsHierarchicalProblemPanel view) {
		// A null model or view fails here with a NullPointerException, not later during use.
		m_Model = Preconditions.checkNotNull(model);
		m_View = Preconditions.checkNotNull(view);
		m_LastPathsAdded = Lists.newArrayList();
	}

	/**
	 * Saves a snapshot of data about the viewTable so we can restore state later
	 * on.
	 */
	@VisibleForTesting
	protected synchronized void takeSnapshotOfViewTreeTable() {
		// Replaces any earlier snapshot. Only the tree's expansion state is captured.
		m_ExpansionRememberer = new TreeExpansionRememberer(m_View
				.getTreeTable().getTree());
	}

	/**
	 * Restores an existing snapshot of the viewTable.
	 */
	private synchronized void restoreSnapshotOfViewTreeTable() {
		// A no-op until a snapshot has been taken.
		if (m_ExpansionRememberer != null) {
			m_ExpansionRememberer.restore();
		}
	}

	/**
	 * Removes nodes using traverseBreadthFirst() and the passed in
	 * finder/worker class, then recursively removes type nodes left empty.
	 * 
	 * @param finderWorker the worker used to find the nodes to remove
	 * @return <code>false</code>
	 */
	protected boolean removeNodes(AbstractNodeFinder finderWorker) {
		boolean nodesRemoved = false;
		// Matches are collected during the traversal and detached only afterwards, so the tree is
		// not changed while it is being walked.
		TreeUtilities.traverseBreadthFirst(m_Model, finderWorker);
		List<PSEMutableTreeNode> nodesToRemove = finderWorker.getResult();
		if (!nodesToRemove.isEmpty()) {
			for (PSEMutableTreeNode node : nodesToRemove) {
				// The root is never detached, even if the finder matched it.
				if (!node.isRoot()) {
					node.removeFromParent();
				}
			}
			// Detaching nodes can leave their type parents empty, so each new pass removes those.
			// Example: a type node whose only child went is removed on the next pass, then its own
			// type parent on the pass after. This repeats until a pass finds nothing.
			removeNodes(new EmptyNodeFinder());
		}
		return nodesRemoved;
	}

	/**
	 * Searches the model to see if it already contains a node for the type. If
	 * it does, that node is returned otherwise a new node is added to the model
	 * as a child of the root node.
	 * 
	 * @param <T> comparable type
	 * @param type the object to base the node on
	 * @return the node that was added or exists in the model
	 * @pre type != null
	 */
	protected <T extends Comparable<T>> PSEMutableTreeNode getTypeNode(T type) {
		// Created with children allowed. If an equal type already exists under the root, this node
		// is discarded and the existing one returned.
		PSEMutableTreeNode newNode = new PSEMutableTreeNode(new ProblemTypeObject(
				type), true);
		return insertOrGetExisting(getRootNode(), newNode, ProblemTypeObject.class);
	}

	/**
	 * Searches the model to see if the parent contains a node as a child for the
	 * type. If that node does not exist, a new node is added as a child of the 
	 * parent node.
	 * 
	 * @param <T> comparable type
	 * @param type the object to base the new node on
	 * @param parent the parent node to start looking under 
	 * @return the node that was added or exists in the model
	 * @pre type != null
	 */
	protected <T extends Comparable<T>> PSEMutableTreeNode getTypeNode(T type,
			PSEMutableTreeNode parent) {
		PSEMutableTreeNode newNode = new PSEMutableTreeNode(new ProblemTypeObject(
				type), true);
		return insertOrGetExisting(parent, newNode, ProblemTypeObject.class);
	}

	/**
	 * Gets the root node from our model.
	 * 
	 * @return the root node from our model.
	 */
	protected PSEMutableTreeNode getRootNode() {
		return (PSEMutableTreeNode) m_Model.getRoot();
	}

	/**
	 * Inserts the new node, for the specified type in the appropriate location
	 * in the tree hierarchy under the specified parent, or returns the existing
	 * node under the parent for that type.
	 * 
	 * @param <T> the comparable user object type
	 * @param parent the node to insert under
	 * @param newNode the node to insert if no equal node exists
	 * @param userObjectClass the class of the nodes' user objects
	 * @return the existing node or the inserted new node
	 */
	protected <T extends Comparable<T>> PSEMutableTreeNode insertOrGetExisting(
			PSEMutableTreeNode parent, PSEMutableTreeNode newNode,
			Class<T> userObjectClass) {
		// get our user objects
		T newUserObject = userObjectClass.cast(newNode.getUserObject());

		// Relies on the children already being in ascending compareTo order, and on every child's
		// user object being of userObjectClass. The new node goes before the first child that
		// compares greater. Example: children A, C; inserting B compares greater than A and less
		// than C, so it lands at index 1. Inserting C returns the existing C node.
		for (int index = 0; index < parent.getChildCount(); index++) {
			PSEMutableTreeNode node = (PSEMutableTreeNode) parent
					.getChildAt(index);
			T userObject = userObjectClass.cast(node.getUserObject());
			int comparisonResult = newUserObject.compareTo(userObject);
			if (comparisonResult == 0) {
				// the type is already in our tree at the position we have
				// found..
				// do nothing and return this node
				return node;
			}

			if (comparisonResult < 0) {
				/*
				 * we have identified a new node for type, but it does not exist
				 * in our model. Insert it here under the parent.
				 */
				parent.insert(newNode, index);

				return newNode;
			}
		}

		/*
		 * we have identified a new node for type, and it needs to be inserted
		 * after all the others in the tree
		 */
		parent.add(newNode);
		return newNode;
	}

	/**
	 * Refreshes the view and restores it if the model is not empty.
	 */
	protected void refreshView() {
		if (!m_Model.isEmpty()) {
			// Expansion is restored first, then the newest paths are expanded, so new nodes are
			// open even if the snapshot had them collapsed.
			restoreSnapshotOfViewTreeTable();

			m_View.expandPaths(getLastPathsAdded());
		}

		// Runs even for an empty model. Restoring and expanding are skipped in that case.
		m_View.refresh();
	}

	/**
	 * Clears all TreePath(s) that had been stored using the
	 * addNodeToLastPathsAdded(PSEMutableTreeNode) method.
	 */
	protected void clearLastPathsAdded() {
		m_LastPathsAdded.clear();
	}

	/**
	 * Adds the specified node to the list of TreePath(s) which will be used to
	 * restore the expanded state of this view upon a refresh.
	 * 
	 * @param node the node whose path should be expanded
	 */
	protected void addNodeToLastPathsAdded(PSEMutableTreeNode node) {
		// Basically use this node as the start of the path which we should
		// persistently expand
		TreePath path = new TreePath(TreeUtilities.getPath(node));
		// Paths build up across refreshes until clearLastPathsAdded() is called.
		m_LastPathsAdded.add(path);
	}

	/**
	 * Returns the TreePath(s) stored by addNodeToLastPathsAdded() since the
	 * last time that clearLastPathsAdded() was called.
	 * 
	 * @return the TreePath(s) stored by addNodeToLastPathsAdded() since the
	 *         last time that clearLastPathsAdded() was called.
	 */
	@VisibleForTesting
    List<TreePath> getLastPathsAdded() {
		// Returns the live list, not a copy.
		return m_LastPathsAdded;
	}

}

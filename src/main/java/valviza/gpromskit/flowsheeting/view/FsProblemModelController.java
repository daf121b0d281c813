package valviza.gpromskit.flowsheeting.view;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeModel;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetContentsEvent;
import valviza.flowsheeting.event.FlowsheetListener;
import valviza.gpromskit.models.ParentProblem;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblem;
import valviza.util.Problem;
import valviza.util.ProblemEvent;
import valviza.util.ProblemListener;
import valviza.util.ProfilerLocator;
import valviza.util.gui.PSEMutableTreeNode;
import valviza.util.gui.TreeUtilities;

/**
 * The controller for synchronising the model and view trees. It is responsible for processing new
 * problems, removing old problems as well as managing the structure of the contents of underlying
 * tree model and the view.
 * <p>
 * The controller takes a snapshot of the view allowing the user to see new problems without losing
 * the expansion of the current tree nodes. Whenever problems are added to or removed from the
 * underlying model the controller keeps track of what was affected so that the view can be
 * expanded/collapsed correctly.
 * <p>
 * The controller also controls the creation of the tree structure. Problems are grouped under a
 * node for their type. When problems from more than one flowsheet are pre-populated, the type nodes
 * are themselves grouped under a node for their flowsheet.
 */
public class FsProblemModelController extends AbstractProblemModelController {

	/**
	 * A node finder that finds problem nodes for a specific unit.
	 */
	private class UnitNodeFinder extends AbstractNodeFinder {

		/** The unit for which nodes are matched. */
		UnitElement m_Unit;

		/**
		 * Constructs a {@link UnitNodeFinder} on the unit to be matched.
		 * 
		 * @param unit
		 *            the {@link UnitElement} on which to match
		 */
		UnitNodeFinder(UnitElement unit) {
			m_Unit = unit;
		}

		@Override
		public boolean process(TreeModel model, Object node) {
			// Returns true whether or not the node matches, so a match never changes what is
			// returned to the walk. Every node whose unit equals m_Unit is collected, nested
			// children included.
			PSEMutableTreeNode pseNode = (PSEMutableTreeNode) node;
			Object userObject = pseNode.getUserObject();
			if (userObject instanceof UnitProblemObject) {
				UnitProblemObject problemObject = (UnitProblemObject) userObject;
				if (problemObject.getUnit().equals(m_Unit)) {
					addResult((PSEMutableTreeNode) node);
					return true;
				}
			}
			return true;
		}
	}

	private static final String UPDATE_PROBLEMS_PROFILING_STEP = "update topology problems";

	/**
	 * Field initializers call these overridable factories during construction. A subclass override
	 * runs before that subclass's own fields are initialised.
	 */
	private final ProblemListener m_ProblemListener = createProblemListener();

	private final FlowsheetListener m_FlowsheetListener = createFlowsheetListener();

	/** An interface for receiving notifications of model contents changing. */
	public interface ModelControllerListener {

		/** Invoked when the model becomes empty or non empty. */
		void modelIsEmpty(boolean empty);
	}

	/**
	 * Constructs the view controller for the specified model and view.
	 * 
	 * @param model
	 *            the model to monitor
	 * @param view
	 *            the view to sync with the model
	 */
	public FsProblemModelController(PSEAbstractTreeTableModel model, FsHierarchicalProblemPanel view) {
		super(model, view);
	}

	protected ProblemListener createProblemListener() {
		return new ProblemListener() {

			@Override
			public void problemsChanged(ProblemEvent<? extends Problem> evt) {
				handleProblemEvent(evt);
			}
		};
	}

	protected FlowsheetListener createFlowsheetListener() {
		return new FlowsheetAdapter() {
			@Override
			public void flowsheetContentsChange(FlowsheetContentsEvent evt) {
				handleFlowsheetEvent(evt);
			}
		};
	}

	/**
	 * Update the problems associated with the {@link UnitElement} that is the source of the event.
	 * Old problems associated with that unit will be removed and replaced with the specified
	 * problems.
	 * 
	 * @param evt
	 *            the update event
	 */
	@VisibleForTesting
	protected void handleProblemEvent(ProblemEvent<? extends Problem> evt) {
		// finishStep is in the finally block, so the profiling step is closed even if the update
		// throws.
		ProfilerLocator.get().startStep(UPDATE_PROBLEMS_PROFILING_STEP);
		try {
			// Order matters. The snapshot is taken before the model changes, and old added paths
			// are cleared so only this event's additions are tracked. The structure event fires
			// after the update and before the view is refreshed.
			takeSnapshotOfViewTreeTable();
			clearLastPathsAdded();
			updateModel(evt);
			fireModelStructureChanged();
			refreshView();
		} finally {
			ProfilerLocator.get().finishStep(UPDATE_PROBLEMS_PROFILING_STEP);
		}
	}

	/**
	 * Removal and re-adding run under one lock. Other synchronized methods of this controller
	 * never see a unit with its old problems removed but the new ones not yet added.
	 */
	private synchronized void updateModel(ProblemEvent<? extends Problem> evt) {
		// The source must be a UnitElement. All of its nodes are removed first, so the event's
		// problems replace the old ones; an empty list just clears them.
		removeNodes(new UnitNodeFinder((UnitElement) evt.getSource()));
		addUnitProblemNodes((UnitElement) evt.getSource(), evt.getProblems());
	}

	/**
	 * Removes from the model all problems associated with the
	 * {@link UnitElement}s that have been removed from the
	 * {@link valviza.flowsheeting.Flowsheet}.
	 * 
	 * @param evt
	 *            the flowsheet contents update event
	 */
	@VisibleForTesting
	protected void handleFlowsheetEvent(FlowsheetContentsEvent evt) {
		Collection<FsElement> unitsRemoved = evt.getElementsRemoved();
		// Only removals matter; an event that removes nothing leaves the model and view untouched.
		if (!unitsRemoved.isEmpty()) {
			takeSnapshotOfViewTreeTable();
			clearLastPathsAdded();
			removeUnitsFromModel(unitsRemoved);
			fireModelStructureChanged();
			refreshView();
		}
	}

	private synchronized void removeUnitsFromModel(Collection<FsElement> units) {
		for (FsElement element : units) {
			// Removed elements that are not UnitElements are skipped.
			if (element instanceof UnitElement) {
				removeNodes(new UnitNodeFinder((UnitElement) element));
			}
		}
	}

	/**
	 * Attaches the model controller to the given {@link Flowsheet} so that it is notified of problem
	 * and flowsheet updates.
	 * 
	 * @param flowsheet
	 *            the flowsheet model to which the controller is to be attached
	 */
	public void attachToFlowsheet(Flowsheet flowsheet) {
		// The same final listener instances are used by detachFromFlowsheet, so removal matches
		// what was added here.
		flowsheet.addProblemListener(m_ProblemListener);
		flowsheet.addFlowsheetListener(m_FlowsheetListener);
	}

	/**
	 * Detaches the model controller from the flowsheet.
	 * 
	 * @param flowsheet
	 *            the flowsheet model from which the controller is to be detached
	 * @see FsProblemModelController#attachToFlowsheet(Flowsheet)
	 */
	public void detachFromFlowsheet(Flowsheet flowsheet) {
		flowsheet.removeProblemListener(m_ProblemListener);
		flowsheet.removeFlowsheetListener(m_FlowsheetListener);
	}

	private void addUnitProblemNodes(UnitElement unit, List<? extends Problem> problems) {
		for (Problem problem : problems) {
			UnitProblem unitProblem = (UnitProblem) problem;
			// Each problem is grouped under the node for its type.
			PSEMutableTreeNode typeNode = getTypeNode(unitProblem.getType());
			PSEMutableTreeNode problemNode = createNodeForUnitProblem(unitProblem, unit);
			PSEMutableTreeNode insertedNode =
					insertOrGetExisting(typeNode, problemNode, UnitProblemObject.class);
			addNodeToLastPathsAdded(insertedNode);
		}
	}

	private PSEMutableTreeNode createNodeForUnitProblem(UnitProblem problem, UnitElement unit) {
		PSEMutableTreeNode newNode =
				new PSEMutableTreeNode(new UnitProblemObject(problem, unit), true);
		// Children inherit the parent's unit and must themselves be UnitProblems for the cast to
		// succeed.
		if ((problem instanceof ParentProblem) && ((ParentProblem) problem).hasChildren()) {
			ParentProblem parent = (ParentProblem) problem;
			for (Problem child : parent.getChildren()) {
				newNode.add(createNodeForUnitProblem((UnitProblem) child, unit));
			}
		}
		return newNode;
	}

	private void fireModelStructureChanged() {
		// The event is fired from the root path, so the whole tree is reported as changed.
		m_Model.fireTreeStructureChanged(TreeUtilities.getPath(getRootNode()));
	}

	/**
	 * Intialises the model with new unit problems on startup. Initializes the view once all the
	 * pre-existing problems are loaded and populated.
	 * 
	 * @param problems
	 *            the unit problems to populate the model with
	 */
	public void prePopulateModel(Map<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> problems) {
		Preconditions.checkNotNull(problems);
		// With exactly one flowsheet key, type nodes go directly under the root. With several
		// keys, each flowsheet gets its own group node, giving root, flowsheet, type, problem. An
		// empty map adds nothing, but the view is still refreshed.
		if (problems.keySet().size() == 1) {
			for (Map.Entry<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> entry : problems
					.entrySet()) {
				Map<UnitElement, List<? extends UnitProblem>> unitProblemMap = entry.getValue();
				for (Map.Entry<UnitElement, List<? extends UnitProblem>> unitProblemEntry : unitProblemMap
						.entrySet()) {
					addUnitProblemNodes(unitProblemEntry.getKey(), unitProblemEntry.getValue());
				}
			}
		} else {
			for (Map.Entry<UnitElement, Map<UnitElement, List<? extends UnitProblem>>> entry : problems
					.entrySet()) {
				addUnitProblemNodesForFlowsheet(entry.getKey(), entry.getValue());
			}
		}
		refreshView();
	}

	private void addUnitProblemNodesForFlowsheet(UnitElement flowsheetUnit,
			Map<UnitElement, List<? extends UnitProblem>> problemsMap) {
		// Recording the flowsheet node as an added path lets refreshView expand the flowsheet
		// group.
		PSEMutableTreeNode flowsheetNode = getFlowsheetNodeForUnitElement(flowsheetUnit);
		for (Map.Entry<UnitElement, List<? extends UnitProblem>> entry : problemsMap.entrySet()) {
			addUnitProblemNodes(flowsheetNode, entry.getKey(), entry.getValue());
		}
	}

	private PSEMutableTreeNode getFlowsheetNodeForUnitElement(UnitElement unit) {
		PSEMutableTreeNode newNode = new PSEMutableTreeNode(new ProblemTypeObject(unit), true);
		PSEMutableTreeNode insertedNode =
				insertOrGetExisting(getRootNode(), newNode, ProblemTypeObject.class);
		addNodeToLastPathsAdded(insertedNode);
		return insertedNode;
	}

	private void addUnitProblemNodes(PSEMutableTreeNode flowsheetParent, UnitElement unit,
			List<? extends Problem> problems) {
		for (Problem problem : problems) {
			UnitProblem unitProblem = (UnitProblem) problem;
			// The type node is looked up under the given flowsheet node, so each flowsheet keeps
			// its own type nodes.
			PSEMutableTreeNode typeNode = getTypeNode(unitProblem.getType(), flowsheetParent);
			PSEMutableTreeNode problemNode = createNodeForUnitProblem(unitProblem, unit);
			PSEMutableTreeNode insertedNode =
					insertOrGetExisting(typeNode, problemNode, UnitProblemObject.class);
			addNodeToLastPathsAdded(insertedNode);
		}
	}
}

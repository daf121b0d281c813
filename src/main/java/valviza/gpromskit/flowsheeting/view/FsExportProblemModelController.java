package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.swing.tree.TreePath;

import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.gpromskit.models.ExportProblem;
import valviza.gpromskit.models.ExportProblemType;
import valviza.gpromskit.models.ParentProblem;
import valviza.util.Problem;
import valviza.util.gui.PSEMutableTreeNode;

/**
 * Custom controller for {@link ExportProblem}s and the {@link FsExportProblemTreeTableModel}. It is
 * responsible for processing new problems, managing the contents of underlying tree model and
 * synchronising it to the view.
 * <p>
 * Whenever problems are added to the underlying model the controller keeps track of what was added
 * so that the view can be refreshed correctly. Export problems are added as children of the root
 * node, with any child problems nested beneath them.
 *
 */
public class FsExportProblemModelController extends AbstractProblemModelController {

	/**
	 * Constructs the view controller for the specified model and view.
	 * 
	 * @param model
	 *            the model to monitor
	 * @param view
	 *            the view to sync with the model
	 */
	public FsExportProblemModelController(PSEAbstractTreeTableModel model,
			FsHierarchicalProblemPanel view) {

		super(model, view);
	}

	/**
	 * Initializes the model with new export problems on startup. Initializes the view once all the
	 * pre-existing problems are loaded and populated.
	 * 
	 * @param problems
	 *            the export problems to populate the model with
	 */
	public void prePopulateModel(List<ExportProblem> problems) {
		// checkNotNull returns its argument, so nodes are added first; an empty list adds nothing
		// and returns without refreshing the view.
		addExportProblemNodes(Preconditions.checkNotNull(problems));
		if (problems.isEmpty()) {
			return;
		}
		// Only the first problem's type is read, and it decides expansion for the whole list. The
		// cast requires that type to be an ExportProblemType.
		ExportProblemType type = problems.get(0).getType();
		// For REF_ENTITIES_WITH_ERRORS only the paths just added are opened, two levels deep; any
		// other type expands the entire tree.
		refreshView(!type.equals(ExportProblemType.REF_ENTITIES_WITH_ERRORS));
	}

	protected void refreshView(boolean expandAll) {
		// With no rows nothing is expanded, but the view is still refreshed.
		if (!m_Model.isEmpty()) {
			if (expandAll) {
				m_View.getTreeTable().getTree().expandAll(true);
			} else {
				for (TreePath path : getLastPathsAdded()) {
					m_View.getTreeTable().getTree().expandPathToLevel(path, 2);
				}
			}
		}
		m_View.refresh();
	}

	private void addExportProblemNodes(List<? extends Problem> problems) {
		for (Problem problem : problems) {
			ExportProblem exportProblem = (ExportProblem) problem;
			PSEMutableTreeNode problemNode = createNodeForExportProblem(exportProblem);
			PSEMutableTreeNode insertedNode =
					insertOrGetExisting(getRootNode(), problemNode, ExportProblemObject.class);
			// The node returned by insertOrGetExisting is recorded, not the one built above, so
			// the tracked path leads to the node held in the tree.
			addNodeToLastPathsAdded(insertedNode);
		}
	}

	private PSEMutableTreeNode createNodeForExportProblem(ExportProblem problem) {
		PSEMutableTreeNode newNode = new PSEMutableTreeNode(new ExportProblemObject(problem), true);
		// Child problems are nested recursively. Every child must be an ExportProblem or the cast
		// fails.
		if ((problem instanceof ParentProblem) && ((ParentProblem) problem).hasChildren()) {
			ParentProblem parent = (ParentProblem) problem;
			for (Problem child : parent.getChildren()) {
				newNode.add(createNodeForExportProblem((ExportProblem) child));
			}
		}
		return newNode;
	}

}

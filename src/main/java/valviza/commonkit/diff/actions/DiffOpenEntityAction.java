/*
 * Opens the left or the right grain of the selected group-diff tree node in its grain view; the
 * two static factories differ only in the resource key. Each instance follows the tree's
 * selection: exactly one selected node holding a GrainDifference gives a GrainReference, which is
 * resolved to a Grain. The enabled state needs a resolved grain, while menu visibility needs only
 * a reference.
 */
package valviza.commonkit.diff.actions;

import com.valviza.swing.MultiInstanceResourceInitialisedAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import valviza.commonkit.diff.views.GrainDifference;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainReference;
import valviza.commonkit.views.GrainViewManager;
import valviza.util.ServiceLocator;
import valviza.util.gui.HideableAction;

public final class DiffOpenEntityAction extends MultiInstanceResourceInitialisedAction
		implements HideableAction {
	private static final String OPEN_RIGHT_RESOURCE_KEY = "diffOpenRight";
	private static final String OPEN_LEFT_RESOURCE_KEY = "diffOpenLeft";
	private final JTree m_Tree;

	public static AbstractAction newOpenLeftAction(JTree tree) {
		return new DiffOpenEntityAction(tree, OPEN_LEFT_RESOURCE_KEY);
	}

	public static AbstractAction newOpenRightAction(JTree tree) {
		return new DiffOpenEntityAction(tree, OPEN_RIGHT_RESOURCE_KEY);
	}

	private DiffOpenEntityAction(JTree tree, String key) {
		super(key, tree);
		m_Tree = tree;
		// Enabled state is recomputed on every selection change of this tree.
		autoUpdateEnabledStatus(tree);
	}

	private void autoUpdateEnabledStatus(JTree tree) {
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				initEnabled();
			}
		});
	}
	
	public void actionPerformed(ActionEvent evt) {
		final Grain grain = getGrain();
		if (grain != null) {
			// The view is shown after the current event finishes; the grain is resolved now, not
			// when the view opens.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					GrainViewManager gvm = ServiceLocator.get(GrainViewManager.class);
					gvm.showView(grain);
				}
			});
		}
	}
	
	protected void initEnabled() {
		setEnabled(shouldEnable());
	}
	
	public boolean hideFromMenu() {
		// A reference that resolves to null leaves the item visible but disabled.
		return getGrainReference() == null;
	}

	private boolean shouldEnable() {
		return getGrain() != null;
	}

	private Grain getGrain() {
		GrainReference ref = getGrainReference();
		return ref == null ? null : ref.resolveGrain();
	}

	private GrainReference getGrainReference() {
		// Zero or several selected nodes give no reference.
		if (m_Tree.getSelectionModel().getSelectionCount() != 1)
			return null;

		TreePath path = m_Tree.getSelectionPath();
		// Assumes the tree is built from DefaultMutableTreeNode nodes; the sample and root nodes
		// without a GrainDifference give null.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!(node.getUserObject() instanceof GrainDifference))
			return null;

		GrainDifference grainDiff = (GrainDifference) node.getUserObject();
		// The left variant, whose DEFAULT value equals the left key, takes reference 1; any other
		// value takes reference 2.
		return OPEN_LEFT_RESOURCE_KEY.equals(getValue(Action.DEFAULT)) ? grainDiff.getGrainRef1() : grainDiff
				.getGrainRef2();
	}
}

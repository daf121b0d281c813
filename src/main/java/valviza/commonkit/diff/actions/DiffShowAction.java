/*
 * Action that asks a GroupDiffViewer to show the diff for the single selected tree path, enabled
 * only when the viewer reports it can. It listens to the viewer tree's selection, so the enabled
 * state is recomputed on each selection change.
 */
package valviza.commonkit.diff.actions;

import com.valviza.swing.MultiInstanceResourceInitialisedAction;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import valviza.commonkit.diff.views.GroupDiffViewer;

public class DiffShowAction extends MultiInstanceResourceInitialisedAction {
    private final GroupDiffViewer m_Viewer;

    public DiffShowAction(GroupDiffViewer viewer) {
        super("diffShow", viewer.getTree());
        m_Viewer = viewer;
        autoUpdateEnabledStatus(m_Viewer.getTree());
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
        TreePath treePath = m_Viewer.getTree().getSelectionPath();
        m_Viewer.showDiffViewer(treePath);
    }

    protected void initEnabled() {
        final JTree tree = m_Viewer.getTree();
        final TreePath treePath = tree.getSelectionPath();
        // Needs exactly one selected row, and the viewer must report that it can show that path;
        // actionPerformed passes the same path on.
        setEnabled(tree.getSelectionCount() == 1 && m_Viewer.canShowDiffViewer(treePath));
    }
}

/*
 * A panel variant that limits the tree to one selected path and enables the OK button only while
 * that path ends in a leaf.
 */
package valviza.gpromskit.views.mia;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Single-selection Mia panel.
 * Restricts the tree to a single selected item; only a leaf is accepted.
 */
public final class SingleSelectMiaPanel extends AbstractMiaPanel {

  public SingleSelectMiaPanel() {
    m_Tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }


  protected TreePath[] getSelectedPaths() {
    // Always returns a one-element array; the element is null when nothing is selected.
    return new TreePath[] {m_Tree.getSelectionPath()};
  }


  public void attachAcceptanceControl(final JComponent okButton) {
    super.attachAcceptanceControl(okButton);
    m_Tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          okButton.setEnabled(isCurrentSelectionValid());
        }
    });

    // The listener only reacts to later selection changes, so the OK state is also set here for
    // whatever is selected when the control is attached.
    okButton.setEnabled(isCurrentSelectionValid());
  }


  private boolean isCurrentSelectionValid() {
    TreePath path = m_Tree.getSelectionPath();
    return path != null && m_Tree.getModel().isLeaf(path.getLastPathComponent());
  }
}

/*
 * Uses one panel for every node: the check box sits in the west, and on each call the delegate's
 * component for the current node replaces the one in the centre. The check box state is read from
 * the selection model: checked first, then partial, otherwise cleared.
 */
package valviza.util.gui.checktree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import valviza.util.gui.TristateCheckBox;

/**
 * Renders a tree node as a check box followed by the node as the wrapped renderer draws it. The
 * check box shows whether the node is checked, cleared or partially checked in the
 * {@link CheckTreeSelectionModel}. The node itself appears enabled only while it is checked or
 * partially checked, so changes of the selection change its look.
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer
{
    private final TreeCellRenderer m_Delegate;
    private final CheckTreeSelectionModel m_SelectionModel;
    private final TristateCheckBox m_CheckBox = new TristateCheckBox(TristateCheckBox.State.CLEARED);

    public CheckTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel)
    {
        super(new BorderLayout());
        m_Delegate = delegate;
        m_SelectionModel = selectionModel;
        setOpaque(false);
        m_CheckBox.setOpaque(false);
        add(m_CheckBox, BorderLayout.WEST);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
        Component renderer = m_Delegate.getTreeCellRendererComponent(tree, value, selected, expanded,
                                                                     leaf, row, hasFocus);

        // A row that gives no path leaves the node drawn as cleared.
        TreePath path = tree.getPathForRow(row);
        TristateCheckBox.State state = TristateCheckBox.State.CLEARED;
        if (path != null)
        {
            if (m_SelectionModel.isPathSelected(path, true))
            {
                state = TristateCheckBox.State.CHECKED;
            }
            else if (m_SelectionModel.isPartiallySelected(path))
            {
                state = TristateCheckBox.State.INDETERMINATE;
            }
        }
        // The state is set on every call because the same check box draws every row.
        m_CheckBox.setState(state);
        m_CheckBox.setEnabled(tree.isEnabled());
        // Example: in an enabled tree, a cleared node's own component is drawn disabled, and a
        // partially checked one enabled.
        renderer.setEnabled(tree.isEnabled() && state != TristateCheckBox.State.CLEARED);

        // The wrapped component is re-added on every call, as the delegate may return a
        // different one each time.
        if (getComponentCount() > 1)
        {
            // Index 0 is always the check box added in the constructor, so only the delegate's
            // component is removed.
            remove(1);
        }
        add(renderer, BorderLayout.CENTER);
        return this;
    }
}

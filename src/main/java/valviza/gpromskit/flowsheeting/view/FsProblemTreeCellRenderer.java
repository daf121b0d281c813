package valviza.gpromskit.flowsheeting.view;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JTree;

import valviza.commonkit.views.FocusAwareTreeCellRenderer;
import valviza.util.Problem;
import valviza.util.gui.PSEMutableTreeNode;
import valviza.util.gui.ProblemSeverityIcon;

/**
 * <p>
 * The cell renderer for problem list.
 * </p>
 *
 */
final class FsProblemTreeCellRenderer extends FocusAwareTreeCellRenderer {

    /**
     * <p>
     * Constructor.
     * </p>
     *
     * @param focusComponent    the component which should match focus (presumably the target tree)
     */
    public FsProblemTreeCellRenderer(final JComponent focusComponent) {
        super(focusComponent);
    }

    /** {@inheritDoc} */
    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean isSelected,
            final boolean isExpanded, final boolean isLeaf, final int row, final boolean isFocused) {
        // The base renderer sets the text and selection colours first, and setTextWithPlurality
        // then appends to that text. Calling it last would lose the count suffix.
        super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded, isLeaf, row, isFocused);

        // Every node in this tree is assumed to be a PSEMutableTreeNode; any other value throws
        // ClassCastException.
        final PSEMutableTreeNode node = (PSEMutableTreeNode) value;
        final Object userObject = node.getUserObject();
        if (userObject instanceof ProblemTypeObject) {
            // The count is the leaves under the node, not its direct children, so nested type
            // nodes add their problems rather than counting as one.
            setTextWithPlurality(node.getLeafCount());
            // A type node shows the most severe icon found anywhere in its subtree.
            final Problem.Severity highestSeverity = getHighestSeverity((Collection) Collections.list(node.children()));
            setIcon(ProblemSeverityIcon.forSeverity(highestSeverity));
        } else if (userObject instanceof ProblemObject) {
            setIcon(ProblemSeverityIcon.forSeverity(((ProblemObject) userObject).getSeverity()));
        }
        return this;
    }

    /**
     * <p>
     * Sets the descriptive text for this cell. The text will show the problem name, followed by the number of problems of this
     * category in parentheses.
     * </p>
     *
     * @param childCount    number of problems
     */
    private void setTextWithPlurality(final int childCount) {
        final StringBuilder newText = new StringBuilder(super.getText());
        newText.append(" (" + childCount + " item" + (childCount > 1 ? "s" : "") + ")");
        setText(newText.toString());
    }

    /**
     * <p>
     * Returns the highest severity among the given list of problems.
     * </p>
     * <p>
     * Since the list is given as {@link PSEMutableTreeNode}s, this class searches recursively if any of the nodes is a
     * {@linkplain ProblemTypeObject problem type node}.
     * </p>
     * 
     * @param nodes
     *            list of problem nodes
     * @return the most severe severity
     */
    private Problem.Severity getHighestSeverity(final Collection<PSEMutableTreeNode> nodes) {
        if (nodes.isEmpty()) {
            // Lower ordinals are treated as more severe. With no nodes the last, least severe
            // constant is returned.
            return Problem.Severity.values()[Problem.Severity.values().length - 1];
        }

        // Start with the highest
        int worst = Problem.Severity.values()[Problem.Severity.values().length - 1].ordinal();
        // Search for worse severities
        for (final PSEMutableTreeNode node : nodes) {
            final Object userObject = node.getUserObject();
            if (userObject instanceof ProblemObject) {
                final Problem.Severity severity = ((ProblemObject) userObject).getSeverity();
                // Problems with a null severity are skipped and never raise the result.
                if (severity != null && severity.ordinal() < worst) {
                    worst = severity.ordinal();
                }
            } else if (userObject instanceof ProblemTypeObject) {
                // Nested type nodes are searched recursively, so the recursion depth equals the
                // tree depth. Example: leaf ordinals 2 and 1 under one type node, and 3 elsewhere,
                // give ordinal 1.
                final Problem.Severity childrensHighest = getHighestSeverity((Collection) Collections.list(node.children()));
                if (childrensHighest.ordinal() < worst) {
                    worst = childrensHighest.ordinal();
                }
            }
        }
        return Problem.Severity.values()[worst];
    }
}

package valviza.flowsheeting.jgraph.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.ZOrderComparator;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.undo.SimpleUndoableEdit;

/**
 * This Action allows selected leaf {@link FsNode}s to be brought to the front or sent to
 * the back. If multiple {@link FsNode}s are selected, then they are brought to the
 * front or sent to the back on separate layers.
 */
public class ZOrderAction extends AbstractListeningFlowsheetAction
{
    /** Brought to the front action key. */
    private static final String FRONT_ACTION_KEY = "flowsheetBringToFront";

    /** Send to the back action key. */
    private static final String BACK_ACTION_KEY = "flowsheetSendToBack";

    /** Role flag which indicates if this instance is front or back ordering. */
    private boolean m_Front;

    /** Associated Flowsheet. */
    private Flowsheet m_Flowsheet;

    /**
     * Creates a new instance of {@link ZOrderAction}.
     *
     * @param flowsheetUI the {@link FlowsheetUI} used by this action.
     * @param front if <tt>true</tt> then the action will bring items to the
     *              front; otherwise the action will send items to the back.
     */
    public ZOrderAction(FlowsheetUI flowsheetUI, boolean front)
    {
        super(front ? FRONT_ACTION_KEY : BACK_ACTION_KEY, flowsheetUI);
        m_Front = front;
        m_Flowsheet = flowsheetUI.getFlowsheet();
        // Sets the initial enabled state from the selection current at construction.
        updateState();
    }

    /**
     * {@link UndoableZOrderEdit} specialises {@link SimpleUndoableEdit} such that it
     * sets the specific {@link FsNode}'s z-order attribute and stores the old and new
     * z-order values.
     */
    private static final class UndoableZOrderEdit extends SimpleUndoableEdit<FsNode, Integer>
    {
        /**
         * Creates a new instance of {@link UndoableZOrderEdit}.
         *
         * @param node the {@link FsNode} to re-order.
         * @param newZOrder the new z-order value for the specified {@link FsNode}.
         */
        public UndoableZOrderEdit(FsNode node, int newZOrder)
        {
            super(node, node.getZOrder(), newZOrder);
        }

        /**
         * @see SimpleUndoableEdit#getPresentationName
         */
        @Override
        public String getPresentationName()
        {
            return "z-ordering";
        }

        /**
         * @see SimpleUndoableEdit#doEdit
         */
        @Override
        protected boolean doEdit(Integer zOrder)
        {
            m_Element.setZOrder(zOrder);
            return true;
        }
    }

    /**
     * Finds the selected items, normalises the z-ordering if necessary and moves all
     * selected items to the front or back (depending on the mode of this instance).
     *
     * @see AbstractListeningFlowsheetAction#actionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {

        // Values are made consecutive first so the new positions computed below, one step beyond
        // the unselected extreme, cannot tie with existing or ambiguous values.
        if (!m_Flowsheet.isZOrderNormalised())
        {
            normaliseZOrder();
        }

        List<FsNode> nodes = new ArrayList<FsNode>();

        for (FsElement elem : getUI().getSelectedItems())
        {
            if (elem instanceof FsNode)
            {
                FsNode node = FsNode.class.cast(elem);

                // Only leaf nodes are moved; selected non-leaf nodes and non-node elements are
                // ignored.
                if (node.isLeaf())
                {
                    nodes.add(node);
                }
            }
        }

        // Starts at the opposite extreme, so if every leaf is selected the first new value is
        // MAX_VALUE - 1 (front) or MIN_VALUE + 1 (back), with no overflow.
        int unselected = m_Front ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        // Set copy gives constant-time membership checks in the loop below.
        Set<FsNode> nodeSet = new HashSet<FsNode>(nodes);

        for (FsNode node : m_Flowsheet.getNodes())
        {
            if (node.isLeaf() && !nodeSet.contains(node))
            {
                if (m_Front)
                {
                    // Bringing to the front moves below the smallest unselected value, so here a
                    // smaller z-order is treated as nearer the front.
                    unselected = Math.min(unselected, node.getZOrder());
                }
                else
                {
                    unselected = Math.max(unselected, node.getZOrder());
                }
            }
        }

        if (m_Front)
        {
            // Taken in reverse order so relative order survives: with unselected minimum 5 and
            // selected values 8 and 2, node 8 gets 4 and node 2 gets 3.
            Collections.sort(nodes, ZOrderComparator.getReverseInstance());
        }
        else
        {
            Collections.sort(nodes, ZOrderComparator.getInstance());
        }

        // All moves form one compound edit so a single undo restores them; the finally block
        // closes it even if an edit throws.
        m_Flowsheet.startCompoundEdit();

        try
        {
            for (FsNode node : nodes)
            {
                int newZOrder;
                if (m_Front)
                {
                    newZOrder = --unselected;
                }
                else
                {
                    newZOrder = ++unselected;
                }

                UndoableZOrderEdit edit =
                    new UndoableZOrderEdit(node, newZOrder);
                // The old value was captured when the edit was constructed, so the edit must be
                // created before it is applied.
                edit.doEdit();
                m_Flowsheet.addEdit(edit);

            }
        }
        finally
        {
            m_Flowsheet.endCompoundEdit();
        }
    }

    /**
     * <p>Normalises the z-order of the {@link FsNode} objects such that they are
     * in a logical sequence of values. Their original order is kept intact, but
     * their values may change if ambiguities exist in their ordering.</p>
     */
    private void normaliseZOrder()
    {
        List<FsNode> nodeList = new ArrayList<FsNode>(m_Flowsheet.getNodes());

        Collections.sort(nodeList, ZOrderComparator.getInstance());

        int zOrder = 0;

        for (FsNode node : nodeList)
        {
            // Renumbers 0, 1, 2, … in sorted order; these changes are made directly, not as
            // undoable edits.
            node.setZOrder(zOrder++);
        }

        m_Flowsheet.setZOrderNormalised();
    }

    /**
     * Invokes {@link #updateState} in response to a {@link FlowsheetUISelectionEvent}.
     *
     * @see AbstractListeningFlowsheetAction#selectionChange
     */
    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt)
    {
        updateState();
    }

    /**
     * <p>Manages the enabled state of this action - it is only enabled if the
     * flowsheet is writable and any selected item is a leaf {@link FsNode}.
     */
    public void updateState()
    {
        // A read-only flowsheet disables the action whatever the selection.
        if (!getUI().getFlowsheet().isWritable())
        {
            setEnabled(false);
            return;
        }

        boolean enable = false;

        for (FsElement element : getUI().getSelectedItems()) {
            if (element instanceof FsNode) {
                if (FsNode.class.cast(element).isLeaf()) {
                    enable = true;
                    break;
                }
            }
        }

        setEnabled(enable);
    }
}

/*
 * Offers a submenu for a single selected connection whose two end segments run the same way. Each
 * entry moves one end's unit, or the outermost group holding it but not the other end, across the
 * run so that both pins line up. updateState checks the selection and, through
 * canStraightenConnection, records the run direction, which node sits first and which second along
 * it, and the offset between the pins. createMenu reads that state to build one
 * SpecificStraightenAction per choice, and each choice applies its move as an undoable edit added
 * to the flowsheet.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.flowsheeting.jgraph.FsConnectionCell;
import valviza.flowsheeting.jgraph.FsGraphController;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.FsPortPinCell;
import valviza.undo.SimpleUndoableEdit;
import valviza.util.Debug;
import valviza.util.Pair;
import valviza.util.gui.SubmenuProvider;

public class ConnectionStraightenAction extends AbstractListeningFlowsheetAction implements SubmenuProvider {

    private static final String ACTION_KEY = "flowsheetConnectionStraighten";

    private static final int UNIT = 0;
    private static final int GROUP = 1;

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private static final int FIRST = 0;
    private static final int SECOND = 1;

    /**
     * Indexed as [UNIT or GROUP][HORIZONTAL or VERTICAL][FIRST or SECOND]; FIRST labels the node
     * with the smaller coordinate along the run, which is why a horizontal run names the left one
     * first.
     */
    private static final String[][][] ACTION_NAMES = {
        {
            { "Move unit on the left", "Move unit on the right" },
            { "Move unit at the top", "Move unit at the bottom" }
        },
        {
            { "Move group on the left", "Move group on the right" },
            { "Move group at the top", "Move group at the bottom" }
        }
    };

    /**
     * Taken from the panel in the constructor and used to map model nodes and connections to their
     * graph cells.
     */
    private FsGraphController m_Controller;
    /**
     * True when the connection's end segments run horizontally; the move is then vertical, across
     * the run.
     */
    private boolean m_Horizontal;
    /**
     * m_FirstNode, m_SecondNode and m_Distance are set only by a successful
     * canStraightenConnection and read by createMenu; updateState nulls the nodes first, so a
     * failed check leaves none from an earlier selection.
     */
    private FsNode m_FirstNode;
    private FsNode m_SecondNode;
    /**
     * Equals the second node's pin coordinate minus the first's, across the run; the first node
     * moves by this and the second by its negation.
     */
    private double m_Distance;

    /**
     * One submenu entry that moves a fixed node by a fixed amount, both chosen when the menu was
     * built.
     */
    private class SpecificStraightenAction extends AbstractAction {

        private FsNode m_NodeToMove;
        private double m_TranslateBy;

        public SpecificStraightenAction(String name, FsNode nodeToMove, double translateBy){

            super(name);

            m_NodeToMove = nodeToMove;
            m_TranslateBy = translateBy;

            setEnabled(true);
        }

        /**
         * Adapts a node to the translate(Pair) form that the undoable edit calls with its stored
         * offsets.
         */
        private class FsNodeWrapper {
            private FsNode m_Node;

            public FsNodeWrapper(FsNode node) {
                m_Node = node;
            }

            public void translate(Pair<Double, Double> translateBy){
                m_Node.translateElementAndLabels(translateBy.first, translateBy.second);
            }
        }

        /**
         * Hands the base edit a wrapper around the node plus the negated and the forward offset
         * pairs; doEdit applies whichever pair it is given, and the negated pair reverses the
         * forward move.
         */
        private class UndoableTranslateEdit extends SimpleUndoableEdit<FsNodeWrapper, Pair<Double, Double>> {
            public UndoableTranslateEdit(FsNode ele, double tX, double tY) {
                super(new FsNodeWrapper(ele), new Pair(-tX, -tY), new Pair(tX, tY));
            }

            public String getPresentationName() {
                return "straighten connection";
            }

            protected boolean doEdit(Pair<Double, Double> e) {
                m_Element.translate(e);
                return true;
            }
        }

        /**
         * Reads the outer m_Horizontal at click time: a horizontal run is straightened by moving
         * along y, a vertical one along x, and the other axis stays 0.
         */
        public void actionPerformed(ActionEvent e){
            double tX, tY;
            if(m_Horizontal){
                tX = 0;
                tY = m_TranslateBy;
            }
            else {
                tX = m_TranslateBy;
                tY = 0;
            }

            UndoableTranslateEdit utEdit = new UndoableTranslateEdit(m_NodeToMove, tX, tY);
            // The move is applied first and only then recorded in the flowsheet's edit history, so
            // the recorded edit matches what is on screen.
            utEdit.doEdit();
            getUI().getFlowsheet().addEdit(utEdit);
        }
    };

    public ConnectionStraightenAction(FlowsheetUI flowsheetUI) {
        super(ACTION_KEY, flowsheetUI);

        // The UI must be an AbstractFlowsheetPanel; any other implementation makes this cast throw
        // ClassCastException.
        AbstractFlowsheetPanel UI = AbstractFlowsheetPanel.class.cast(flowsheetUI);
        m_Controller = UI.getGraph().getController();

        // Stays disabled until updateState finds a straightenable connection.
        setEnabled(false);
    }

    // This action should never actually be fired; the submenu actions do the work.
    public void actionPerformed(ActionEvent evt)
    {
        Debug.warn("Action fired on 'straighten connection' submenu action");
    }


    /**
     * Climbs from nodeToMove's cell through its parent cells, stopping before the first ancestor
     * that also contains otherNode's cell. Example: with unit A in group G1 inside G2, and B also
     * in G2, G1 does not contain B so it is taken; G2 does, so the climb stops and G1 is returned.
     * If the direct parent is null or already contains the other node, nodeToMove itself is
     * returned.
     */
    private FsNode getGroupToMove(FsNode nodeToMove, FsNode otherNode){

        FsNodeCell cellToMove = m_Controller.getNodeCell(nodeToMove);
        FsNodeCell otherCell = m_Controller.getNodeCell(otherNode);

        // Class.cast passes null through, so a top-level cell ends the loop below; a parent that
        // is not an FsNodeCell throws here.
        FsNodeCell nextCell = FsNodeCell.class.cast(cellToMove.getParent());

        while(nextCell != null && !otherCell.isNodeAncestor(nextCell)){
            cellToMove = nextCell;
            nextCell = FsNodeCell.class.cast(cellToMove.getParent());
        }

        return cellToMove.getFsNode();
    }

    public JMenu createMenu()
    {
        // Recomputes the state from the current selection so the entries match it when the menu is
        // built; null tells the caller to show no submenu.
        updateState();
        if(!isEnabled()){
           return null;
        }

        JMenu submenu = new JMenu((String)getValue(NAME));

        int d = m_Horizontal ? HORIZONTAL : VERTICAL;

        SpecificStraightenAction moveFirstUnitAction = new SpecificStraightenAction(ACTION_NAMES[UNIT][d][FIRST], m_FirstNode, m_Distance);
        submenu.add(moveFirstUnitAction);

        FsNode firstGroup = getGroupToMove(m_FirstNode, m_SecondNode);
        // A group entry is offered only when the climb went above the unit; otherwise it would
        // repeat the unit entry.
        if(firstGroup != m_FirstNode){
            SpecificStraightenAction moveFirstGroupAction = new SpecificStraightenAction(ACTION_NAMES[GROUP][d][FIRST], firstGroup, m_Distance);
            submenu.add(moveFirstGroupAction);
        }

        // The second node moves the opposite way by the same amount and meets the first from the
        // other side.
        SpecificStraightenAction moveSecondUnitAction = new SpecificStraightenAction(ACTION_NAMES[UNIT][d][SECOND], m_SecondNode, -m_Distance);
        submenu.add(moveSecondUnitAction);

        FsNode secondGroup = getGroupToMove(m_SecondNode, m_FirstNode);
        if(secondGroup != m_SecondNode){
            SpecificStraightenAction moveSecondGroupAction = new SpecificStraightenAction(ACTION_NAMES[GROUP][d][SECOND], secondGroup, -m_Distance);
            submenu.add(moveSecondGroupAction);
        }

        return submenu;
    }

    public void updateState()
    {
        m_FirstNode = null;
        m_SecondNode = null;

        setEnabled(false);

        if (!canEnable()) {
            return;
        }

        Collection<FsElement> selection = getUI().getSelectedItems();

        // Exactly one element must be selected; none or several leave the action disabled.
        if (selection.size() != 1) {
            return;
        }

        FsElement element = selection.iterator().next();

        if(!(element instanceof FsConnection)){
            return;
        }

        FsConnection connection = FsConnection.class.cast(element);
        FsConnectionCell connectionCell = m_Controller.getConnectionCell(connection);
        // Also rejects a null cell, since instanceof is false for null.
        if(!(connectionCell instanceof FsConnectionCell)){
            return;
        }
        setEnabled(canStraightenConnection(FsConnectionCell.class.cast(connectionCell)));
    }

    private boolean canStraightenConnection(FsConnectionCell fsCell){
        // find if the connection is "straightable" or not.
        // a selected connection is "straightable" if:
        // - it has at least 3 points
        // - the first and last segments both run horizontally or both vertically
        // - the first and last segments point the same way along that direction
        // - the target lies further along that direction than the source

        List<?> points = GraphConstants.getPoints(fsCell.getAttributes());
        // With only 2 points, points.get(1) and the point before last would be the end points
        // themselves rather than routing points next to the pins.
        if(points == null || points.size() < 3){
            return false;
        }

        FsPortPinCell sourcePin = fsCell.getSourcePinCell();
        FsPortPinCell targetPin = fsCell.getTargetPinCell();

        DefaultGraphCell sourceNodeCell = DefaultGraphCell.class.cast(sourcePin.getParent());
        DefaultGraphCell targetNodeCell = DefaultGraphCell.class.cast(targetPin.getParent());

        Rectangle2D sourceBounds = GraphConstants.getBounds(sourceNodeCell.getAttributes());
        Rectangle2D targetBounds = GraphConstants.getBounds(targetNodeCell.getAttributes());

        Point2D sourceOffset = GraphConstants.getOffset(sourcePin.getAttributes());
        Point2D targetOffset = GraphConstants.getOffset(targetPin.getAttributes());

        // A pin's position is its node's bounds origin plus the pin's offset attribute.
        double srcX = sourceBounds.getX() + sourceOffset.getX();
        double srcY = sourceBounds.getY() + sourceOffset.getY();
        double tgtX = targetBounds.getX() + targetOffset.getX();
        double tgtY = targetBounds.getY() + targetOffset.getY();

        Point2D sourceNextPoint = Point2D.class.cast(points.get(1));
        Point2D targetPrevPoint = Point2D.class.cast(points.get(points.size()-2));

        // A segment counts as horizontal when its x change exceeds its y change; a tie, including
        // a zero-length segment, counts as vertical.
        boolean sourceHorizontal = Math.abs(srcY - sourceNextPoint.getY()) < Math.abs(srcX - sourceNextPoint.getX());
        boolean targetHorizontal = Math.abs(tgtY - targetPrevPoint.getY()) < Math.abs(tgtX - targetPrevPoint.getX());

        if(sourceHorizontal != targetHorizontal){
            return false;
        }

        // Written before the direction checks below, so it is only meaningful when this method
        // returns true.
        m_Horizontal = sourceHorizontal;

        // Example for a horizontal run: source pin (100,50), next point (150,50), point before
        // last (250,80) and target pin (300,80) give first 100, second 150, third 250, fourth 300
        // and distance 30. Every difference is positive, so the source becomes the first node, and
        // moving it by 30 in y lines the pins up.
        double first, second, third, fourth, distance;
        if(m_Horizontal){
            first = srcX;
            second = sourceNextPoint.getX();
            third = targetPrevPoint.getX();
            fourth = tgtX;
            distance = tgtY - srcY;
        }
        else{
            first = srcY;
            second = sourceNextPoint.getY();
            third = targetPrevPoint.getY();
            fourth = tgtY;
            distance = tgtX - srcX;
        }

        // Math.signum gives -1, 0 or 1, so both end segments must point the same way along the
        // run.
        if(Math.signum(second - first) != Math.signum(fourth - third)){
            return false;
        }

        // The target must also lie that way from the source, so a run that doubles back is
        // rejected.
        if(Math.signum(second - first) != Math.signum(fourth - first)){
            return false;
        }

        FsNode sourceNode = FsNodeCell.class.cast(sourceNodeCell).getFsNode();
        FsNode targetNode = FsNodeCell.class.cast(targetNodeCell).getFsNode();

        // Orders the nodes by position along the run and negates the offset when they swap.
        // Example: a source at x 300 and a target at x 100 with tgtY - srcY = 20 make the target
        // first with offset -20, which moves it onto the source's y.
        if(fourth > first){
            m_FirstNode = sourceNode;
            m_SecondNode = targetNode;
            m_Distance = distance;
        }
        else {
            m_FirstNode = targetNode;
            m_SecondNode = sourceNode;
            m_Distance = -distance;
        }

        return true;
    }

    public boolean canEnable() {
        return getUI().getFlowsheet().isWritable();
    }
}

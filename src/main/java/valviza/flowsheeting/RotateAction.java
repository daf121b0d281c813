/*
 * Turns each selected node a quarter turn, clockwise or anticlockwise as fixed at construction,
 * keeping the centre of its on-screen bounds in place. actionPerformed runs all the rotations
 * inside one compound edit on the flowsheet. rotateNode builds the new transform on a copy and
 * applies it through an UndoableElementTransformEdit. Selection changes re-run updateState to set
 * the enabled state.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.util.TransformUtilities;

public class RotateAction
    extends AbstractListeningFlowsheetAction {

    private static final String ROTATE_CLOCKWISE_ACTION_KEY = "flowsheetRotateClockwise";

    private static final String ROTATE_ANTICLOCKWISE_ACTION_KEY = "flowsheetRotateAntiClockwise";

    private static final String PRESENTATION_NAME = "rotate element";

    private boolean m_Clockwise;

    public RotateAction(FlowsheetUI flowsheetUI,
        boolean clockwise) {
        
        // The direction flag picks the action key here and later the sign of the quarter turn.
        super(clockwise ? ROTATE_CLOCKWISE_ACTION_KEY : ROTATE_ANTICLOCKWISE_ACTION_KEY, flowsheetUI);
        
        m_Clockwise = clockwise;
        
        // This first enabled state only checks that something is selected; the stricter writable
        // and transform test in updateState applies from the next selection change.
        setEnabled(!flowsheetUI.getSelectedItems().isEmpty());
        
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        
        // One compound edit per invocation, so one undo reverses every node rotated; the finally
        // block closes it even if a rotation throws.
        getUI().getFlowsheet().startCompoundEdit();
        
        try {

            for (FsElement elem : getUI().getSelectedItems()) {
                
                // Elements that refuse complex transformations are skipped silently, even when
                // they are nodes.
                if (!elem.supportsComplexTransformations()) {
                    continue;
                }

                // we can rotate nodes only
                if (elem instanceof FsNode) {
                    rotateNode(FsNode.class.cast(elem));
                }

            }

        }
        finally {
            getUI().getFlowsheet().endCompoundEdit();
        }
        
    }

    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }

    public void updateState() {
     
        // Stays false for a read-only flowsheet, an empty selection, or a selection where no
        // element supports complex transformations.
        boolean enable = false;
        
        if (getUI().getFlowsheet().isWritable()) {
        
            for (FsElement elem : getUI().getSelectedItems()) {
                
                if (elem.supportsComplexTransformations()) {
                    enable = true;
                    break;
                }
                
            }
            
        }
        
        setEnabled(enable);
        
    }

    private void rotateNode(FsNode node) {
        
        // we will rotate the element, keeping its centre in the same position,
        // scaling (if required) so a previously vertical element becomes
        // horizontal, and aligning its centre with the same point
        
        AffineTransform t = new AffineTransform(node.getTransform());
        
        // find bounds of transformed element
        Rectangle2D bounds = t.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
        
        // find the element centre
        double w2 = bounds.getWidth();
        // The on-screen width and height feed the scale ratios below, and the centre is kept so
        // the node can be moved back to it after rotating.
        double h2 = bounds.getHeight();
        double x2 = bounds.getX() + bounds.getWidth() / 2d;
        double y2 = bounds.getY() + bounds.getHeight() / 2d;
        
        // take account of flips when rotating
        boolean rotate90 = false;
        
        // A mirrored transform reverses the visible sense of a local rotation, so the quarter-turn
        // direction is inverted for flipped nodes.
        if (TransformUtilities.isFlipped(t)) {
            rotate90 = !m_Clockwise;
        }
        else {
            rotate90 = m_Clockwise;
        }
        
        // rotate the element around its centre
        t.quadrantRotate(rotate90 ? 1 : -1, 0.5d, 0.5d);
        
        // scale element to get h*w
        int quadrants = TransformUtilities.getRotationQuadrants(t);
        
        // The quarter turn is appended in local coordinates, ahead of the node's own scaling, so
        // by itself it need not swap the on-screen width and height; these ratios do. For example,
        // w2 = 4 and h2 = 2 give local factors 2 and 0.5, so a node 4 wide and 2 high comes out 2
        // wide and 4 high.
        if (quadrants % 2 != 0) {
            t.scale(w2 / h2,  h2 / w2);
        }
        else {
            t.scale(h2 / w2, w2 / h2);
        }
        
        // find the new element centre
        bounds = t.createTransformedShape(FsNode.UNIT_AREA).getBounds2D();
        // Local scaling moves the bounds, so the centre is measured again and preConcatenate
        // shifts the node by the difference in flowsheet coordinates.
        double x = bounds.getX() + bounds.getWidth() / 2d;
        double y = bounds.getY() + bounds.getHeight() / 2d;
        
        // move to previous centre
        t.preConcatenate(AffineTransform.getTranslateInstance(x2 - x, y2 - y));
        
        // The edit stores the node's current transform as the undo value, so it must be built
        // before the node changes; that is why t was a copy.
        UndoableElementTransformEdit edit = new UndoableElementTransformEdit(node, t, PRESENTATION_NAME);
        edit.doEdit();
        
        getUI().getFlowsheet().addEdit(edit);

        
    }
    
}

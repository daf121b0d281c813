/*
 * Mirrors each selected node that supports complex transformations by rewriting its affine
 * transform in an undoable edit: left-right for the mirror key and top-bottom for the flip key.
 * actionPerformed wraps all node edits in one compound edit. updateState enables the action for a
 * writable flowsheet with at least one such element.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.util.TransformUtilities;

public class FlipAction extends AbstractListeningFlowsheetAction {
    
    public static final String VERTICAL_ACTION_KEY = "flowsheetFlip";
    
    public static final String HORIZONTAL_ACTION_KEY = "flowsheetMirror";
    
    public static final String PRESENTATION_NAME = "flip element";
    
    private boolean m_Horizontal;
    
    public FlipAction(FlowsheetUI flowsheetUI, boolean horizontal) {
        super(horizontal ? HORIZONTAL_ACTION_KEY : VERTICAL_ACTION_KEY, flowsheetUI);
        
        m_Horizontal = horizontal;
        
        // The initial state only checks for a non-empty selection; updateState later applies the
        // stricter test.
        setEnabled(!flowsheetUI.getSelectedItems().isEmpty());
    }
    
    public void actionPerformed(ActionEvent evt) {
        Flowsheet flowsheet = getUI().getFlowsheet();
        
        flowsheet.startCompoundEdit();
        try {
            for (FsElement elem : getUI().getSelectedItems()) {
                // Elements that are not nodes are skipped even if they support complex
                // transformations.
                if (elem.supportsComplexTransformations() && elem instanceof FsNode) {
                    flipNode(FsNode.class.cast(elem));
                }
            }
        } finally {
            // The finally block closes the compound edit even when a flip throws.
            flowsheet.endCompoundEdit();
        }
    }
    
    private void flipNode(FsNode node) {
        AffineTransform trans = new AffineTransform(node.getTransform());
        
        boolean horizontal = m_Horizontal;
        
        // On a node turned by an odd number of quarter turns, its local axes are swapped on
        // screen, so the axis mirrored in local space is swapped too.
        long quadrants = TransformUtilities.getRotationQuadrants(trans);
        if (quadrants % 2 != 0) {
            horizontal = !m_Horizontal;
        }
        
        // Mirrors about local point (0.5, 0.5). Because each call post-multiplies, points first go
        // through translate(-0.5,-0.5), then the optional half turn, then y negation, then the
        // shift back. Negating y alone flips top-bottom, and adding the half turn makes it an x
        // negation. Example: local (0.2, 0.3) becomes (0.2, 0.7) when flipped and (0.8, 0.3) when
        // mirrored.
        trans.translate(0.5, 0.5);
        trans.concatenate(new AffineTransform(1, 0, 0, -1, 0, 0));
        if (horizontal) {
            trans.quadrantRotate(2);
        }
        trans.translate(-0.5, -0.5);
        
        UndoableElementTransformEdit transEdit = new UndoableElementTransformEdit(
                node, trans, PRESENTATION_NAME);
        transEdit.doEdit();
        getUI().getFlowsheet().addEdit(transEdit);
    }
    
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        updateState();
    }
    
    public void updateState() {
        boolean enable = false;
        
        if (getUI().getFlowsheet().isWritable()) {
            for (FsElement element : getUI().getSelectedItems()) {
                if (element.supportsComplexTransformations()) {
                    enable = true;
                    break;
                }
            }
        }
        
        setEnabled(enable);
    }
}

/*
 * Aligns the selected elements to one edge or centre line. The action key is chosen from the
 * alignment style, and the work is delegated to an FsTranAlign transaction on the current
 * selection. The action stays disabled until a selection event reports a writable flowsheet with
 * at least two selected elements that support translations.
 */
package valviza.flowsheeting;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.transaction.FsTranAlign;

public class FlowsheetAlignmentAction extends AbstractListeningFlowsheetAction {
    
    private static final String ALIGN_LEFT_ACTION_KEY = "flowsheetAlignLeft";
    private static final String ALIGN_RIGHT_ACTION_KEY = "flowsheetAlignRight";
    private static final String ALIGN_TOP_ACTION_KEY = "flowsheetAlignTop";
    private static final String ALIGN_BOTTOM_ACTION_KEY = "flowsheetAlignBottom";
    private static final String ALIGN_HORIZONTAL_ACTION_KEY = "flowsheetAlignHorizontal";
    private static final String ALIGN_VERTICAL_ACTION_KEY = "flowsheetAlignVertical";
    
    private FsTranAlign.AlignmentStyle m_Style;
    
    public FlowsheetAlignmentAction(FsTranAlign.AlignmentStyle style,
            FlowsheetUI flowsheetUI) {
        super(getActionKey(style), flowsheetUI);
        
        m_Style = style;
        
        setEnabled(false);
    }
    
    /**
     * Each style maps to its own key. A style not listed throws IllegalArgumentException, and a
     * null style throws NullPointerException at the switch; either surfaces from the constructor.
     */
    private static String getActionKey(FsTranAlign.AlignmentStyle style) {
        switch (style) {
            case LEFT:
                return ALIGN_LEFT_ACTION_KEY;
            case RIGHT:
                return ALIGN_RIGHT_ACTION_KEY;
            case TOP:
                return ALIGN_TOP_ACTION_KEY;
            case BOTTOM:
                return ALIGN_BOTTOM_ACTION_KEY;
            case HORIZONTAL:
                return ALIGN_HORIZONTAL_ACTION_KEY;
            case VERTICAL:
                return ALIGN_VERTICAL_ACTION_KEY;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    @Override
    public void selectionChange(FlowsheetUISelectionEvent evt) {
        // Uses the event's UI and new selection rather than getUI, so the check sees the selection
        // being reported.
        if (!evt.getFlowsheetUI().getFlowsheet().isWritable()) {
            setEnabled(false);
            return;
        }
        
        Collection<FsElement> selected = evt.getNewSelection();
        
        int selectedCount = 0;
        // Fewer than two elements cannot hold two translatable ones, so the scan is skipped.
        if (selected.size() < 2) {
            setEnabled(false);
            return;
        }
        
        Iterator<FsElement> selectedIter = selected.iterator();
        // Stops as soon as two translatable elements are found; the rest of the selection is not
        // examined.
        while (selectedCount < 2 && selectedIter.hasNext()) {
            if (selectedIter.next().supportsTranslations()) {
                selectedCount++;
            }
        }
        if (selectedCount < 2) {
            setEnabled(false);
            return;
        }
        
        setEnabled(true);
    }
    
    public void actionPerformed(ActionEvent e) {
        FsTranAlign transaction = new FsTranAlign(m_Style);
        // The transaction receives the whole selection, including elements that do not support
        // translations.
        transaction.perform(getUI(), getUI().getSelectedItems());
    }
}

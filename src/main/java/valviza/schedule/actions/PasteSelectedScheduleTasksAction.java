/*
 * Keeps the schedule graph's paste action enabled only while a paste could succeed, and hands the
 * paste itself to Swing's standard paste action. The enabled state depends on the graph's
 * selection, its editable flag and whether the supplied transfer handler accepts the clipboard
 * contents. The action listens for clipboard flavor changes only while the graph is showing.
 */
package valviza.schedule.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Action;
import javax.swing.TransferHandler;

import valviza.schedule.view.ScheduleGraph;
import valviza.util.gui.PSEClipboardUtils;

public class PasteSelectedScheduleTasksAction extends AbstractSelectedScheduleTasksAction
        implements FlavorListener{
    
    private final TransferHandler m_TransferHandler;
    
    public PasteSelectedScheduleTasksAction(ScheduleGraph scheduleGraph,
            TransferHandler transferHandler) {
        super(scheduleGraph);
        putValue(Action.DEFAULT, "editPaste");
        m_TransferHandler = transferHandler;
        installClipboardListenerOnHierarchyChanges(scheduleGraph);
        // Sets the initial state, because no hierarchy or flavor event may arrive until the graph
        // is next shown or hidden.
        updateState();
    }

    public void actionPerformed(ActionEvent evt) {
        // Swing's paste action treats the event source as its target component, so pointing the
        // event at the graph makes the graph's own transfer handler receive the clipboard data.
        evt.setSource(getScheduleGraph());        
        TransferHandler.getPasteAction().actionPerformed(evt);
    }

    private void installClipboardListenerOnHierarchyChanges(final ScheduleGraph scheduleGraph) {
        scheduleGraph.addHierarchyListener(new HierarchyListener() {   
            public void hierarchyChanged(HierarchyEvent e) {
                // Only showing and hiding matter here; each toggle also recomputes the state right
                // away.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    Toolkit toolkit = scheduleGraph.getToolkit();
                    Clipboard systemClipboard = toolkit.getSystemClipboard();
                    if (scheduleGraph.isShowing()) {
                        systemClipboard.addFlavorListener(PasteSelectedScheduleTasksAction.this);
                        updateState();
                    } else {
                        systemClipboard.removeFlavorListener(PasteSelectedScheduleTasksAction.this);
                        updateState();
                    }
                }
            }
        });
    }
    
    protected void updateState() {
        // The selection checks run before the clipboard is read; for example, two selected
        // insertion points disable the action without touching the clipboard.
        boolean canEnable =
                getSelectionModel().getSelectedInsertionPoints().size() == 1 &&
                getSelectionModel().getSelectedTasks().isEmpty() &&
                getScheduleGraph().isEditable();
        if (canEnable) {
            try {
                canEnable = isClipboardFlavorSupported();
            } catch (PSEClipboardUtils.ClipboardUnavailableException e) {
                setEnabled(true);
                return;
            }
        }
        setEnabled(canEnable);        
    }
    
    private boolean isClipboardFlavorSupported() throws PSEClipboardUtils.ClipboardUnavailableException {
        ScheduleGraph component = getScheduleGraph();
        // Wraps the current clipboard contents as an import into the graph, so the handler can
        // judge their data flavors.
        TransferHandler.TransferSupport transferSupport = 
                new TransferHandler.TransferSupport(component, PSEClipboardUtils.getTransferable());
        return m_TransferHandler.canImport(transferSupport);
    }

    public void flavorsChanged(FlavorEvent e) {
        updateState();
    }
}

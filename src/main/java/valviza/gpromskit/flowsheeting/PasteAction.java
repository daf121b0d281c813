package valviza.gpromskit.flowsheeting;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.TransferHandler;

import valviza.flowsheeting.AbstractFlowsheetAction;
import valviza.flowsheeting.event.FlowsheetAdapter;
import valviza.flowsheeting.event.FlowsheetWritableEvent;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.util.gui.PSEClipboardUtils;

/**
 * Paste action for a flowsheet panel, enabled only when the flowsheet is
 * writable and the clipboard contents can be imported.
 */
public class PasteAction extends AbstractFlowsheetAction
                implements FlavorListener
{

    private AbstractFlowsheetPanel m_Flowsheet;
    /**
     * Guards against installing the listeners twice when showing-change events repeat the same
     * state.
     */
    private boolean m_ListenersInstalled = false;
    private FlowsheetAdapter m_FlowsheetAdapter = new FlowsheetAdapter() {
        @Override
        public void flowsheetWritableChange(FlowsheetWritableEvent evt)
        {
                updateState();
        }
    };

    public PasteAction(AbstractFlowsheetPanel flowsheet) {
        super("editPaste", flowsheet);
        m_Flowsheet = flowsheet;

        installClipboardListenerOnHierarchyChanges();
        // Sets the initial state before the panel is ever shown. From then on, updates come from
        // the clipboard and the writable listener only while the panel is showing.
        updateState();
    }

    private void installClipboardListenerOnHierarchyChanges()
    {
        // Listen to the 'showing' state of the flowsheet panel so that the
        // clipboard and flowsheet listeners are installed while the panel is
        // shown and removed once it is no longer shown.
        m_Flowsheet.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e)
            {
                // If it's not a 'showing' change, ignore it
                if ( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0 )
                {
                    return;
                }

                // If it's a showing change, ensure clipboard listeners
                // are installed/deinstalled accordingly.
                Clipboard clipboard =
                        m_Flowsheet.getToolkit().getSystemClipboard();
                if ( m_Flowsheet.isShowing() && !m_ListenersInstalled )
                {
                    m_ListenersInstalled = true;
                    // The clipboard may have changed while the panel was hidden, and no flavor
                    // events were received then, so the state is recomputed on showing.
                    updateState();
                    clipboard.addFlavorListener(PasteAction.this);
                    // The same adapter instance is added and removed, so removal in the hidden
                    // branch matches this registration.
                    m_Flowsheet.getFlowsheet().addFlowsheetListener(m_FlowsheetAdapter);
                }
                if ( !m_Flowsheet.isShowing() && m_ListenersInstalled )
                {
                    m_ListenersInstalled = false;
                    clipboard.removeFlavorListener(PasteAction.this);
                    m_Flowsheet.getFlowsheet().removeFlowsheetListener(m_FlowsheetAdapter);
                }
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try
        {
            TransferHandler.TransferSupport ts = getTransferSupportIfSupported();
            if ( ts != null )
            {
                // The transfer support is rebuilt at paste time rather than trusted from the
                // enabled state, because the clipboard may have changed since.
                m_Flowsheet.getGraph().getTransferHandler().importData(ts);
            }
        }
        catch (PSEClipboardUtils.ClipboardUnavailableException e)
        {
            // Cannot read from the clipboard, let the user know in the hope
            // that they will try again.
            m_Flowsheet.getToolkit().beep();
        }
    }

    public void updateState()
    {
        setEnabled(canEnable());
    }

    /**
     * Calculates new enabled state based on whether the flowsheet is writable
     * and whether the clipboard contents can be consumed
     * by this action.
     * @return the new state to update to.
     */
    private boolean canEnable()
    {
        // If flowsheet is not writable, we don't allow pasting
        if ( ! m_Flowsheet.getFlowsheet().isWritable() )
        {
            return false;
        }
        try
        {
            return getTransferSupportIfSupported() != null;
        }
        catch (PSEClipboardUtils.ClipboardUnavailableException ex)
        {
            m_Flowsheet.getToolkit().beep();
            // When the clipboard cannot be read, the action stays enabled so the user can retry.
            // actionPerformed beeps again if it is still unavailable.
            return true;
        }
    }

    /**
     * Checks whether the clipboard contents can be pasted and returns
     * a corresponding TransferSupport instance.
     * @return a TransferSupport instance or null if unable to paste.
     */
    private TransferHandler.TransferSupport getTransferSupportIfSupported()
            throws PSEClipboardUtils.ClipboardUnavailableException
    {
        Transferable transferable = PSEClipboardUtils.getTransferable();
        if ( transferable == null )
        {
            return null;
        }
        // The target component is the flowsheet panel, but the import goes through the graph's
        // transfer handler.
        TransferHandler.TransferSupport ts = new TransferHandler.TransferSupport(m_Flowsheet, transferable);
        if ( !m_Flowsheet.getGraph().getTransferHandler().canImport(ts) )
        {
            return null;
        }
        return ts;
    }

    public void flavorsChanged(FlavorEvent e)
    {
        updateState();
    }
}

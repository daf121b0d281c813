/*
 * Toggles one layers dialog that is built once and kept in static fields, so every instance of the
 * action shares it. initDialog builds the dialog, its buttons and its listeners. Showing the
 * dialog attaches the layer properties panel to the flowsheet of the active view, and hiding it
 * detaches the panel. Each active-view change repeats that lookup whether or not the dialog is
 * visible. Each instance's attach and detach keep its selected-key in step with the dialog's
 * visibility through hierarchy events. s_LayerDialog is null until the first constructor runs
 * initDialog, so attach, detach and the listeners depend on an earlier construction.
 */
package valviza.flowsheeting.jgraph.action;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valviza.casekit.views.GpromsOutputView;
import valviza.casekit.views.ProcessUnitView;
import valviza.commonkit.views.ActiveViewChangedEvent;
import valviza.commonkit.views.ActiveViewListener;
import valviza.commonkit.views.GrainViewManager;
import valviza.flowsheeting.layers.LayerPropertiesPanel;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;

/**
 * Handles opening the flowsheet layers dialog and updating it when the
 * active view changes.
 */
public class LayerDialogAction extends AbstractResourceInitialisedAction implements HierarchyListener
    {
    /** Resource key for this action. */
    private static final String ACTION_KEY = "flowsheetLayers";
    /** Title of the flowsheets layer dialog */
    private static final String TITLE      = "Flowsheet Layers";
    /** Action-command for delete */
    private static final String DELETE_CMD = "&Delete";
    /** Action-command for close */
    private static final String CLOSE_CMD  = "&Close";
 
    /**
     * Set once by initDialog and never reset, so all instances act on the same dialog.
     */
    private static JDialog s_LayerDialog = null;
    /**
     * Created when the class loads and shared by the dialog, the button listener and every
     * instance.
     */
    private static LayerPropertiesPanel s_PropertiesPanel = new LayerPropertiesPanel();
    
    /**
     * Serves both the dialog buttons and the escape action registered in initDialog.
     */
    public static class DialogActionListener implements ActionListener
        {
        /**
         * {@inheritDoc}
         */
        public void actionPerformed(final ActionEvent a_Evt)
            {
            // A null action command is handled the same as Close.
            if (a_Evt.getActionCommand() == null || a_Evt.getActionCommand().equals(CLOSE_CMD))
                {
                // Only hides the dialog, which stays built for reuse; the showing change reaches
                // the listener added in initDialog, which detaches the panel.
                s_LayerDialog.setVisible(false);
                }
            else if (a_Evt.getActionCommand().equals(DELETE_CMD))
                {
                s_PropertiesPanel.deleteSelected();
                }
            else
                {
                // Unexpected commands are logged and otherwise ignored.
                Debug.warn("Unknown action in LayerDialogAction: " + a_Evt);
                }
            }
        }    
    
    public LayerDialogAction()
        {
        super(ACTION_KEY);
        // The first construction builds the dialog; later ones find it already set and return at
        // once.
        initDialog();
        }

    /**
     * Syncs the "selected-key" with the dialog visibility and starts
     * listening for visibility changes.
     */
    public void attach()
        {
        // Gives any control bound to this action the dialog's current visibility as its starting
        // state.
        putValue("SwingSelectedKey", s_LayerDialog.isVisible());
        // Each attached instance stays registered with the shared dialog until detach is called.
        s_LayerDialog.addHierarchyListener(this);
        }

    /**
     * Stops listening for dialog visibility changes.
     */
    public void detach()
        {
        s_LayerDialog.removeHierarchyListener(this);
        }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent a_Evt)
        {
        // Refreshes the panel's read-only state before the toggle, so the panel is current
        // whenever the dialog opens.
        updateState();
        s_LayerDialog.setVisible(!s_LayerDialog.isVisible());
        }

    /**
     * Updates the "selected-key" to match the dialog-visibility.
     * 
     * {@inheritDoc}
     */
    public void hierarchyChanged(final HierarchyEvent a_Evt)
        {
        // Hierarchy events also report other changes such as reparenting; only a change in showing
        // state is relevant here.
        if ((a_Evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
            return;

        putValue("SwingSelectedKey", s_LayerDialog.isVisible());
        }

    /**
     * Updates the read-only state of the layer properties panel.
     */
    public void updateState()
        {
        s_PropertiesPanel.updateReadOnlyState();
        }

    /**
     * Initialise the dialog and cache it on the static member variable.
     */
    private static synchronized void initDialog()
        {
        // We only need to do this the firsttime around.
        if (s_LayerDialog != null)
            return;

        // The dialog's owner comes from getWindowForComponent called with null.
        s_LayerDialog = new JDialog(DialogUtilities.getWindowForComponent(null), TITLE);
        s_LayerDialog.addHierarchyListener(
            new HierarchyListener()
                {
                public void hierarchyChanged(final HierarchyEvent a_Evt)
                    {
                    if ((a_Evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0)
                        return;

                    // Showing attaches the panel to the active view's flowsheet; hiding releases
                    // it.
                    if (s_LayerDialog.isVisible())
                        updateLayerPanel(ServiceLocator.get(GrainViewManager.class).getActiveViewInfo());
                    else
                        s_PropertiesPanel.detach();
                    }
                });
        
        // Registered once for the life of the shared dialog, so it keeps updating the panel even
        // while the dialog is hidden.
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(
            new ActiveViewListener()
                {
                /**
                 * Handle a view selection-change
                 *
                 * @param a_Evt specific view change event.
                 * @see ActiveViewChangedEvent
                 */
                public void activeViewChanged(final ActiveViewChangedEvent a_Evt)
                    {
                    updateLayerPanel(a_Evt.getNewActiveView());
                    }
                });

        final ActionListener     l_ActionListener = new DialogActionListener();
        // Delete is created first, so buttons[0] below is the Delete button.
        final JButton[]          buttons          = DialogUtilities.createButtons(l_ActionListener, new String[] {DELETE_CMD, CLOSE_CMD});
        final Container          buttonPanel      = DialogUtilities.createButtonArea(buttons, 1);
        
        s_PropertiesPanel.addListSelectionListener(
            new ListSelectionListener()
                {
                // Enables Delete only while the panel reports that its current selection can be
                // deleted.
                public void valueChanged(final ListSelectionEvent e)
                    {
                    // AbstractButton.setEnable is responsible for diff-test before invoking state change.
                    buttons[0].setEnabled(s_PropertiesPanel.canDelete());
                    }
                });

        s_LayerDialog.setLocation(20,20);
        s_LayerDialog.setLocationRelativeTo(DialogUtilities.getWindowForComponent(null));
        // Escape sends its event through the same listener as the buttons.
        DialogUtilities.registerEscapeAction(s_LayerDialog, l_ActionListener);
        s_LayerDialog.getContentPane().setLayout(new BorderLayout());
        s_LayerDialog.getContentPane().add(s_PropertiesPanel, BorderLayout.CENTER);
        s_LayerDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        s_LayerDialog.setSize(320,200);
        }

    /**
     * Find a suitable topology-view in the given view to attach to the layer
     * properties panel.
     * 
     * @param a_Info view change event to use for information.
     */
    private static void updateLayerPanel(final GrainViewManager.ViewChangeInfo a_Info)
        {
        // Stays null for any other view type, or when the topology panel is missing or not
        // showing; the panel then detaches.
        FlowsheetPanel l_Flowsheet = null;

        if (a_Info.view instanceof ModelEntityView)
            {
            final ModelEntityView l_View = (ModelEntityView)a_Info.view;

            if (l_View.getTopologyPanel() != null && l_View.getTopologyPanel().isShowing())
                l_Flowsheet = l_View.getTopologyPanel();
            }
        else if (a_Info.view instanceof GpromsOutputView)
            {
            final GpromsOutputView l_View = (GpromsOutputView)a_Info.view;
            
            // This branch does no showing check; a null result also leads to a detach.
            l_Flowsheet = l_View.getDisplayedFlowsheet();
            }
        else if (a_Info.view instanceof ProcessUnitView)
            {
            final ProcessUnitView l_View = (ProcessUnitView)a_Info.view;
            
            if (l_View.getTopologyPanel() != null && l_View.getTopologyPanel().isShowing())
                l_Flowsheet = l_View.getTopologyPanel();
            }

        // Only one flowsheet is attached at a time: the latest active view decides which one, or
        // none.
        if (l_Flowsheet != null)
            s_PropertiesPanel.attach(l_Flowsheet.getFlowsheet());
        else
            s_PropertiesPanel.detach();
        }


    }

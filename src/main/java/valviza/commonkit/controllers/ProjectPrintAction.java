/*
 * Print action that follows the active view. updateState rebuilds a delegate each time the active
 * view, the grain or its protection state changes. It disposes the previous delegate, then
 * disables the action if printing is off or no view is active. Otherwise it follows an
 * EntityPrintAction for the session view, or a factory-built action for the selected tab of an
 * editor view. actionPerformed dispatches the same way under a wait cursor and throws
 * IllegalStateException when it finds nothing to print.
 */
package valviza.commonkit.controllers;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import valviza.commonkit.models.Grain;
import valviza.commonkit.print.PrintManager;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.GrainViewTabbedPane;
import valviza.commonkit.views.SessionView;
import valviza.gmb.print.action.GmbPrintActionFactory;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainProtectionEvent;
import valviza.util.Disposable;
import valviza.util.ServiceLocator;

/**
 * The 'Print...' action which behaves according to the state of the active view.
 */
public class ProjectPrintAction extends AbstractActiveItemAction
{
    /**
     * Built eagerly when the class loads, so the constructor's listener registration runs then.
     */
    private static final ProjectPrintAction INSTANCE = new ProjectPrintAction();

    /**
     * Delegate for the selected editor tab; null for the session view, when no view is active,
     * when printing is disabled or when a view has no tabbed pane.
     */
    private Action m_ComponentPrintAction;

    /**
     * Static getter.
     */
    public static ProjectPrintAction getInstance()
    {
        return INSTANCE;
    }

    private ProjectPrintAction()
    {
        super("projectPrint");

        // A protection change on the grain re-evaluates the enabled state and rebuilds the
        // delegate.
        setGrainListener(new GrainAdapter()
        {
            public void grainProtectionStateChange(GrainProtectionEvent evt)
            {
                ProjectPrintAction.this.updateState();
            }
        });

        // Sets the initial enabled state before the action starts listening for view changes.
        updateState();
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
    }

//- Overridden ---------------------------------------------------------/
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Preserve the cursor; the actions can be time-consuming.
        final JFrame mainFrame = ServiceLocator.get(AbstractMainFrame.class);
        // The saved cursor is restored in the finally block even when an IllegalStateException
        // escapes.
        final Cursor cursor = mainFrame.getCursor();
        mainFrame.setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));

        try
        {
            final GrainView<?> activeView
                = ServiceLocator.get(GrainViewManager.class).getActiveView();
            if(activeView == null)
            {
                throw new IllegalStateException();
            }
            // The session view prints through the entity print action.
            if(activeView instanceof SessionView)
            {
                // A fresh EntityPrintAction is made for each print and is not kept.
                final EntityPrintAction entityPrintAction = new EntityPrintAction();
                entityPrintAction.actionPerformed(e);
            }
            // or take these actions from the tabbed pane in the editor views
            else
            {
                final JTabbedPane tabbedPane = activeView.getTabbedPane();
                // Nothing to print
                if (tabbedPane == null)
                {
                    throw new IllegalStateException();
                }
                else if (m_ComponentPrintAction != null &&
                        m_ComponentPrintAction.isEnabled())
                {
                    m_ComponentPrintAction.actionPerformed(e);
                }
                else
                {
                    // Reached when no delegate was built or it is disabled, so nothing is printed.
                    throw new IllegalStateException();
                }
            }
        }
        finally
        {
            mainFrame.setCursor(cursor);
        }
    }

    @Override
    protected void grainChanged(final Grain g)
    {
        updateState();
    }

    //- Private --------------------------------------------------------/
    private void updateState()
    {
        // Releases the previous delegate before it is replaced, so each rebuild disposes what the
        // factory last made.
        if(m_ComponentPrintAction instanceof Disposable)
        {
            ((Disposable)m_ComponentPrintAction).dispose();
        }
        // Cleared before any early return, so a disabled state never keeps a stale delegate.
        m_ComponentPrintAction = null;

        // Check if printing is enabled
        if (!PrintManager.isEnabled())
        {
            setEnabled(false);
            return;
        }

        final GrainView<?> activeView
            = ServiceLocator.get(GrainViewManager.class).getActiveView();
        if(activeView == null)
        {
            setEnabled(false);
            return;
        }

        // For the session view follow the state of the entity print action.
        if(activeView instanceof SessionView)
        {
            // Created only to read its enabled state and then discarded.
            EntityPrintAction entityPrintAction = new EntityPrintAction();
            entityPrintAction.updateState();
            setEnabled(entityPrintAction.isEnabled());
        }
        else
        {
            final GrainViewTabbedPane<?> tabbedPane
                = activeView.getTabbedPane();
            // Some views have no tabbed pane.
            if (tabbedPane == null)
            {
                setEnabled(false);
                return;
            }
            // Built from the tab selected at this moment; a later tab change takes effect only on
            // the next updateState.
            m_ComponentPrintAction =
                GmbPrintActionFactory.createAction(
                    tabbedPane.getSelectedComponent(), this);
            // Enabled only when the factory returned an action and that action is itself enabled.
            setEnabled(m_ComponentPrintAction != null &&
                m_ComponentPrintAction.isEnabled());
        }
    }

    @Override
    protected void selectionChanged(
        final GrainViewManager.ViewChangeInfo oldView,
        final GrainViewManager.ViewChangeInfo newView)
    {
        // Any change of active view triggers a full rebuild through updateState.
        updateState();
    }
}

/*
 * Menu action that toggles the diagnostics console of the active view and keeps its enabled state
 * in step with that view's case. It listens to the view manager for active-view changes. While a
 * container is current, it also listens to that case's execution driver, and it moves this
 * listener from the old driver to the new one when the container changes. Enabled state comes from
 * the driver's diagnostics availability on each switch and from each execution state change after
 * that.
 */
package valviza.casekit.controllers;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.casekit.views.DiagnosticsConsoleContainer;
import valviza.commonkit.controllers.AbstractActiveViewAction;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.views.AbstractView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.util.ServiceLocator;
import valviza.util.gui.HideableAction;

public class ViewDiagnosticsConsoleAction extends AbstractActiveViewAction implements HideableAction, IActivityExecutionListener
    {
    private static final String KEY = "viewDiagnosticsConsole";

    /**
     * Last diagnostics container seen; it is held weakly so the action does not keep a closed view
     * reachable, and it is read back whenever the session view is active.
     */
    private WeakReference<DiagnosticsConsoleContainer> m_OutputView = new WeakReference<>(null);


    public ViewDiagnosticsConsoleAction()
        {
        super(KEY);

        DiagnosticsConsoleContainer view = getView();
        // Sets the initial enabled state from whatever view is active now, before any selection
        // change has been received.
        refreshActionStatus(view);
        ServiceLocator.get(GrainViewManager.class).addActiveViewListener(this);
        }

    @Override
    public void actionPerformed(ActionEvent evt)
        {
        DiagnosticsConsoleContainer view = getView();
        if (view != null)
        	getView().toggleDiagnosticsConsole();
        }

    @Override
    public boolean hideFromMenu()
        {
        return getView() == null;
        }

    @Override
    public void onExecutionStateChanged(ActivityExecutionState oldState, ActivityExecutionState newState)
        {
        // Takes availability from the new state directly rather than asking the driver again.
        setEnabled(newState.areDiagnosticsAvailable());
        }

    @Override
    public void onExecutionImportedFileEntity(FileEntity fe, boolean doOpen)
    	{
    	// Ignore
        }

    private void refreshActionStatus(DiagnosticsConsoleContainer view)
        {
        if (view == null)
            setEnabled(false);
        else
            setEnabled(isConsoleEnabled(view));
        }


    private DiagnosticsConsoleContainer getView()
        {
        return getView(ServiceLocator.get(GrainViewManager.class).getActiveView());
        }

    private DiagnosticsConsoleContainer getView(GrainView<?> view)
        {
        // When the session view is active, the last container stays current instead of being lost;
        // if that container has been garbage collected, the weak reference yields null and no
        // container is used.
        if (view instanceof SessionView)
            view = (GrainView<?>) m_OutputView.get();

        return (view instanceof DiagnosticsConsoleContainer) ? (DiagnosticsConsoleContainer) view : null;
        }

    private CaseProject getCase(DiagnosticsConsoleContainer view)
        {
        // Only AbstractView containers yield a case, through their model's project; any other
        // container gives null.
        if (view instanceof AbstractView)
        	{
            AbstractView<?> absView = (AbstractView<?>) view;
            return (CaseProject) absView.getModel().getProject();
        	}
        
        return null;
        }

    private boolean isConsoleEnabled(DiagnosticsConsoleContainer view)
        {
        return getCase(view).getExecutionDriver().areDiagnosticsAvailable();
        }


    @Override
    protected void selectionChanged(GrainViewManager.ViewChangeInfo oldView, GrainViewManager.ViewChangeInfo newView)
        {
        DiagnosticsConsoleContainer oldContainer = getView(oldView.view);
        DiagnosticsConsoleContainer newContainer = getView(newView.view);
        // Nothing changes when both views resolve to the same container, for example when
        // switching between the session view and the remembered container.
        if (oldContainer != newContainer)
            {
            if (oldContainer != null)
            	{
                getCase(oldContainer).getExecutionDriver().removeListener(this);
            	}

            if (newContainer != null)
            	{
                getCase(newContainer).getExecutionDriver().addListener(this);
            	}

            m_OutputView = new WeakReference<>(newContainer);
            refreshActionStatus(newContainer);
            }
        }
    }

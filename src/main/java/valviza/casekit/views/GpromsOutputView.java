/*
 * Shows the output of a case run: the constructor puts the execution output panel, or a plain
 * label when there is no store, in the OUTPUT tab, then starts a background thread. That thread
 * polls the project's results group until it holds data, no group is left, or the kernel has
 * terminated. On the Swing thread it then adds topology, stream table and report tabs for each
 * process unit. Each new panel goes into a list in the same order as its tabs, so a tab's offset
 * from the first tab of its kind indexes that list.
 */
package valviza.casekit.views;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import valviza.casekit.models.ActivityExecutionState;
import valviza.casekit.models.CaseProject;
import valviza.casekit.models.GpromsOutputEntity;
import valviza.casekit.models.IActivityExecutionListener;
import valviza.casekit.models.ProcessUnit;
import valviza.casekit.models.TrajectoryGroup;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResource;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.models.SearchObject;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewTabbedPane;
import valviza.commonkit.views.TabChangeEvent;
import valviza.commonkit.views.TabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.gui.PSESwingUtilities;

/**
 * This is the view which will be associated with an output entity.
 *
 * It contains the execution output panel, plus topology, stream table and report
 * tabs for each process unit once results become available.
 */
public final class GpromsOutputView extends ComponentView<GpromsOutputEntity> implements DiagnosticsConsoleContainer
{
    public static class Factory extends AbstractGrainViewFactory<GpromsOutputEntity>
    {
        /**
         * An entity without a store gets no view at all, so callers must be ready for a null
         * result.
         */
        @Override
        public GrainView<GpromsOutputEntity> createView(GpromsOutputEntity oe)
        {
            return oe.getStore() == null ? null : new GpromsOutputView(oe);
        }

        @Override
        public List<String> getTabTitles(GpromsOutputEntity outputEntity)
        {
            // Copied into a new list so the removals below leave the superclass's list untouched.
            final List<String> tabTitles = new ArrayList<String>(super.getTabTitles(outputEntity));
            final GrainTabResource gtr = GrainTabResourceLocator.get();
            // these tabs are added per process unit once results are available
            tabTitles.remove(gtr.getTabName(outputEntity, GrainTab.TOPOLOGY));
            tabTitles.remove(gtr.getTabName(outputEntity, GrainTab.STREAM_TABLES));
            tabTitles.remove(gtr.getTabName(outputEntity, GrainTab.REPORTS));
            return tabTitles;
        }
    }

    /**
     * Stays null when the entity has no store; the three lists grow as panels are built, and a
     * panel's place in its list must match its tab's position among tabs of the same GrainTab.
     */
    private ExecutionOutputPanel m_ExeOutput = null;
    private final List<CaseFlowsheetPanel> m_Flowsheets = new ArrayList<CaseFlowsheetPanel>();
    private final List<CaseStreamTablePanel> m_StreamTables = new ArrayList<CaseStreamTablePanel>();
    private final List<ReportPanel> m_Reports = new ArrayList<ReportPanel>();
    /**
     * Assigned only in the constructor's branch for an entity with a store.
     */
    private CaseProject m_CaseProject;

    /**
     * Runs once on the daemon thread started by the constructor and ends after the result tabs
     * have been scheduled and, when the topology preference is on, the wait cursor has been
     * cleared.
     */
    private class ProcessUnitInitialiser implements Runnable
    {
        // released once the topology has been shown or no topology will be shown
        CountDownLatch m_Signal = new CountDownLatch(1);

        // releases the signal when execution leaves the running state
        private IActivityExecutionListener m_ExecutionListener = new IActivityExecutionListener() {
            public void onExecutionImportedFileEntity(FileEntity fe, boolean doOpen)
            {
                // not responding
            }

            public void onExecutionStateChanged(ActivityExecutionState oldState,
                                                ActivityExecutionState newState)
            {
                // Only a transition out of RUNNING counts; counting down a latch that is already
                // at zero does nothing, so later transitions are harmless.
                if (oldState == ActivityExecutionState.RUNNING)
                    m_Signal.countDown();
            }
        };

        @Override
        public void run()
        {
            // Read once so the wait cursor set here and the wait and cleanup in the finally block
            // stay paired even if the preference changes meanwhile.
            final boolean showTopology = shouldShowTopology();
            if(showTopology)
                changeCursorSafely(Cursor.WAIT_CURSOR);
            try
            {
                doWork();
            }
            finally
            {
                // Reached even if doWork throws, so the cursor is still reset and the listener
                // removed.
                if(showTopology)
                {
                    try
                    {
                        // Waits at most 300 seconds; the result is ignored, so a timeout carries
                        // on exactly as a release would.
                        m_Signal.await(5 * 60, TimeUnit.SECONDS);
                    }
                    catch (InterruptedException ex)
                    {
                        Debug.caught(ex);
                    }
                    // a negative type clears the cursor and removes the listener
                    changeCursorSafely(-1);
                }
            }
        }

        /**
         * Polls the results group, ending on one of three outcomes: no group (nothing to add), a
         * group with a parent and data (tabs are added), or a terminated kernel. Each path that
         * adds no topology tab releases the latch so run does not wait the full timeout.
         */
        private void doWork()
        {
            /*
             * the results group may exist before it has any data, so poll until it does.
             */
            int delay = 50;
            boolean progress = false;
            TrajectoryGroup group = null;
            do
            {
                group = m_CaseProject.getResults();
                if (group == null)
                    break;
                // A group is taken as live only once it has a parent, even if it already reports
                // data.
                if (group.getParent() != null)
                {
                    if (group.hasData())
                    {
                        progress = true;
                        break;
                    }
                }
                try
                {
                    /*
                     * if the kernel terminates without live results being found, abort on the
                     * assumption that there aren't any.
                     */
                    if (m_ExeOutput == null || !m_ExeOutput.isKernelTerminated())
                    {
                        Thread.sleep(delay);
                        /* double the delay, up to one second */
                        if (delay < 1000)
                            delay = Math.min(delay * 2, 1000);
                    }
                    else
                        break;
                }
                catch (InterruptedException exc)
                {
                    // An interrupted sleep is logged and the loop polls again at once, with the
                    // delay unchanged.
                    Debug.caught(exc);
                }
            } while (true);

            if(progress)
            {
                assert group != null;
                final List<ProcessUnit> units = group.getMatchingChildren(ProcessUnit.class);
                // A group with no process units is treated like having no results, which releases
                // the latch below.
                if (units.isEmpty())
                    progress = false;
                else
                    addResultTabs(units);
            }
            if(!progress)
                m_Signal.countDown();
        }

        /**
         * Called on the background thread; the tabs are Swing components, so building them is
         * handed to the event dispatch thread.
         */
        private void addResultTabs(final List<ProcessUnit> units)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    addProcessResults(units);
                }
            });
        }

        /**
         * Inserts every topology tab first, then every stream table tab, then every report tab,
         * skipping units that lack that content. Only the first topology tab inserted is scheduled
         * for selection.
         */
        private void addProcessResults(List<ProcessUnit> units)
        {
            // whether selecting the first topology tab has been scheduled
            boolean requestedToShowTopology = false;
            // Read again here; whether it is now true or false, the latch is released either by
            // the scheduled selection or by the countDown after the loop.
            final boolean showTopology = shouldShowTopology();
            String topologyTabName = GrainTabResourceLocator.get()
                .getTabName(getModel(), GrainTab.TOPOLOGY);
            for (ProcessUnit unit : units)
            {
                final JPanel panel = constructTopologyPanel(unit);
                if (panel != null)
                {
                    String tabTitle = topologyTabName + ": " + unit.getName();
                    final int tabIndex = insertTab(GrainTab.TOPOLOGY, tabTitle, panel);
                    if(showTopology && !requestedToShowTopology)
                    {
                        // Runs in a later event, after this method has inserted all its tabs; the
                        // latch is released only then, so the wait cursor stays until the
                        // flowsheet is selected and zoomed.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getTabbedPane().setSelectedIndex(tabIndex);
                                // Maps the just-selected tab back to its entry in m_Flowsheets.
                                CaseFlowsheetPanel fsp = getDisplayedFlowsheet();
                                if(fsp != null)
                                    fsp.zoomToFit();
                                m_Signal.countDown();
                            }
                        });
                        requestedToShowTopology = true;
                    }
                }
            }
            if(!requestedToShowTopology)
                m_Signal.countDown();
            String streamTablesTabName = GrainTabResourceLocator.get()
                .getTabName(getModel(), GrainTab.STREAM_TABLES);
            for (ProcessUnit unit : units)
            {
                final JPanel panel = constructStreamTablePanel(unit);
                if (panel != null)
                {
                    String tabTitle = streamTablesTabName + ": " + unit.getName();
                    insertTab(GrainTab.STREAM_TABLES, tabTitle, panel);
                }
            }
            String reportsTabName = GrainTabResourceLocator.get()
                .getTabName(getModel(), GrainTab.REPORTS);
            for (ProcessUnit unit : units)
            {
                final ReportPanel panel = constructReportPanel(unit);
                if (panel != null)
                {
                    String tabTitle = reportsTabName + ": " + unit.getName();
                    insertTab(GrainTab.REPORTS, tabTitle, panel);
                }
            }
            // Attached only after the stream table tabs and m_StreamTables are filled, since the
            // listener indexes that list.
            initTabListener();
        }

        private boolean shouldShowTopology()
        {
            // Defaults to true when the preference has never been set.
            return UserPreferencesLocator.get().getBoolean("switchToTopology", true);
        }

        /**
         * Blocks until the Runnable has run on the event dispatch thread, so the cursor and
         * listener are updated before it returns. A non-negative type sets that predefined cursor
         * and adds the listener; a negative type sets a null cursor, which makes the panel inherit
         * its parent's cursor, and removes the listener.
         */
        private void changeCursorSafely(final int cursorType)
        {
            PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewPanel<GpromsOutputEntity> viewPanel = getViewPanel();
                    if(viewPanel != null)
                    {
                        Cursor cursor = null;
                        if(cursorType >= 0)
                            cursor = Cursor.getPredefinedCursor(cursorType);
                        viewPanel.setCursor(cursor);
                    }
                    // The listener is added or removed even when there is no view panel, keeping
                    // registration paired with the call in run.
                    if(cursorType >= 0)
                        m_CaseProject.getExecutionDriver().addListener(m_ExecutionListener);
                    else
                        m_CaseProject.getExecutionDriver().removeListener(m_ExecutionListener);
                }
            });
        }
    }

    public GpromsOutputView(GpromsOutputEntity outputEntity)
    {
        super(outputEntity);
        JComponent outputPanel;
        if (outputEntity == null || outputEntity.getStore() == null)
        {
            outputPanel = new JLabel("No execution output");
        }
        else
        {
            m_CaseProject = (CaseProject) outputEntity.getProject();
            m_ExeOutput = new ExecutionOutputPanel(outputEntity);
            outputPanel = m_ExeOutput;
        }
        // The bare component's initial state depends on the detached-output preference, which is
        // false by default.
        final int initial = getOutputDetachedPreference() ? 2 : 0;
        final ViewPanel<GpromsOutputEntity> viewPanel = new ViewPanel<GpromsOutputEntity>(outputEntity);
        // When there is an execution output panel, its display component is docked rather than the
        // panel itself.
        if(m_ExeOutput != null)
            setBareComponent(initial, m_ExeOutput.getDisplay(), viewPanel);
        else
            setBareComponent(initial, outputPanel, viewPanel);
        insertTab(GrainTab.OUTPUT, m_ExeOutput);
        // Started last, so the fields set above are visible to the thread; as a daemon it does not
        // keep the JVM running.
        Thread initialiser = new Thread(new ProcessUnitInitialiser(), "Case view initialiser");
        initialiser.setDaemon(true);
        initialiser.start();
    }

    @Override
    public Action[] getActions(int tabIndex)
    {
        final GrainViewTabbedPane<GpromsOutputEntity> tp = getTabbedPane();
        final GrainTab tab = tp.getGrainTabAt(tabIndex);
        // Offset within tabs of the same kind: if the first TOPOLOGY tab is at index 1 and
        // tabIndex is 3, relativeIndex is 2 and the third flowsheet's actions are returned.
        int relativeIndex = tabIndex - tp.indexOfGrainTab(tab);
        switch (tab)
        {
            case OUTPUT:
                return m_ExeOutput != null ? m_ExeOutput.getActions() : NO_ACTIONS;
            case TOPOLOGY:
                return m_Flowsheets.get(relativeIndex).getActions();
            case STREAM_TABLES:
                return m_StreamTables.get(relativeIndex).getActions();
            case REPORTS:
                return m_Reports.get(relativeIndex).getActions();
            default:
                return NO_ACTIONS;
        }
    }

    /**
     * Disconnects a stream table's model when its tab is left and reconnects it when its tab is
     * chosen, with the offset from the first stream table tab selecting the panel.
     */
    private void initTabListener()
    {
        getTabbedPane().addTabChangeListeners(new TabChangeListener() {
            @Override
            public void tabChanged(TabChangeEvent evt)
            {
                int oldIndex = evt.getOldIndex();
                int newIndex = evt.getNewIndex();
                if (oldIndex != newIndex)
                {
                    GrainViewTabbedPane<?> tabbedPane = getTabbedPane();
                    GrainTab oldTab = tabbedPane.getGrainTabAt(oldIndex);
                    GrainTab newTab = tabbedPane.getGrainTabAt(newIndex);
                    int indexOfFirstStreamTable = tabbedPane.indexOfGrainTab(GrainTab.STREAM_TABLES);
                    if (oldTab == GrainTab.STREAM_TABLES)
                    {
                        int relativeIndex = oldIndex - indexOfFirstStreamTable;
                        m_StreamTables.get(relativeIndex).disconnectModel();
                    }
                    if (newTab == GrainTab.STREAM_TABLES)
                    {
                        int relativeIndex = newIndex - indexOfFirstStreamTable;
                        m_StreamTables.get(relativeIndex).reconnectModel();
                    }
                }
            }
        });
    }

    public static boolean getOutputDetachedPreference()
    {
        return UserPreferencesLocator.get().getBoolean(
            "detachedOutput", false
        );
    }

    @Override
    public void toggleDiagnosticsConsole()
    {
        m_ExeOutput.toggleDiagnosticsConsole();
    }

    /**
     * Returns null unless a topology tab is selected; otherwise picks the flowsheet by the tab's
     * offset among topology tabs.
     */
    public CaseFlowsheetPanel getDisplayedFlowsheet()
    {
        final GrainViewTabbedPane<GpromsOutputEntity> tp = getTabbedPane();
        int tabIndex = tp.getSelectedIndex();
        final GrainTab tab = tp.getGrainTabAt(tabIndex);
        if(tab != GrainTab.TOPOLOGY)
            return null;
        int relativeIndex = tabIndex - tp.indexOfGrainTab(GrainTab.TOPOLOGY);
        return m_Flowsheets.get(relativeIndex);
    }

    /**
     * Returns null when the unit has no visible topology. The tab shows the combined flowsheet and
     * time panel, but only its flowsheet part is recorded for actions and detach.
     */
    private JPanel constructTopologyPanel(ProcessUnit unit)
    {
        if (unit.hasVisibleTopology() == false)
            return null;
        final CaseFlowsheetAndTimePanel panel = new CaseFlowsheetAndTimePanel(unit);
        m_Flowsheets.add(panel.getFlowsheetPanel());
        return panel;
    }

    /**
     * Returns null when the unit has no reports; otherwise records the panel so getActions can
     * reach it.
     */
    private ReportPanel constructReportPanel(ProcessUnit unit)
    {
        if (unit.hasReports() == false)
            return null;
        final ReportPanel panel = new ReportPanel(unit);
        m_Reports.add(panel);
        return panel;
    }

    /**
     * Returns null when the unit has no stream tables; otherwise records the panel so the tab
     * listener and detach can reach it.
     */
    private JPanel constructStreamTablePanel(ProcessUnit unit)
    {
        if (unit.hasStreamTables() == false)
            return null;
        final CaseStreamTablePanel stream = new CaseStreamTablePanel(unit);
        m_StreamTables.add(stream);
        return stream;
    }

    @Override
    public void select(SearchObject selection)
    {
        m_ExeOutput.select(selection);
    }

    @Override
    public void detach()
    {
        // Flowsheet and stream table panels are detached after the superclass.
        super.detach();
        for(CaseFlowsheetPanel panel: m_Flowsheets)
            panel.detach();
        for(CaseStreamTablePanel streamPanel: m_StreamTables)
            streamPanel.detach();
    }

}

/*
 * Displays one process unit. A unit with no model entity gets a floating bare component and an
 * empty topology tab. Otherwise the unit gets a topology tab when its topology is visible, or else
 * its properties as the bare component. A unit that is not an array or slice also gets read-only
 * specification tabs when the project includes them, plus stream table and report tabs where it
 * has them. Time-source changes reach the unit's stream table models and the report panel, and
 * detach releases the panels that were built.
 */
package valviza.casekit.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import valviza.casekit.models.CaseProject;
import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.TabChangeEvent;
import valviza.commonkit.views.TabChangeListener;
import valviza.commonkit.views.ViewPanel;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.docking.DockableComponent;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.ConfigurationPanelBuilder;
import valviza.gpromskit.unitspec.MultiUnitSpecification;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.gpromskit.unitspec.SpecificationPanel;
import valviza.gpromskit.unitspec.SubgroupCombosController;
import valviza.gpromskit.unitspec.UnitSpecContext;
import valviza.gpromskit.unitspec.UnitSpecification;

public class ProcessUnitView extends ComponentView<ProcessUnit> implements TimeSourceListener
{
    /**
     * Each stays null unless its tab is built, which is why getActions and detach test for null.
     */
    private CaseFlowsheetPanel m_TopologyPanel = null;
    private JTextField m_UnitModelType;
    private CaseStreamTablePanel m_StreamTablePanel = null;
    private ReportPanel m_ReportPanel = null;

    public ProcessUnitView(ProcessUnit unit)
    {
        super(unit);
        if(unit.getModelEntity() == null)
            constructDefaultView();
        else
            constructModelView();
    }

    public FlowsheetPanel getTopologyPanel()
    {
        return m_TopologyPanel;
    }

    public ReportPanel getReportPanel()
    {
        return m_ReportPanel;
    }

    private void constructDefaultView()
    {
        final ViewPanel<ProcessUnit> viewPanel = new ViewPanel<ProcessUnit>(getModel());
        setBareComponent(DockableComponent.STATE_FLOATING, m_UnitModelType, viewPanel);

        // An empty placeholder, so the tab exists while m_TopologyPanel stays null and getActions
        // returns NO_ACTIONS for it.
        insertTab(GrainTab.TOPOLOGY, new JPanel());
    }
    
    private void constructModelView()
    {
        final ProcessUnit unit = getModel();
        final ViewPanel<ProcessUnit> viewPanel = new ViewPanel<ProcessUnit>(unit);
        if (unit.hasVisibleTopology())
        {
            final CaseFlowsheetAndTimePanel panel = new CaseFlowsheetAndTimePanel(unit);
            m_TopologyPanel = panel.getFlowsheetPanel();
            // The flowsheet's focus target is docked as the bare component, while the tab holds
            // the combined flowsheet and time panel.
            setBareComponent(DockableComponent.STATE_FLOATING, m_TopologyPanel.getFocusTarget(), viewPanel);
            insertTab(GrainTab.TOPOLOGY, panel);
        }
        else
            setBareComponent(DockableComponent.STATE_FLOATING, viewPanel.getProperties(), viewPanel);

        // Arrays and slices get no specification, stream table or report tabs, even when the unit
        // has such content.
        if(unit.isArrayOrSlice() == false)
        {
            if(getCaseProject().isIncludingSpecifications())
                constructSpecificationTabs();
            if (unit.hasStreamTables())
            {
                m_StreamTablePanel = new CaseStreamTablePanel(unit);
                insertTab(GrainTab.STREAM_TABLES, m_StreamTablePanel);
            }
            if (unit.hasReports())
            {
                m_ReportPanel = new ReportPanel(unit);
                insertTab(GrainTab.REPORTS, m_ReportPanel);
            }
        }
        initTabListener();
    }

    private void initTabListener()
    {
        /*
         * Disconnect the stream table model while its tab is left and reconnect it
         * when the tab is selected again.
         */
        getTabbedPane().addTabChangeListeners(new TabChangeListener() {
            @Override
            public void tabChanged(TabChangeEvent evt)
            {
                int oldIndex = evt.getOldIndex();
                int newIndex = evt.getNewIndex();
                if (oldIndex != newIndex)
                {
                    int indexOfStreamTablesTab = getTabbedPane().indexOfGrainTab(GrainTab.STREAM_TABLES);
                    // Exact index comparison is enough here, as this view inserts at most one
                    // stream tables tab.
                    if (oldIndex == indexOfStreamTablesTab)
                        m_StreamTablePanel.disconnectModel();
                    if (newIndex == indexOfStreamTablesTab)
                        m_StreamTablePanel.reconnectModel();
                }
            }
        });
    }
    
    /**
     * Adds one scrollable tab per specification panel, each with a disabled copy of the
     * configuration panel above it. All tabs share one controller and one MultiUnitSpecification,
     * and no tab is added when no context can be built.
     */
    private void constructSpecificationTabs()
    {
        final ProcessUnit unit = getModel();
        final UnitSpecContext context = getSpecificationContext(unit);
        if(context == null)
            return;
        final MultiUnitSpecification multiUS = new MultiUnitSpecification(context);
        final SubgroupCombosController subgroupCombosController = createSubgroupCombosController(context.ums, multiUS);
        final SpecificationPanel[] panels = SpecificationPanel.constructPanels(
            context, multiUS, subgroupCombosController
        );
        for(SpecificationPanel panel: panels)
        {
            final Container container = createTab(multiUS, subgroupCombosController, panel);
            String tabTitle = getSpecificationTabTitle(panel.getName());
            insertTab(GrainTab.SPECIFICATION_PAGE, tabTitle, new JScrollPane(container));
        }
    }

    
    private SubgroupCombosController createSubgroupCombosController(
            ReadOnlyUms ums, MultiUnitSpecification multiUS)
    {
        SubgroupCombosController subgroupCombosController =
            new SubgroupCombosController(ums, multiUS);
        subgroupCombosController.initSubgroupCombos();
        // Combos are disabled because these tabs only display the specification.
        subgroupCombosController.setCombosEnabled(false);
        return subgroupCombosController;
    }

    private Container createTab(MultiUnitSpecification multiUS,
            SubgroupCombosController subgroupCombosController,  SpecificationPanel panel)
    {
        configureSpecificationPanel(panel);
        JPanel configurationPanel = createAndConfigureConfigurationPanel(multiUS, subgroupCombosController);
        return createAndLayoutTab(panel, configurationPanel);
    }

    private void configureSpecificationPanel(SpecificationPanel panel)
    {
        // Disabled so the specification is read-only here.
        panel.setEnabled(false);
    }
    
    private JPanel createAndConfigureConfigurationPanel(MultiUnitSpecification multiUS,
            SubgroupCombosController subgroupCombosController)
    {
        final JPanel configurationPanel = ConfigurationPanelBuilder.buildInactiveCopyOfConfigurationPanel(
            multiUS, subgroupCombosController);
        configurationPanel.setEnabled(false);
        return configurationPanel;
    }

    /**
     * Puts the configuration panel at the top and the specification panel filling the rest.
     */
    private Container createAndLayoutTab(SpecificationPanel panel, JPanel configurationPanel)
    {
        final Container container = new Container();
        container.setLayout(new BorderLayout());
        container.add(configurationPanel, BorderLayout.NORTH);
        container.add(panel, BorderLayout.CENTER);
        return container;
    }

    /**
     * A null or empty name gives "Specification"; otherwise an empty prefix gives the name alone,
     * and a prefix P with name N gives "P: N".
     */
    public static String getSpecificationTabTitle(String umsTabName)
    {
        if(umsTabName == null || umsTabName.isEmpty())
            return "Specification";
        String prefix = GrainTabResourceLocator.get().getTabName(ProcessUnit.class, GrainTab.SPECIFICATION_PAGE);
        if(prefix.isEmpty())
            return umsTabName;
        return prefix + ": " + umsTabName;
    }

    /**
     * Expects a unit with a model entity. Returns null when the meta-specification is not OK, the
     * parent is not a ProcessUnit, or the parent's model lacks an element with this unit's name.
     * It also returns null when no validated copy of the specification is found; otherwise it
     * wraps the single copy in a context.
     */
    public static UnitSpecContext getSpecificationContext(ProcessUnit processUnit)
    {
        final ModelEntity unitType = processUnit.getModelEntity();
        final ReadOnlyUms ums = unitType.getUnitMetaSpecification();
        if(ums.getState() != ReadOnlyUms.State.OK)
            return null;
        UnitSpecification us = null;
        TreeNode parentNode = processUnit.getParent();
        if(!(parentNode instanceof ProcessUnit))
            return null;
        ProcessUnit parent = (ProcessUnit) parentNode;
        ModelEntity parentModel = parent.getModelEntity();
        if(parentModel != null)
        {
            UnitElement unit = parentModel.getUnit(processUnit.getName());
            if(unit != null)
            {
                us = unit.getCopyOfValidatedSpecification(processUnit.getProject());
            }
        }
        if(us == null)
            return null;
        return new UnitSpecContext(
            unitType,
            ums,
            new UnitSpecification[] { us },
            processUnit
        );
    }

    @Override
    public Action[] getActions(GrainTab tab)
    {
        // Each panel may be null when its tab was not built, in which case NO_ACTIONS is returned.
        switch (tab)
        {
            case TOPOLOGY:
                return m_TopologyPanel != null ? m_TopologyPanel.getActions() : NO_ACTIONS;
            case STREAM_TABLES:
                return m_StreamTablePanel != null ? m_StreamTablePanel.getActions() : NO_ACTIONS;
            case REPORTS:
                return m_ReportPanel != null ? m_ReportPanel.getActions() : NO_ACTIONS;
            default:
                return NO_ACTIONS;
        }
    }

    // implement TimeSourceListener
    
    public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent evt)
    {
        // Updates both the tree-table and the flat table model for every stream table in the
        // unit's factory, whether or not a stream table tab exists. It returns the report panel's
        // future, or null when there is no report panel.
        ProcessUnit unit = getModel();
        int count = unit.getMultipleStreamTableFactory().getStreamTablesCount();
        for (int ii = 0; ii != count; ++ii)
        {
            unit.getMultipleStreamTableFactory().getTreeTableModel(ii).timeSourceTimeChange(evt);
            unit.getMultipleStreamTableFactory().getTableModel(ii).timeSourceTimeChange(evt);
        }
        if(m_ReportPanel != null)
            return m_ReportPanel.timeSourceTimeChange(evt);
        return null;
    }

    /**
     * Playback changes need no response in this view.
     */
    public void timeSourcePlaybackChange(TimeSourcePlaybackEvent evt)
    {
    }

    private CaseProject getCaseProject()
    {
        return (CaseProject) getModel().getProject();
    }

    @Override
    public void detach()
    {
        // The finally block makes the superclass detach run even if a panel's detach throws; the
        // report and stream table fields are cleared so getActions returns NO_ACTIONS for them
        // afterwards.
        try
        {
            if(m_TopologyPanel != null)
                m_TopologyPanel.detach();
            if(m_ReportPanel != null)
            {
                m_ReportPanel.detach();
                m_ReportPanel = null;
            }
            if(m_StreamTablePanel != null)
            {
                m_StreamTablePanel.detach();
                m_StreamTablePanel = null;
            }
        }
        finally
        {
            super.detach();
        }
    }

}

/*
 * Shows the results of one variable as a dockable view with a table tab and a graph tab. A single
 * TrajectoryFilter is created for the entity and starts listening before it is shared by both
 * panels, so a domain choice made in one tab applies to the other. The table's focus target is
 * handed to the docking component, and the actions of the selected tab come from whichever panel
 * owns that tab.
 */
package valviza.casekit.views.trajectory;

import javax.swing.Action;

import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.ViewPanel;
import valviza.docking.DockableComponent;

public class VariableResultsView extends ComponentView<VariableResultsEntity> {

    /**
     * Lets the view framework build one view per results entity.
     */
    public static class Factory extends AbstractGrainViewFactory<VariableResultsEntity> {

        public GrainView<VariableResultsEntity> createView(VariableResultsEntity g) {
            return new VariableResultsView(g);
        }
    }
    public static final String RESOURCE_KEY = "resultsview";
    private TableResultsPanel m_TablePanel;
    private GraphResultsPanel m_GraphPanel;

    public VariableResultsView(VariableResultsEntity e) {
        super(e);

        ViewPanel<VariableResultsEntity> viewPanel = new ViewPanel<VariableResultsEntity>(e);

        TrajectoryFilter filter = new TrajectoryFilter(e);
        // Started before either panel is built, so both read a filter that is already receiving
        // updates.
        filter.startListening();

        m_TablePanel = new TableResultsPanel(filter);
        // Docking focus goes to the results table itself, not to the panel that holds it.
        setBareComponent(DockableComponent.STATE_FLOATING, m_TablePanel.getFocusTarget(), viewPanel);
        insertTab(GrainTab.TABLE, m_TablePanel);

        m_GraphPanel = new GraphResultsPanel(filter);
        insertTab(GrainTab.GRAPH, m_GraphPanel);

        viewPanel.revalidate();
    }

    @Override
    public Action[] getActions(GrainTab tab) {
        // Any tab other than GRAPH or TABLE has no actions.
        switch (tab) {
            case GRAPH:
                return m_GraphPanel.getActions();
            case TABLE:
                return m_TablePanel.getActions();
            default:
                return NO_ACTIONS;
        }
    }

    public GraphResultsPanel getGraphPanel() {
        return m_GraphPanel;
    }
}

/*
 * Prints the graph tab of a variable results entity. It obtains a GraphResultsPanel, prepares its
 * graph for drawing while not shown, at full detail and a fixed size, and then passes the graph to
 * a GraphPrinter.
 */
package valviza.gmb.print.printer;

import valviza.casekit.models.VariableResultsEntity;
import valviza.casekit.models.trajectory.TrajectoryFilter;
import valviza.casekit.views.trajectory.Graph;
import valviza.casekit.views.trajectory.GraphResultsPanel;
import valviza.casekit.views.trajectory.VariableResultsView;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.commonkit.views.GrainViewManager;
import valviza.util.ServiceLocator;

class VariableResultsEntityPrinter extends GrainPrinter<VariableResultsEntity> {

  VariableResultsEntityPrinter(VariableResultsEntity object) {
    super(object);
  }

  @Override
  public PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    VariableResultsView vrv = (VariableResultsView) ServiceLocator.get(GrainViewManager.class).getCachedView(getObject());
    GraphResultsPanel grp = null;
    // If a view is already cached for the entity, its existing graph panel is used; otherwise a
    // fresh panel is built from a trajectory filter on the entity.
    if (vrv == null) 
      grp = new GraphResultsPanel(new TrajectoryFilter(getObject()));
    else
      grp = vrv.getGraphPanel();
    
    grp.setOnlyRedrawIfShowing(false);
    grp.initGraph();
    Graph graph = grp.getGraph();

    graph.getModel().setFastDraw(false);
    // The component gets a fixed 700 by 500 size, so the printed graph has known bounds.
    graph.getComponent().setSize(700, 500);

    PrintDocument doc = new GraphPrinter(graph).createDocument(printSettings);
    doc.addInfo("entity view", getTabName(GrainTab.GRAPH));

    return doc;
  }

}

/*
 * Binds a graph results panel to the print machinery. When the panel is picked for printing, the
 * object reported for selection is the entity behind the panel's trajectory filter, not the panel
 * itself.
 */
package valviza.gmb.print.printer;

import valviza.casekit.views.trajectory.GraphResultsPanel;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;

/**
 * Improve this by using the GraphPrinter on the Graph object.
 */
class GraphResultsPanelPrinter  extends ObjectPrinter<GraphResultsPanel> {
   
    GraphResultsPanelPrinter(GraphResultsPanel object) {
        super(object);
    }
    
    @Override
    protected PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException, InterruptedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getObjectToSelect() {
        // This chains through the panel's trajectory filter. A panel with no filter set would fail
        // here with a NullPointerException rather than return null.
        return getObject().getTrajectoryFilter().getEntity();
    }

}

/*
 * Turns a graph view into a print document by printing the Swing component the graph exposes. The
 * work is handed to JCComponentPrinter, which embeds the component as one scaled block. An info
 * entry is then attached to the result.
 */
package valviza.gmb.print.printer;

import javax.swing.JComponent;

import valviza.casekit.views.trajectory.Graph;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;

class GraphPrinter  extends ObjectPrinter<Graph> {
   
    GraphPrinter(Graph object) {
        super(object);
    }
    
    @Override
    public PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException, InterruptedException {
        // The graph itself is not drawn here; only its component is. Any sizing therefore comes
        // from JCComponentPrinter's aspect-ratio fit to the page.
        JComponent comp = getObject().getComponent();
        PrintDocument doc
                = new JCComponentPrinter(comp).createDocument(printSettings);
        // The key and value are stored on the returned document and are not read anywhere in this
        // file.
        doc.addInfo("use unrestricted clip", "yes");
        return doc;
    }

}

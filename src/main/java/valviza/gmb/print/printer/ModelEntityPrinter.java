/*
 * Prints a model entity as up to two sections: a flowsheet diagram and the entity's text. Each
 * section is built by its own printer into a separate document and appended to one result. Which
 * sections appear depends on the print filter's selected tab names. The entity's modified tracking
 * is switched off while this runs and switched back on in finally. Temporary documents are
 * disposed without their pages, and the diagram graph is disposed only when the build fails.
 */
package valviza.gmb.print.printer;

import java.util.List;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsGraphModel;
import valviza.gmb.print.PrintEntityViewMap;
import valviza.gpparser.NullParseFailedExceptionHandler;
import valviza.gpromskit.flowsheeting.view.FlowsheetPanel;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.Disposable;

/**
 * Attempts to print the diagram as well as the text.
 */
class ModelEntityPrinter extends GrainPrinter<ModelEntity> {

    ModelEntityPrinter(ModelEntity object) {
        super(object);
    }

    @Override
    public PrintDocument doCreateDocument(PrintSettings printSettings)
            throws CreateDocumentFailedException, InterruptedException {
        PrintDocument doc = createBlankDocument(printSettings);
        FsGraph fsGraph = null;
        PrintDocument fsGraphDoc = null;
        PrintDocument gPromsLangDoc = null;
        ModelEntity modelEntity = getObject();
        // Tracking is switched off before any view is built from the entity, so the printing steps
        // run with modification tracking off.
        modelEntity.enableModified(false);
        String topologyTabName = getTabName(GrainTab.TOPOLOGY);
        String languageTabName = getTabName(GrainTab.LANGUAGE);
        boolean threw = true;
        try {
            List<String> selectedItems = printSettings.getPrintFilter().getSelectedItems(modelEntity);
            // When entities need not start on a new page, the sub-documents are merged into the
            // result.
            boolean merge = !printSettings.getPageSetup().isBeginEntityOnNewPage();
            // A null selection means no filter, so every section is printed.
            if (selectedItems == null || selectedItems.contains(topologyTabName)) {
                // The graph is built only for entities that have a printable topology, so a
                // diagram tab without one adds nothing.
                if (PrintEntityViewMap.hasPrintableTopology(modelEntity)) {
                    fsGraph = FsGraph.create(new FsGraphModel(modelEntity),
                            new FlowsheetPanel.ViewFactory(),
                            new NullParseFailedExceptionHandler());
                    // Sizing to the preferred size gives FsGraphPrinter a real width and height to
                    // lay out.
                    fsGraph.setSize(fsGraph.getPreferredSize());
                    fsGraphDoc
                            = new FsGraphPrinter(fsGraph).createDocument(printSettings);
                    fsGraphDoc.addInfo("entity view", topologyTabName);
                    doc.append(fsGraphDoc, merge);
                }
            }
            if (selectedItems == null || selectedItems.contains(languageTabName)) {
                gPromsLangDoc = new DocumentEntityPrinter(getObject()).createDocument(printSettings);
                doc.append(gPromsLangDoc, merge);
            }
            threw = false;
            return doc;
        } finally {
            modelEntity.enableModified(true);
            // On failure the partial result and the graph are disposed. On success the graph is
            // kept, since it is not disposed anywhere in this method once the document is
            // returned.
            if (threw) {
                Disposable.Utilities.dispose(doc);
                Disposable.Utilities.dispose(fsGraph);
            }
            if (fsGraphDoc != null) {
                // Page disposal is turned off first, so the pages appended into doc survive when
                // the temporary document is disposed.
                fsGraphDoc.setDisposePages(false);
                fsGraphDoc.dispose();
            }
            if (gPromsLangDoc != null) {
                gPromsLangDoc.setDisposePages(false);
                gPromsLangDoc.dispose();
            }
        }
    }
}

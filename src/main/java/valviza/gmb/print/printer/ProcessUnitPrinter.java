/*
 * Builds a process unit's print document from up to two parts, its flowsheet topology and its
 * reports. Each part is included only when the print filter selects that tab and the unit has
 * something printable there. Creation runs off the event dispatch thread. Each step that builds or
 * reads Swing components (the topology graph, and each report panel and its HTML) is handed to
 * PSESwingUtilities, and its result is passed back through an AtomicReference.
 */
package valviza.gmb.print.printer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import valviza.casekit.models.ProcessUnit;
import valviza.casekit.views.CaseFlowsheetPanel;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsGraphModel;
import valviza.gmb.print.PrintEntityViewMap;
import valviza.gpparser.NullParseFailedExceptionHandler;
import valviza.gpromskit.unitspec.ReportPanel;
import valviza.util.gui.PSESwingUtilities;

class ProcessUnitPrinter extends GrainPrinter<ProcessUnit> {

  ProcessUnitPrinter(ProcessUnit object) {
    super(object);
  }

  @Override
  protected boolean mustBeCalledFromTheEventDispatchThread() {
    return false;
  }

  @Override
  public PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    PrintDocument doc = createBlankDocument(printSettings);
    List<String> selectedItems = getSelectedItems(printSettings);

    if (mustPrintTopology(selectedItems)) {
      // When the page setup asks each entity to begin on a new page, the topology is appended with
      // merge false; otherwise it is merged into the blank document.
      boolean merge = !printSettings.getPageSetup().isBeginEntityOnNewPage();
      doc.appendAndDispose(createTopologyPrintDocument(printSettings), merge);
    }

    if (mustPrintReports(selectedItems)) {
      doc.appendAndDispose(createMultiReportsPrintDocument(printSettings), false);
    }

    return doc;
  }

  private List<String> getSelectedItems(PrintSettings printSettings) {
    return printSettings.getPrintFilter().getSelectedItems(getObject());
  }

  private boolean mustPrintTopology(List<String> selectedItems) {
    String topologyTabName = getTabName(GrainTab.TOPOLOGY);
    // A null selection list means there is no filter, so every tab counts as selected; the unit
    // must also have a printable topology. For example, a filter listing only the reports tab
    // skips the topology here.
    return (selectedItems == null || selectedItems.contains(topologyTabName)) && PrintEntityViewMap.hasPrintableTopology(getObject());
  }

  private boolean mustPrintReports(List<String> selectedItems) {
    String reportsTabName = getTabName(GrainTab.REPORTS);
    return (selectedItems == null || selectedItems.contains(reportsTabName)) && PrintEntityViewMap.hasPrintableReports(getObject());
  }

  private PrintDocument createTopologyPrintDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    FsGraph fsGraph = createPrintableTopologySafely();
    PrintDocument doc = new FsGraphPrinter(fsGraph).createDocument(printSettings);
    doc.addInfo("entity view", getTabName(GrainTab.TOPOLOGY));
    return doc;
  }

  private FsGraph createPrintableTopologySafely() {
    // The holder carries the graph out of the anonymous Runnable, which can only capture final
    // locals. AtomicReference also makes the value set on the other thread visible to this one.
    final AtomicReference<FsGraph> fsGraphHolder = new AtomicReference<FsGraph>();
    PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
      @Override
      public void run() {
        fsGraphHolder.set(createPrintableTopology(getObject()));
      }
    });

    return fsGraphHolder.get();
  }

  private static FsGraph createPrintableTopology(ProcessUnit unit) {
    // Building the graph touches Swing components, so the assert requires that callers route this
    // through the event dispatch thread.
    assert SwingUtilities.isEventDispatchThread();
    FsGraph fsGraph = FsGraph.create(new FsGraphModel(unit.getModelEntity()),
            new CaseFlowsheetPanel.CaseViewFactory(unit),
            new NullParseFailedExceptionHandler());
    // The graph is not placed in any container here, so its size is set explicitly from its
    // preferred size before printing.
    fsGraph.setSize(fsGraph.getPreferredSize());
    return fsGraph;
  }

  private PrintDocument createMultiReportsPrintDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    PrintDocument doc = createBlankDocument(printSettings);
    // Each report index from zero up to the report count becomes its own document, appended with
    // merge false, unlike the topology, whose merge flag follows the page setup.
    for (int i = 0; i < getObject().getReports().size(); i++) {
      PrintDocument reportDoc = createSingleReportPrintDocument(printSettings, i);
      boolean merge = false;
      doc.appendAndDispose(reportDoc, merge);
    }

    doc.addInfo("entity view", getTabName(GrainTab.REPORTS));
    return doc;
  }

  private PrintDocument createSingleReportPrintDocument(PrintSettings printSettings, int reportIndex) throws CreateDocumentFailedException, InterruptedException {
    ReportPanel reportPanel = createReportPanelSafely(reportIndex);
    reportPanel.updateHTMLNow();
    HTMLDocument html = getHTMLSafely(reportPanel);
    PrintDocument reportDoc = new HTMLDocumentPrinter(html).createDocument(printSettings);
    // The panel is detached only after the print document has been built from its HTML; the detach
    // itself may run later on the event dispatch thread.
    disposeReportPanelSafely(reportPanel);

    return reportDoc;
  }

  private ReportPanel createReportPanelSafely(final int reportIndex) {
    final AtomicReference<ReportPanel> reportPanelHolder = new AtomicReference<ReportPanel>();
    PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
      @Override
      public void run() {
        ReportPanel reportPanel = new ReportPanel(getObject());
        reportPanel.setSelectedReport(reportIndex);
        reportPanelHolder.set(reportPanel);
      }
    });
    return reportPanelHolder.get();
  }

  private HTMLDocument getHTMLSafely(ReportPanel reportPanel) {
    final AtomicReference<HTMLDocument> htmlHolder = new AtomicReference<HTMLDocument>();
    // The holder only lets the Runnable reach the panel; the cast below relies on the panel's HTML
    // pane holding an HTMLDocument.
    final AtomicReference<ReportPanel> reportPanelHolder = new AtomicReference<ReportPanel>(reportPanel);
    PSESwingUtilities.invokeAndWaitNoInterrupted(new Runnable() {
      @Override
      public void run() {
        htmlHolder.set((HTMLDocument) reportPanelHolder.get().getHTMLPane().getDocument());
      }
    });
    return htmlHolder.get();
  }

  private void disposeReportPanelSafely(ReportPanel reportPanel) {
    final AtomicReference<ReportPanel> reportPanelHolder = new AtomicReference<ReportPanel>(reportPanel);
    PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
      @Override
      public void run() {
        reportPanelHolder.get().detach();
      }
    });
  }

}

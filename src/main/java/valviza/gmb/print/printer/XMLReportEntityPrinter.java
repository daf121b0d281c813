/*
 * Prints an XML report entity. ReportFactory converts the entity's document text to HTML, which is
 * loaded into a new XMLReportView. The view's HTML document is then printed through
 * HTMLDocumentPrinter.
 */
package valviza.gmb.print.printer;

import java.io.Reader;

import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.gpromskit.models.XMLReportEntity;
import valviza.gpromskit.views.XMLReportView;
import valviza.util.Debug;
import valviza.util.gui.DocumentReader;
import valviza.util.xml.ReportFactory;

class XMLReportEntityPrinter extends GrainPrinter<XMLReportEntity> {

  XMLReportEntityPrinter(XMLReportEntity object) {
    super(object);
  }

  @Override
  public PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    XMLReportEntity entity = getObject();
    XMLReportView view = new XMLReportView(getObject());
    try {
      Reader reader = new DocumentReader(entity.getDocument());
      String text = new ReportFactory(reader).convert();
      view.setContents("text/html", text);
    }
    catch (ReportFactory.XMLConversionException ex) {
      Debug.caught(ex);
    }

    final JTextPane display = view.getDisplay();
    // The cast relies on the display's document being an HTMLDocument.
    HTMLDocument html = (HTMLDocument) display.getDocument();
    PrintDocument doc = new HTMLDocumentPrinter(html).createDocument(printSettings);
    doc.addInfo("entity view", getTabName(GrainTab.REPORT));

    return doc;
  }

}

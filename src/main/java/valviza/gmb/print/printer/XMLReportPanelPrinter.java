/*
 * Produces no document itself, because doCreateDocument throws UnsupportedOperationException;
 * selection is redirected from the panel to the panel's entity.
 */
package valviza.gmb.print.printer;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.print.exception.CreateDocumentFailedException;
import valviza.gpromskit.views.XMLReportPanel;

class XMLReportPanelPrinter extends ObjectPrinter<XMLReportPanel> {

  XMLReportPanelPrinter(XMLReportPanel object) {
    super(object);
  }

  @Override
  protected PrintDocument doCreateDocument(PrintSettings printSettings) throws CreateDocumentFailedException, InterruptedException {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public Object getObjectToSelect(){
    return getObject().getEntity();
  }

}

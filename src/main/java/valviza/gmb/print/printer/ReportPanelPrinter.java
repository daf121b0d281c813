/*
 * Produces no document of its own, because doCreateDocument throws UnsupportedOperationException.
 * It only redirects selection to the panel's process unit and to that unit's reports tab, whose
 * name comes from GrainTabResourceLocator.
 */
package valviza.gmb.print.printer;

import java.util.Collections;
import java.util.Set;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.gpromskit.unitspec.ReportPanel;

class ReportPanelPrinter extends ObjectPrinter<ReportPanel> {

  ReportPanelPrinter(ReportPanel object) {
    super(object);
  }

  @Override
  protected PrintDocument doCreateDocument(PrintSettings printSettings) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Set<String> getViewsToSelect() {
    String tabName = GrainTabResourceLocator.get().getTabName(getObject().getProcessUnit(), GrainTab.REPORTS);
    // Exactly one view name is returned, in an immutable set.
    return Collections.singleton(tabName);
  }

  @Override
  public Object getObjectToSelect() {
    return getObject().getProcessUnit();
  }

}

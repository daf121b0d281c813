/*
 * Produces no document itself, because doCreateDocument throws UnsupportedOperationException.
 * Instead it redirects selection to the panel's document entity and to that entity's language tab,
 * whose name is looked up through GrainTabResourceLocator.
 */
package valviza.gmb.print.printer;

import java.util.Collections;
import java.util.Set;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.commonkit.views.TextEditorPanel;

class TextEditorPanelPrinter extends ObjectPrinter<TextEditorPanel> {

  TextEditorPanelPrinter(TextEditorPanel object) {
    super(object);
  }

  @Override
  protected PrintDocument doCreateDocument(PrintSettings printSettings) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Set<String> getViewsToSelect() {
    String tabName = GrainTabResourceLocator.get().getTabName(getObject().getDocumentEntity(), GrainTab.LANGUAGE);
    // The returned set is immutable and holds just this one tab name.
    return Collections.singleton(tabName);
  }

  @Override
  public Object getObjectToSelect() {
    return getObject().getDocumentEntity();
  }

}

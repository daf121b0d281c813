/*
 * Produces no document of its own, because doCreateDocument throws UnsupportedOperationException.
 * It only supplies the objects to select: the direct children of the panel's group, copied from
 * their enumeration into an array in the same order.
 */
package valviza.gmb.print.printer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import valviza.commonkit.print.ObjectPrinter;
import valviza.commonkit.print.PrintDocument;
import valviza.commonkit.print.PrintSettings;
import valviza.gpromskit.views.variabletypes.VariableTypesView;

class VariableTypesTablePanelPrinter extends ObjectPrinter<VariableTypesView.VariableTypesTablePanel> {

  VariableTypesTablePanelPrinter(VariableTypesView.VariableTypesTablePanel object) {
    super(object);
  }

  @Override
  protected PrintDocument doCreateDocument(PrintSettings printSettings) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public Object[] getObjectsToSelect(){
    Enumeration<?> en = getObject().getGroup().children();
    List<Object> list = new ArrayList<Object>();
    while(en.hasMoreElements()){
      list.add(en.nextElement());
    }
    return list.toArray(new Object[list.size()]);
  }

}

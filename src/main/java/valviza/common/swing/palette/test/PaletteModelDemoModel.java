/*
 * Supplies a fixed palette model of two PaletteGroupDemoModel groups, one with five items and one
 * with four, all using the same icon resource. Both groups are built in the constructor and
 * exposed by position through getSize and getElementAt. No code here changes the list afterwards.
 */
package valviza.common.swing.palette.test;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataListener;

import valviza.common.swing.palette.AbstractPaletteModel;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.PaletteSupportingView;

public class PaletteModelDemoModel extends AbstractPaletteModel<Object>  {

    /**
     * Group order is insertion order: index 0 is the five-item sample group, and index 1 is the
     * composite-task group.
     */
    List<PaletteGroup> groups = new ArrayList<PaletteGroup>();
    
    public PaletteModelDemoModel() {
        PaletteGroupDemoModel model = new PaletteGroupDemoModel("Sample Palette Group Name");
        model.AddNewItem("Heater", "Something that makes stuff hotter", "valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Pump","Something that moves stuff around by compression.","valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Beer","mmmmmmmmm BEER ;-)","valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Something Very Strange That Looks Out of Place","What can I say I needed a long item Name.","valviza/gpromskit/resources/TopAlign.png");
        model.AddNewItem("Dohnuts","mmmmmmmmm DOHNUTS ;-)","valviza/gpromskit/resources/TopAlign.png");
        groups.add(model);
        
        // Its long item names and descriptions give a group whose text runs much wider than the
        // first group's.
        PaletteGroupDemoModel model2 = new PaletteGroupDemoModel("Composite Tasks");
        model2.AddNewItem("insert a sequence of actions ( SEQUENCE )", "As it says a SEQUENCE", "valviza/gpromskit/resources/TopAlign.png");
        model2.AddNewItem("start a set of parallel actions ( PARALELL )","Again the name says it all.","valviza/gpromskit/resources/TopAlign.png");
        model2.AddNewItem("repeat a set of actions in a loop while an expression is true ( WHILE )","Yes this is a case for text wrapping ...... Oh boy hadnt considered this one ..... Doh !","valviza/gpromskit/resources/TopAlign.png");
        model2.AddNewItem("perform an action conditionally ( IF )","IF IF IF , thats all I hear ...... ","valviza/gpromskit/resources/TopAlign.png");
        groups.add(model2);
    }
    

    @Override
    public int getSize() {
        // Returns 2 once the constructor finishes, unless other code in this package adds to the
        // package-private list.
        return groups.size();
    }

    @Override
    public PaletteGroup getElementAt(int index) {
        // Valid indices are 0 and 1 here; any other index throws IndexOutOfBoundsException from
        // the list.
        return groups.get(index);
    }

    @Override
    public void setBaseView(PaletteSupportingView<Object> view) {
    }

    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }
    
}

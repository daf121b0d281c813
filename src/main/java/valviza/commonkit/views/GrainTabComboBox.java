/*
 * A combo box of the tabs for one grain class, displayed by tab name through
 * GrainTabListCellRenderer. The one-argument constructor takes the tab list from
 * GrainTabResourceLocator, and getSelectedItem returns a GrainTab.
 */
package valviza.commonkit.views;

import java.util.List;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.util.gui.PSEComboBox;

public class GrainTabComboBox extends PSEComboBox
{
    public GrainTabComboBox(Class<? extends Grain> grainClass)
    {
        this(grainClass, GrainTabResourceLocator.get().getTabList(grainClass));
    }

    public GrainTabComboBox(Class<? extends Grain> grainClass, List<GrainTab> tabs)
    {
        super(tabs.toArray(new GrainTab[tabs.size()]));
        setRenderer(new GrainTabListCellRenderer(grainClass));
    }

    @Override
    public GrainTab getSelectedItem()
    {
        return (GrainTab) super.getSelectedItem();
    }
}

package valviza.commonkit.views;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;

/**
 * ListCellRenderer implementation for GrainTabs.  This sets the text of the
 * renderer component to the name (display) of the tab that is given as value.
 */
public class GrainTabListCellRenderer extends DefaultListCellRenderer
{
    private Class<? extends Grain> m_GrainClass;

    public GrainTabListCellRenderer(Class<? extends Grain> grainClass)
    {
        super();
        m_GrainClass = grainClass;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The value is converted to a GrainTab and its display name for this grain class is passed
        // on, so the superclass shows that name rather than the value itself.
        GrainTab tab = GrainTab.convertObjectToGrainTab(value);
        String tabName = GrainTabResourceLocator.get().getTabName(m_GrainClass, tab);
        return super.getListCellRendererComponent(list, tabName, index, isSelected, cellHasFocus);
    }
}

package valviza.commonkit.views;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.GrainTabResourceLocator;
import valviza.util.gui.ComboBoxTableCellRenderer;

public class GrainTabTableCellRenderer extends ComboBoxTableCellRenderer
{
    private Class<? extends Grain> m_GrainClass;

    public GrainTabTableCellRenderer(Class<? extends Grain> grainClass)
    {
        super();
        m_GrainClass = grainClass;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        GrainTab tab = GrainTab.convertObjectToGrainTab(value);
        // if the value refers to a tab that is not valid for this grain class,
        // just take the first tab in the list.
        List<GrainTab> tabList = GrainTabResourceLocator.get().getTabList(m_GrainClass);
        if (!tabList.contains(tab))
        {
            // This needs a non-empty tab list for the class. Only the displayed text falls back to
            // the first tab; the table's value is unchanged.
            tab = tabList.get(0);
        }

        // The name is looked up for the grain class given at construction, so each renderer serves
        // a single class.
        String tabName = GrainTabResourceLocator.get().getTabName(m_GrainClass, tab);

        // getTableCellRendererComponent will set the text, already
        return super.getTableCellRendererComponent(table, tabName, isSelected, hasFocus, row, column);
    }
}

package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.PathToMia;
import valviza.gpromskit.unitspec.UnitSpecUtils;
import valviza.util.gui.GuiUtilities;

/**
 * Shows resolvable MIA paths by their compact label; unresolved, unselected paths are drawn dark
 * grey.
 */
public class MiaTableCellRenderer extends GuiUtilities.TruncateInMiddleRenderer
{
    private final ProcessProvider m_ProcessProvider;

    /**
     * Constructor
     * 
     * @param processProvider The process provider
     */
    public MiaTableCellRenderer(ProcessProvider processProvider)
    {
        m_ProcessProvider = Preconditions.checkNotNull(processProvider);
    }

    /* (non-Javadoc)
     * @see valviza.util.gui.GuiUtilities.TruncateInMiddleRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        PathToMia unitMia = getUnitAndMia(value);

        if (!isSelected && unitMia == null)
        {
            // Highlight any unresolved paths
            setForeground(Color.DARK_GRAY);
        }

        Component renderer = super.getTableCellRendererComponent(table,
                                                                 value,
                                                                 isSelected,
                                                                 hasFocus,
                                                                 row,
                                                                 column);
        if (unitMia != null)
        {
            // Set after the superclass call so the compact label replaces the text taken from the
            // value.
            setText(unitMia.getCompactLabel((BaseModelEntity) m_ProcessProvider.getRootEntity()));
        }
        return renderer;
    }

    /**
     * Gets the path to mia for the given value if one exists, else NULL
     * 
     * @param value The value containing the possible MIA
     * @return The path to MIA
     */
    private PathToMia getUnitAndMia(Object value)
    {
        // A null cell value is searched as a null path.
        String path = value == null ? null : value.toString();
        return PathToMia.searchForMatchingMia((BaseModelEntity) m_ProcessProvider.getRootEntity(),
                                              path);
    }

    /**
     * Returns a tooltip representing the value or a tooltip stating that the mia doesn't exist
     * 
     * @param value The value
     * @return a tool-tip
     */
    public String getErrorFreeToolTip(Object value)
    {
        PathToMia unitMia = getUnitAndMia(value);
        // Unlike the renderer method, value must not be null here, or toString throws
        // NullPointerException.
        return UnitSpecUtils.getMiaTooltipIfMiaElseLanguage(value.toString(),
                                                            unitMia,
                                                            m_ProcessProvider);
    }
}

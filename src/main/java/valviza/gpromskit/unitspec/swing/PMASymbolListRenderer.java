/*
 * Renders list cells so that a PMAReference shows as its id, with the icon the SymbolIconProvider
 * returns for that reference. Any other value falls back to the plain DefaultListCellRenderer
 * rendering.
 */
package valviza.gpromskit.unitspec.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each PMAReference of a list by its id, with the icon its provider gives for it.
 */
public class PMASymbolListRenderer extends DefaultListCellRenderer
{
    private final SymbolIconProvider m_IconProvider;

    public PMASymbolListRenderer( SymbolIconProvider iconProvider )
    {
        m_IconProvider = iconProvider;
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
        if ( value instanceof PMAReference )
        {
            PMAReference ref = (PMAReference)value;
            // The id is passed on instead of the reference, so the default code takes the label
            // text from the id.
            super.getListCellRendererComponent( list, ref.getID(), index, isSelected, cellHasFocus );
            setIconTextGap( 4 );
            // Set after the call above, which clears the icon for a text value.
            setIcon( m_IconProvider.getIcon( ref ) );
            return this;
        }
        // For other values the text and icon come from DefaultListCellRenderer alone, though an
        // icon text gap of 4 set for an earlier cell stays on this shared component.
        return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    }
}

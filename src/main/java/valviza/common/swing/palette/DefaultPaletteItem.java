package valviza.common.swing.palette;

import java.awt.datatransfer.Transferable;

import valviza.util.gui.ResizableIcon;

/**
 * Implementation of a palette item which is defined only by name, description,
 * transferable and icon.  Uninstalling it does nothing.
 *
 */
public class DefaultPaletteItem extends AbstractPaletteItem {

    // The name of the item, unique or not, defined by extending classes.
    private final String m_Name;
    // A description about the usage of the element.
    private final String m_Description;
    // The transferable associated with this element
    private final Transferable m_Transferable;
    // The icon associated with this item.
    private final ResizableIcon m_Icon;

    /**
     * Creates a new item with the given name, description, transferable
     * and icon.
     *
     * @param name The name of the item ,unique or not.
     * @param description A description about the usage of the element.
     * @param transferable The transferable associated with this element.
     * @param icon The icon associated with this item.
     */
    public DefaultPaletteItem(String name, String description, Transferable transferable, ResizableIcon icon) {
        // All four values are fixed at construction and stored as given. Since they never change,
        // no name, description or icon events are ever fired.
        m_Name = name;
        m_Description = description;
        m_Transferable = transferable;
        m_Icon = icon;
    }

    @Override
    public void uninstall() {
        // No-op
    }

    @Override
    public String getName() {
        return m_Name;
    }

    @Override
    public String getDescription() {
        return m_Description;
    }

    @Override
    public Transferable getTransferable() {
        // The stored instance is returned as is, so every caller receives the same Transferable.
        return m_Transferable;
    }

    @Override
    public ResizableIcon getIcon() {
        return m_Icon;
    }
}

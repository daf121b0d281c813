package valviza.common.swing.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of a palette model only providing the ability to add elements.
 * Adding of groups needs to be provided by the extending classes.
 *
 */
public class DefaultPaletteGroup extends AbstractPaletteGroup {

    // The title of this model.
    private final String m_Title;
    private List<PaletteItem> m_PaletteItems;

    /**
     * Initializes the model with the title.
     *
     * @param title The title of the model.
     */
    public DefaultPaletteGroup(String title) {
        m_Title = title;
        m_PaletteItems = new ArrayList<PaletteItem>();
    }

    @Override
    public String getTitle() {
        return m_Title;
    }

    @Override
    public List<PaletteItem> getPaletteItems() {
        // This is a read-only view of the live list. Later additions show through it, but callers
        // cannot modify it.
        return Collections.unmodifiableList(m_PaletteItems);
    }

    @Override
    public PaletteItem getElementAt(int location) {
        // An out-of-range location throws IndexOutOfBoundsException from the list.
        return m_PaletteItems.get(location);
    }

    @Override
    public int getSize() {
        return m_PaletteItems.size();
    }

    @Override
    public int indexOf(PaletteItem item) {
        return m_PaletteItems.indexOf(item);
    }

    protected void addPaletteItem(PaletteItem newItem) {
        // This appends without firing ListDataListener events and without checking for duplicates.
        m_PaletteItems.add(newItem);
    }
}

/*
 * Backs a palette group with a plain list of items, each a SimplePaletteItem holding a name, a
 * description and a classpath icon path. AddNewItem appends to the list, and the
 * AbstractPaletteGroup accessors read size, elements and indices straight from it. The collapsed
 * flag is kept here, and a notification goes out through fireExpansionChange only when the flag
 * actually changes. Each item hands out a fresh Transferable whose data is the item's name, and it
 * loads its icon from the class loader on every request.
 */
package valviza.common.swing.palette.test;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import valviza.common.swing.palette.AbstractPaletteGroup;
import valviza.common.swing.palette.AbstractPaletteItem;
import valviza.common.swing.palette.PaletteItem;
import valviza.util.gui.CachedIcon;

public class PaletteGroupDemoModel extends AbstractPaletteGroup { 

    /**
     * Holds items in insertion order. Duplicates are allowed because nothing checks before adding.
     */
    public ArrayList<PaletteItem> m_List = new ArrayList<PaletteItem>();
    private final String m_Title;
    /**
     * Starts false, so a new group is expanded.
     */
    private boolean m_Collapsed;

    public PaletteGroupDemoModel(String title) {
        m_Title = title;
        m_Collapsed = false;
    }

    @Override
    public List<PaletteItem> getPaletteItems() {
        // Returns an unmodifiable view over the live list. Later AddNewItem calls show up in it,
        // but callers cannot add or remove through it.
        return Collections.unmodifiableList(m_List);
    }

    @Override
    public PaletteItem getElementAt(int location) {
        // There is no bounds check here; an index outside 0 to getSize()-1 throws
        // IndexOutOfBoundsException from the list.
        return m_List.get(location);
    }

    @Override
    public int getSize() {
        return m_List.size();
    }

    @Override
    public int indexOf(PaletteItem item) {
        // Matches by equals. It returns -1 for an item not in this group, and the first position
        // if an equal item was added twice.
        return m_List.indexOf(item);
    }

    @Override
    public String getTitle() {
        return m_Title;
    }

    public SimplePaletteItem AddNewItem(String name, String description, String iconResource) {
        SimplePaletteItem newItem = new SimplePaletteItem(name, description, iconResource);
        m_List.add(newItem);
        return newItem;
    }

    @Override
    public void setCollapsed(boolean collapsedState) {
        // Setting the current value again returns quietly with no event. On a change, the first
        // argument is the opposite of the new state, which is the previous state; for example,
        // collapsing an expanded group passes false, then true.
        if (collapsedState != m_Collapsed) {
            m_Collapsed = collapsedState;
            fireExpansionChange(!collapsedState, collapsedState);
        }
    }

    @Override
    public boolean isCollapsed() {
        return m_Collapsed;
    }

    public static final class SimplePaletteItem extends AbstractPaletteItem {

        private final String m_Name;
        private final String m_Description;
        private final String m_IconResource;

        protected SimplePaletteItem(String name, String description, String iconResource) {
            m_Name = name;
            m_Description = description;
            m_IconResource = iconResource;
        }

        @Override
        public void uninstall() {
            throw new UnsupportedOperationException("Not supported yet.");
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
            return new Transferable() {

                @Override
                public DataFlavor[] getTransferDataFlavors() {
                    DataFlavor[] flavors = new DataFlavor[1];
                    try {
                        flavors[0] = new DataFlavor("text/plain");
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(PaletteGroupDemoModel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    return flavors;
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return true;
                }

                @Override
                public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                    // Returns the item's name whatever flavor is requested.
                    return getName();
                }
            };
        }

        @Override
        public CachedIcon getIcon() {
            // ClassLoader lookups take a path without a leading slash. The path is resolved again
            // on each call, and a missing resource yields a null URL.
            URL url = getClass().getClassLoader().getResource(m_IconResource);
            return CachedIcon.createFromURL(url);

        }
    }
}

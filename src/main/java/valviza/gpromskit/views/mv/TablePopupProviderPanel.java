/*
 * Popup provider for the simple table view that adjusts the inherited menu each time it is
 * requested. When the delete-column option is on, the delete item is relabelled "Delete row";
 * otherwise the delete-column item is removed from the menu.
 */
package valviza.gpromskit.views.mv;

import com.google.common.collect.Iterables;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import valviza.commonkit.views.PopupProviderPanel;

/**
 * Provides a popup menu panel for simple tables. The "delete column" menu item
 * is only shown when enabled, in which case the delete item is labelled
 * "Delete row".
 *
 */
public class TablePopupProviderPanel extends PopupProviderPanel {
    private boolean m_ShowDeleteColumn = false;
    
    public TablePopupProviderPanel() {
        super("simpletableview");
    }

    public TablePopupProviderPanel(LayoutManager mgr) {
        super("simpletableview", mgr);
    }    
    
    public void setShowsDeleteColumnMenuItem(boolean show) {
        m_ShowDeleteColumn = show;
    }

    @Override
    public JPopupMenu getComponentPopupMenu() {
        JPopupMenu popupMenu = super.getComponentPopupMenu();
        if (popupMenu == null) {
            return null;
        }
        // Items are matched by the string stored under Action.DEFAULT on their action. The loop
        // runs over a copy of the component array, so removing an item from the menu does not
        // disturb the iteration.
        List<Component> components = Arrays.asList(popupMenu.getComponents());
        for (JMenuItem mi : Iterables.filter(components, JMenuItem.class)) {
            Object actionName = mi.getAction().getValue(Action.DEFAULT);
            if (m_ShowDeleteColumn) {
                if ("editDelete".equals(actionName)) {
                    mi.setText("Delete row");
                }
            } else {
                if ("editDeleteColumn".equals(actionName)) {
                    popupMenu.remove(mi);
                }
            }
        }
        return popupMenu;
    }
}

/*
 * Lays out a palette pane as a vertical stack of group components, one JPaletteGroup per element
 * of the pane's PaletteModel. The groups are kept in m_PaletteGroups in the same order as the
 * pane's children. installUI sets a stacking layout and an empty border, then registers one
 * handler for both pane property changes and model list events. The handler rebuilds every group
 * when the model is replaced or its contents change, and it inserts or removes single groups by
 * index for interval events.
 */
package valviza.common.swing.palette.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;

import valviza.common.swing.palette.JPaletteGroup;
import valviza.common.swing.palette.JPalettePane;
import valviza.common.swing.palette.PaletteGroup;
import valviza.common.swing.palette.PaletteModel;
import valviza.common.swing.palette.plaf.PalettePaneUI;

public class BasicPalettePaneUI extends PalettePaneUI {

    /**
     * Set by installUI and cleared at the end of uninstallUI; the handler and the group helpers
     * all read it.
     */
    protected JPalettePane m_PalettePane;
      
    private PalettePaneHandler m_Handler;
    private PropertyChangeListener m_PropertyChangeListener;
    /**
     * Kept so the exact listener added to a model can be removed from it later, including when the
     * pane's model is swapped.
     */
    private ListDataListener m_ListDataListener;
    
    public static ComponentUI createUI(JComponent c) {
        return new BasicPalettePaneUI();
    }   

    @Override
    public void installUI(JComponent comp) {
        super.installUI(comp);
        final int BORDER_GAP = 3;

        m_PalettePane = (JPalettePane)comp;
        m_PalettePane.setLayout(createLayoutManager());
        // Leaves 3 pixels on the top, left and right, and none at the bottom.
        m_PalettePane.setBorder(BorderFactory.createEmptyBorder(
            BORDER_GAP, BORDER_GAP, 0, BORDER_GAP));
        m_PalettePane.setOpaque(true);
        installDefaults();
        installListeners();
        installComponents();
    }
    
    @Override
    public void uninstallUI(JComponent c) {
        // Groups are removed before the listeners. m_PalettePane is cleared last because every
        // uninstall step reads it.
        super.uninstallUI(c);
        uninstallComponents();
        uninstallListeners();
        uninstallDefaults();
        m_PalettePane.setBorder(null);
        m_PalettePane.setLayout(null);
        m_PalettePane = null;
    }

    protected LayoutManager createLayoutManager() {
        return new PalettePaneLayout();
    }
    
    protected void installDefaults() {
        // None currently
    }

    protected void installListeners() {
        m_PropertyChangeListener = createPropertyChangeListener();
        m_PalettePane.addPropertyChangeListener(m_PropertyChangeListener);
        PaletteModel<?> model = m_PalettePane.getModel();
        m_ListDataListener = createListDataListener();
        // The model may be null, in which case only the pane listener is attached; a later "model"
        // change adds the list listener to the new model.
        if (model != null) model.addListDataListener(m_ListDataListener);
    }

    protected PropertyChangeListener createPropertyChangeListener() {
        return getHandler();
    }
    
    protected ListDataListener createListDataListener() {
        return getHandler();
    }
    
    private PalettePaneHandler getHandler() {
        if (m_Handler == null) {
            m_Handler = new PalettePaneHandler();
        }
        return m_Handler;
    }
    
    /**
     * A single instance receives both the pane's property events and the model's list events.
     */
    private class PalettePaneHandler 
        implements PropertyChangeListener, ListDataListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Moves the list listener from the old model to the new one, then drops every group
            // and builds fresh ones from the new model.
            if ("model".equals(evt.getPropertyName())) {
                PaletteModel oldModel = (PaletteModel)evt.getOldValue();
                PaletteModel newModel = (PaletteModel)evt.getNewValue();
                if (oldModel != null) {
                    oldModel.removeListDataListener(m_ListDataListener);
                } 

                if (newModel != null) {
                    newModel.addListDataListener(m_ListDataListener);
                }            
                
                uninstallGroups();
                installGroups();
                m_PalettePane.revalidate();
                m_PalettePane.repaint();
            }
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            uninstallGroups();
            installGroups();
            m_PalettePane.repaint();
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            // Inserts one group per index from index0 to index1 inclusive, in ascending order, so
            // each one lands at its model index: indices 2..3 insert at 2 and then at 3.
            for(int addIndex = e.getIndex0(); addIndex <= e.getIndex1(); ++addIndex) {
                installGroupComponentAt(new JPaletteGroup(
                    m_PalettePane.getModel().getElementAt(addIndex),
                    m_PalettePane.getDisplayOptions()
                ),addIndex);
            }
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            // Walks from index1 down to index0, so removing a group does not shift the groups
            // still to be removed: removing 1..2 drops index 2 and then index 1. This relies on
            // m_PaletteGroups matching the model's order.
            for(int removeIndex = e.getIndex1(); removeIndex >= e.getIndex0(); --removeIndex) {
                uninstallGroupComponent(m_PaletteGroups.get(removeIndex));
            }
        }
    }
    
    protected void uninstallComponents() {
        uninstallGroups();
    }
    
    protected void uninstallListeners() {
        m_PalettePane.removePropertyChangeListener(m_PropertyChangeListener);
        PaletteModel model = m_PalettePane.getModel();
        if (model != null) model.removeListDataListener(m_ListDataListener);
        m_PropertyChangeListener = null;
        m_ListDataListener = null;
        m_Handler = null;
    }

    protected void uninstallDefaults() {
        // None currently
    }
    
    /**
     * Mirrors the pane's children in order, so index i holds the component for model element i,
     * which the interval handlers depend on.
     */
    private List<JPaletteGroup> m_PaletteGroups = new ArrayList<JPaletteGroup>();
    
    protected void installComponents() {
        installGroups();
    }
    
    private void installGroups() {
        PaletteModel<?> pModel = m_PalettePane.getModel();
        // With no model, the pane is left without groups.
        if (pModel == null) return;
        
        for(int groupIndex = 0; groupIndex < pModel.getSize(); ++groupIndex) {
            PaletteGroup group = pModel.getElementAt(groupIndex);
            installGroupComponent(new JPaletteGroup(
                group, m_PalettePane.getDisplayOptions()));
        }
    }
    
    private void installGroupComponent(JPaletteGroup paletteGroupComponent) {
        installGroupComponentAt(paletteGroupComponent, m_PaletteGroups.size());
    }
    
    /**
     * Clears the group's selection, then inserts it at the same index in both the list and the
     * pane to keep them aligned. Each call revalidates and repaints, so installing n groups does
     * this n times.
     */
    private void installGroupComponentAt(JPaletteGroup paletteGroupComponent, int index) {
        paletteGroupComponent.getDataModel().clearSelectedIndex();
        m_PaletteGroups.add(index, paletteGroupComponent);
        m_PalettePane.add(paletteGroupComponent, index);
        
        m_PalettePane.revalidate();
        m_PalettePane.repaint();
    }
    
    private void uninstallGroups() {
        // Removes from the end, so earlier indices stay valid while the loop runs.
        for(int pgi = m_PaletteGroups.size() - 1; pgi >= 0; --pgi) {
            uninstallGroupComponent(m_PaletteGroups.get(pgi));
        }
    }
    
    /**
     * The group is removed from the list by equality rather than by index. Once detached, it is
     * given PaletteGroup.EMPTY_PALETTE_GROUP as its data model.
     */
    private void uninstallGroupComponent(JPaletteGroup paletteGroupComponent) {
        m_PaletteGroups.remove(paletteGroupComponent);
        m_PalettePane.remove(paletteGroupComponent);
        paletteGroupComponent.setDataModel(PaletteGroup.EMPTY_PALETTE_GROUP);
        
        m_PalettePane.revalidate();
        m_PalettePane.repaint();
    }
    
    // Stacks the visible groups vertically, separated by a fixed gap
    protected static class PalettePaneLayout implements LayoutManager {

        @Override
        public void	addLayoutComponent(String name, Component comp) {
            // No need for implementation
        }

        @Override
        // Component dependencies cleaned up during uninstallComponents()
        // No specific clean up required.
        public void removeLayoutComponent(Component comp) {
            // No need for implementation
        }

        /**
         * Width is the widest visible child, and height is the sum of the visible heights plus
         * LAYOUT_GAP between each pair, with insets added to both. For example, children 50 and 80
         * high with the 3-pixel top border give 50+80+10+3 = 143.
         */
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            JPalettePane jpp = (JPalettePane)parent;
            int preferredWidth = 0;
            int preferredHeight = 0;
            int visible = 0;
            
            for(Component component : jpp.getComponents()) {
                if (component.isVisible()) {
                    Dimension prefCompSize = component.getPreferredSize();
                    preferredWidth = Math.max(preferredWidth, prefCompSize.width);
                    preferredHeight += prefCompSize.height;
                    visible ++;
                }
            }

            if (visible > 0) {
                preferredHeight += (visible - 1) * LAYOUT_GAP;
            }
            Insets inset = jpp.getInsets();

            preferredWidth += (inset.left + inset.right);
            preferredHeight += (inset.top + inset.bottom);

            return new Dimension(preferredWidth, preferredHeight);
        }

        /**
         * Same sums as preferredLayoutSize but over minimum sizes; with no visible children the
         * result is the insets alone.
         */
        @Override
        public Dimension minimumLayoutSize(Container parent) {
            JPalettePane jpp = (JPalettePane)parent;
            int minWidth = 0;
            int minHeight = 0;
            int visible = 0;
            
            for(Component component : jpp.getComponents()) {
                if (component.isVisible()) {
                    Dimension minCompSize = component.getMinimumSize();
                    minWidth = Math.max(minWidth, minCompSize.width);
                    minHeight += minCompSize.height;
                    visible ++;
                }
            }

            if (visible > 0) {
                minHeight += (visible - 1) * LAYOUT_GAP;
            }
            Insets inset = jpp.getInsets();

            minWidth += (inset.left + inset.right);
            minHeight += (inset.top + inset.bottom);

            return new Dimension(minWidth, minHeight);
        }

        /**
         * Every visible child gets the full inner width and its preferred height, placed below the
         * previous one plus the gap. The container's height is not consulted, so children can be
         * placed past its bottom edge.
         */
        @Override
        public void layoutContainer(Container parent) {
            JPalettePane jpp = (JPalettePane)parent;
            Component[] comps = jpp.getComponents();
            Insets inset = jpp.getInsets();
            int ypos = inset.top;
            int width = jpp.getWidth() - (inset.left + inset.right);
            int height;

            for (Component comp : comps) {
                if (comp.isVisible()) {
                    height = comp.getPreferredSize().height;
                    comp.setBounds(inset.left, ypos, width, height);
                    ypos += height + LAYOUT_GAP;
                }
            }
        }

        /**
         * Vertical gap in pixels between adjacent visible groups, added only between them and
         * never after the last.
         */
        private static final int LAYOUT_GAP = 10;
    }
}

/*
 * Renders one palette entry as a rounded tile with gradient fills. The tile holds a single label
 * that shows the item's icon, its name or both, according to the component's display style.
 * installUI attaches one shared handler as a property-change listener to the item component and to
 * its current DisplayOptions. It then adds the label with a multiline label UI and installs a
 * layout that insets the label by LABEL_OFFSET on every side. The handler repaints when selection
 * changes, moves its registration when the options object is replaced, and rebuilds and
 * revalidates the label when the item, style or icon size change. paint draws a dark backing and
 * then a fill that depends on selection, and the label child paints on top.
 */
package valviza.common.swing.palette.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

import valviza.common.swing.JCachedWrappedResizedIcon;
import valviza.common.swing.palette.DisplayOptions;
import valviza.common.swing.palette.JPaletteItem;
import valviza.common.swing.palette.plaf.PaletteItemUI;

public class BasicPaletteItemUI extends PaletteItemUI {

    /**
     * Set at the start of installUI; every install, sizing and paint method reads it, so none of
     * them can run before installation.
     */
    protected JPaletteItem m_PaletteItem;
    
    @SuppressWarnings("serial")
    private final static Color s_BaseColour = new Color(0x5C5E60);
    
    @SuppressWarnings("serial")
    private final static Color s_BackingColour1 = new Color(0x7A7E86);
    @SuppressWarnings("serial")
    private final static Color s_BackingColour2 = new Color(0x2A2E36);
    @SuppressWarnings("serial")
    private final static Color s_BackingColourMixed = new Color(0x53575F);
    
    @SuppressWarnings("serial")
    private final static Color s_SelFillColour1 = new Color(0xF6F8FA);
    @SuppressWarnings("serial")
    private final static Color s_SelFillColour2 = new Color(0xdfe6ed);
    @SuppressWarnings("serial")
    private final static Color s_SelFillColour3 = new Color(0xa3b8cb);
    @SuppressWarnings("serial")
    private final static Color s_SelFillColour4 = new Color(0xc1d6e9);
    @SuppressWarnings("serial")
    private final static Color s_SelFillColour5 = new Color(0xd5eafd);
    
    @SuppressWarnings("serial")
    private final static Color s_FillColour1 = new Color(0xfbfbfc);
    @SuppressWarnings("serial")
    private final static Color s_FillColour2 = new Color(0xf1f2f4);
    @SuppressWarnings("serial")
    private final static Color s_FillColour3 = new Color(0xd6d9df);
    @SuppressWarnings("serial")
    private final static Color s_FillColour4 = new Color(0xf4f7fd);
    @SuppressWarnings("serial")
    private final static Color s_FillColour5 = new Color(0xffffff);

    /**
     * Created lazily by getHandler and cleared on uninstall, so each install gets a fresh handler.
     */
    private PaletteItemHandler m_Handler;
    private PropertyChangeListener m_PropertyChangeListener;
    
    /**
     * Returns a new delegate on each call, because the delegate keeps per-component state in
     * m_PaletteItem and m_Label.
     */
    public static ComponentUI createUI(JComponent comp) {
        return new BasicPaletteItemUI();
    }   

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // m_PaletteItem must be assigned before the install steps, which all read it; the layout
        // manager is set last, once the label has been added.
        m_PaletteItem = (JPaletteItem)c;
        installDefaults();
        installListeners();
        installComponents();
        // Opaque because we draw the background.
        m_PaletteItem.setOpaque(true);
        m_PaletteItem.setLayout(new JPaletteItemLayoutManager());
    }

    protected void installDefaults() {
        // None currently
    }

    protected void installListeners() {
        m_PropertyChangeListener = createPropertyChangeListener();
        m_PaletteItem.addPropertyChangeListener(m_PropertyChangeListener);
        // Passing null as the old options only attaches the shared listener to the current options
        // object, if there is one.
        changeDisplayOptions(null, m_PaletteItem.getDisplayOptions());
    }
    
    /**
     * Moves the single shared listener from the old options object to the new one, skipping
     * whichever side is null. As a result, the item component and its options both report to the
     * same handler.
     */
    private void changeDisplayOptions(DisplayOptions oldDisplayOptions, DisplayOptions newDisplayOptions) {
        if (oldDisplayOptions != null) {
            oldDisplayOptions.removePropertyChangeListener(m_PropertyChangeListener);
        }
        if (newDisplayOptions != null) {
            newDisplayOptions.addPropertyChangeListener(m_PropertyChangeListener);
        }
    }
    
    /**
     * Returns the shared handler, so both the item's events and its options' events reach one
     * PaletteItemHandler.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
        return getHandler();
    }
    
    private PaletteItemHandler getHandler() {
        if (m_Handler == null) {
            m_Handler = new PaletteItemHandler();
        }
        return m_Handler;
    }
    
    /**
     * The label's text and icon are filled in by updateLabelDisplay before MultilineLabelUI
     * replaces its UI; it is then added as the tile's only child.
     */
    protected void installComponents() {
        m_Label = new JLabel("", SwingConstants.LEFT);
        updateLabelDisplay();
        m_Label.setUI(new MultilineLabelUI());
        m_PaletteItem.add(m_Label);
    }
 
    /**
     * Sets the label's text and icon from the current display style. Each icon is a new
     * JCachedWrappedResizedIcon sized to a square of getIconSize, so an icon size of 32 gives
     * 32x32. A style outside the three cases throws IllegalArgumentException, and so do the sizing
     * methods below.
     */
    private void updateLabelDisplay() {
        int iconSize = m_PaletteItem.getIconSize();
        Dimension iconDim = new Dimension(iconSize, iconSize);
        JCachedWrappedResizedIcon icon;

        switch (m_PaletteItem.getDisplayStyle()) {
            case ICON_ONLY:
                // Text is cleared so that only the icon shows.
                m_Label.setText("");
                icon = new JCachedWrappedResizedIcon(
                    m_PaletteItem.getPaletteItem().getIcon(), iconDim
                );
                m_Label.setIcon(icon);
                break;
            case TEXT_ONLY:
                m_Label.setText(m_PaletteItem.getPaletteItem().getName());
                m_Label.setIcon(null);
                break;
            case MIXED:
                m_Label.setText(m_PaletteItem.getPaletteItem().getName());
                icon = new JCachedWrappedResizedIcon(
                    m_PaletteItem.getPaletteItem().getIcon(), iconDim
                );
                m_Label.setIcon(icon);
                break;
            default:
                throw new IllegalArgumentException("Unknown Display Type.");
        }
    }
    
    /**
     * Runs the install steps in reverse: the layout is removed first, then the label, then the
     * listeners, with the superclass call last.
     */
    @Override
    public void uninstallUI(JComponent component) {
        JPaletteItem pi = (JPaletteItem)component;
        pi.setLayout(null);
        uninstallComponents();
        uninstallListeners();
        uninstallDefaults();
        super.uninstallUI(component);
    }

    protected void uninstallComponents() {
        m_PaletteItem.removeAll();
    }

    protected void uninstallListeners() {
        // The null check lets a second uninstall skip the removals. Clearing both fields
        // afterwards makes the next install build a new handler.
        if (m_PropertyChangeListener != null) {
            m_PaletteItem.removePropertyChangeListener(m_PropertyChangeListener);
            // WARNING: Possible null pointer...
            m_PaletteItem.getDisplayOptions().removePropertyChangeListener(m_PropertyChangeListener);
        }
        m_PropertyChangeListener = null;
        m_Handler = null;
    }

    protected void uninstallDefaults() {
        // None currently
    }
    
    /**
     * Uses the label's preferred size plus LABEL_OFFSET on each side: a 60x20 label gives a 70x30
     * tile.
     */
    @Override
    public Dimension getPreferredSize(JComponent component) {
        // Calculate Preferred Size for Label
        // + Extra Space for Gap
        return new Dimension (
            m_Label.getPreferredSize().width + 
            2*BasicPaletteItemUI.LABEL_OFFSET,
            m_Label.getPreferredSize().height + 
            2*BasicPaletteItemUI.LABEL_OFFSET
        );
    }
    
    /**
     * Icon-only tiles are a square of icon size plus both offsets, so 32 gives 42x42. Text-only
     * tiles use a fixed width of 100. Mixed tiles take the label's minimum width with no
     * horizontal offset. The text styles add twice the offset to the label's minimum height.
     */
    @Override
    public Dimension getMinimumSize(JComponent component) {
        Dimension dim;

        switch (m_PaletteItem.getDisplayStyle()) {
            case ICON_ONLY:
                dim = new Dimension (
                    m_PaletteItem.getIconSize() + 2*BasicPaletteItemUI.LABEL_OFFSET,
                    m_PaletteItem.getIconSize() + 2*BasicPaletteItemUI.LABEL_OFFSET
                );
                break;
            case TEXT_ONLY:
                dim = new Dimension (
                    100,
                    m_Label.getMinimumSize().height + 2*BasicPaletteItemUI.LABEL_OFFSET
                );
                break;
            case MIXED:
                dim = new Dimension (
                    m_Label.getMinimumSize().width,
                    m_Label.getMinimumSize().height + 2*BasicPaletteItemUI.LABEL_OFFSET
                );
                break;
            default:
                throw new IllegalArgumentException("Unknown Display Type.");
        }
        
        return dim;
    }
    
    /**
     * Icon-only tiles cannot grow past their preferred size. Text styles may stretch horizontally
     * up to Short.MAX_VALUE but stay at their preferred height.
     */
    @Override
    public Dimension getMaximumSize(JComponent component) {
        switch (m_PaletteItem.getDisplayStyle()) {
            case ICON_ONLY:
                return getPreferredSize(component);
            case TEXT_ONLY:
            case MIXED:
                return new Dimension(
                    Short.MAX_VALUE,
                    getPreferredSize(component).height
                );
            default:
                throw new IllegalArgumentException("Unknown Display Type.");
        }
    }
    
    /**
     * Sizing is delegated back to the container, whose JComponent size methods ask this UI first.
     * Those UI methods return non-null values, so the calls do not loop back into this layout.
     */
    protected class JPaletteItemLayoutManager implements LayoutManager {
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
        
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return parent.getPreferredSize();
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return parent.getMinimumSize();
        }
        
        /**
         * The label fills the tile less LABEL_OFFSET on every side: a 100x40 tile gives a label at
         * (5,5) sized 90x30.
         */
        @Override
        public void layoutContainer(Container parent) {
            JPaletteItem pi = (JPaletteItem)parent;
            int width = pi.getWidth();
            int height = pi.getHeight();
            m_Label.setBounds(
                BasicPaletteItemUI.LABEL_OFFSET,
                BasicPaletteItemUI.LABEL_OFFSET,
                width - 2*BasicPaletteItemUI.LABEL_OFFSET,
                height - 2*BasicPaletteItemUI.LABEL_OFFSET
            );
        }
    }
    
    /**
     * A single instance serves as the listener on both the item component and its DisplayOptions,
     * so it tells events apart by property name alone.
     */
    protected class PaletteItemHandler implements PropertyChangeListener {

        // Warning: Ensure all listened properties requiring a label update due
        // to a display type requirement are within this list
        private final String[] LABEL_UPDATE_PROPERTIES = {
            "paletteItem", "displayOptions",
            "DisplayOptionStyle", "DisplayOptionIconSize"
        };
 
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // paint chooses the fill from the selection state, so a repaint is enough and no
            // relayout is needed.
            if (event.getPropertyName().equals("selected")) {
                m_PaletteItem.repaint();
            }
            
            // When the options object is replaced, the listener follows it to the new one. This
            // runs before the label update below, which also fires for displayOptions.
            if (event.getPropertyName().equals("displayOptions")) {
                changeDisplayOptions(
                    (DisplayOptions)event.getOldValue(),
                    (DisplayOptions)event.getNewValue()
                );
            }
            
            // revalidate is needed because the label's preferred size, and therefore the tile's,
            // changes with the style, icon size or item.
            if (eventPropertyRequiresLabelUpdate(event)) {
                updateLabelDisplay();
                m_PaletteItem.revalidate();
            }
        }
        
        /**
         * A linear search over the four listed names; a property outside the list leaves the label
         * unchanged.
         */
        private boolean eventPropertyRequiresLabelUpdate(PropertyChangeEvent event) {
            return Arrays.asList(LABEL_UPDATE_PROPERTIES).contains(event.getPropertyName());
        }

    }

    /**
     * Paints on a copy of the Graphics, so the antialiasing hints do not carry over to other
     * painting. The copy is disposed in finally even if a paint step throws. The label is a child
     * component, so Swing paints it after these layers.
     */
    @Override
    public void paint(Graphics graphics, JComponent component) {
        Graphics2D g2d = (Graphics2D)graphics.create();
        try {
            g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON 
            );
            g2d.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON 
            );
            
            int x = 0;
            int y = 0;
            int w = component.getWidth();
            int h = component.getHeight();
                            
            boolean selected = m_PaletteItem.isSelected();
            
            paintBackground(g2d, 0, 0, w, h, selected);
            paintForeground(g2d, 0, 0, w, h, selected);
            
            super.paint(g2d, component);
        } finally {
            g2d.dispose();
        }
    }
    
    /**
     * First fills a rounded rectangle inset 1 pixel, with arc 12, in the base colour. Over it goes
     * a rounded rectangle offset 3 pixels from the top-left, filled with a vertical gradient
     * running from the top edge to the bottom edge at mid width.
     */
    protected void paintBackground(Graphics2D g2d, int x, int y, int width, int height, boolean selected) {
        g2d.setPaint(s_BaseColour);
        RoundRectangle2D rrect = new RoundRectangle2D.Float(x+1, y+1, width-2, height-2, 12, 12);
        g2d.fill(rrect);
        LinearGradientPaint paint = new LinearGradientPaint(
            0.5f * width + x, 0 * height + y,
            0.5f * width + x, 1 * height + y,
            new float[] {  0.09f, 0.52f, 0.95f },
            new Color[] { s_BackingColour1, s_BackingColourMixed, s_BackingColour2 }
        );
        // The same shape object is reused for the inner rectangle, with the smaller arc of 9.
        rrect.setRoundRect(x +3, y + 3, width - 3, height - 3, 9, 9);
        g2d.setPaint(paint);
        g2d.fill(rrect);
    }
    
    /**
     * Fills a rounded rectangle inset 2 pixels per side, arc 9, with a five-stop vertical gradient
     * at 0, 10%, 50%, 90% and 100% of the height. The selection flag picks between the two colour
     * sets.
     */
    protected void paintForeground(Graphics2D g2d, int x, int y, int width, int height, boolean selected) {
        RoundRectangle2D rrect = new RoundRectangle2D.Float(x+2, y+2, width-4, height-4, 9, 9);

        LinearGradientPaint paint;

        if (selected) {
            paint = new LinearGradientPaint(
                 0.5f * width + x,   0 * height + y,
                 0.5f * width + x,   1 * height + y,
                 new float[] { 0f,       0.1f,         0.5f,       0.9f,        1f },
                 new Color[] { s_SelFillColour1, s_SelFillColour2, s_SelFillColour3, s_SelFillColour4, s_SelFillColour5 }
            );
        } else {
            paint = new LinearGradientPaint(
                 0.5f * width + x,   0 * height + y,
                 0.5f * width + x,   1 * height + y,
                 new float[] { 0f,         0.1f,          0.5f,       0.9f,        1f },
                 new Color[] { s_FillColour1, s_FillColour2, s_FillColour3, s_FillColour4, s_FillColour5 }
            );
        }
        
        g2d.setPaint(paint);
        g2d.fill(rrect);
    }
    
    /**
     * The tile's only child; created in installComponents and used by the update, sizing and
     * layout code.
     */
    private JLabel m_Label;
    
    /**
     * Gap in pixels between the tile edge and the label on each side; every size along an axis
     * adds it twice.
     */
    private static final int LABEL_OFFSET = 5;
}

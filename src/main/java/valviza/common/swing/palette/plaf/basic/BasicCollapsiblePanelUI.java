/*
 * Animates a JCollapsiblePanel opening and closing, with its content pane wrapped in an
 * ImageBufferedPanel that CollapsiblePanelLayout sizes directly. A change to the collapsed
 * property reaches collapsePanel, which either revalidates at once or starts the Animator. begin
 * snapshots the content into an image and hides it; each timingEvent sets m_AnimationHeight and
 * revalidates so the layout reports that height while the snapshot is painted sliding; end shows
 * the live content again. The m_Animating flag, shared by all these pieces, decides whether layout
 * and painting use the animated or the settled size.
 */
package valviza.common.swing.palette.plaf.basic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

import valviza.common.swing.palette.JCollapsiblePanel;
import valviza.common.swing.palette.plaf.CollapsiblePanelUI;

public class BasicCollapsiblePanelUI extends CollapsiblePanelUI implements TimingTarget {

    
    private JCollapsiblePanel m_ColPanel = null;
    private PropertyChangeListener m_CollapsedStateChangedListener;
    private ImageBufferedPanel m_ImageBufferedPanel = null;
    private Animator m_Animator = null;
    private boolean m_Animating = false;
    transient private int m_ExpandedHeight;
    transient private int m_AnimationHeight;
    
    
    public static ComponentUI createUI(JComponent comp) {
        return new BasicCollapsiblePanelUI();
    }
    
    @Override
    public void installUI(JComponent comp) {
        super.installUI(comp);
        m_ColPanel = (JCollapsiblePanel)comp;
        installDefaults();
        installComponents();
        installListeners();

        // Its 250 ms duration is replaced in collapsePanel before every start.
        m_Animator = new Animator(250,this);
        m_ColPanel.setLayout(createLayoutManager());
        m_ColPanel.setRequestFocusEnabled(true);
    }
    
    protected LayoutManager createLayoutManager() {
        return new CollapsiblePanelLayout();
    }

    protected void installDefaults() {
    }
    
    protected void installComponents() {
        // Create the buffer panel
        m_ImageBufferedPanel = new ImageBufferedPanel(m_ColPanel.getContentPane());
        m_ColPanel.add(m_ImageBufferedPanel, BorderLayout.NORTH);
    }
    
    protected void installListeners() {
        m_CollapsedStateChangedListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                collapsePanel((Boolean) evt.getNewValue());
            }
        };
        m_ColPanel.addPropertyChangeListener("collapsed", m_CollapsedStateChangedListener);
    }

    @Override
    public void uninstallUI(JComponent comp) {
        super.uninstallUI(comp);
        uninstallDefaults();
        uninstallListeners();
        uninstallComponents();

    }
    
    protected void uninstallDefaults() {
    }

    protected void uninstallComponents() {
        m_ColPanel.remove(m_ImageBufferedPanel);
        m_ImageBufferedPanel = null;
    }
    
    protected void uninstallListeners() {
        m_ColPanel.removePropertyChangeListener(m_CollapsedStateChangedListener);
        m_CollapsedStateChangedListener = null;
    }
    
    private void collapsePanel(boolean newSate) {
        if (m_ImageBufferedPanel == null) {
            return;
        }
        // A toggle that arrives while an animation runs is not acted on in either branch, so the
        // panel settles where the running animation is heading.
        if (m_ColPanel.isAnimated() && !m_Animating) {
            if (newSate) {
                // Collapsing plays backward from fraction 1 to 0, so the height shrinks from
                // m_ExpandedHeight to 0; HOLD keeps the final fraction after the end.
                m_Animator.setStartFraction(1.0f);
                m_Animator.setStartDirection(Animator.Direction.BACKWARD);
                m_Animator.setEndBehavior(Animator.EndBehavior.HOLD);
                m_ExpandedHeight = m_ImageBufferedPanel.getHeight();
                // Duration grows with height but is capped: 200 pixels give 300 ms, and anything
                // from 650 pixels up gives 750 ms.
                m_Animator.setDuration(100+ Math.min(m_ExpandedHeight, 650));
                m_Animator.start();
            } else {
                m_Animator.setStartFraction(0.0f);
                m_Animator.setStartDirection(Animator.Direction.FORWARD);
                m_Animator.setEndBehavior(Animator.EndBehavior.HOLD);
                // While collapsed the wrapper keeps its full preferred height (see
                // layoutContainer), so this still reads the open height before expanding.
                m_ExpandedHeight = m_ImageBufferedPanel.getHeight();
                m_Animator.setDuration(100+ Math.min(m_ExpandedHeight, 650));
                m_Animator.start();
            }
        } else {
            if (!m_Animating) {
                // Without animation the new size comes straight from the layout's collapsed check.
                m_ColPanel.revalidate();
            }
        }
    }

    public void timingEvent(float fraction) {
        // Truncates toward zero: with 200 expanded pixels, fraction 0.333 gives 66.
        m_AnimationHeight =(int)(m_ExpandedHeight*fraction);
        m_ColPanel.revalidate();
    }

    public void begin() {
        m_Animating = true;
        if (m_ImageBufferedPanel != null) {
            // Takes the image and hides the live content so only the snapshot is painted during
            // the animation.
            m_ImageBufferedPanel.buffer(true);
        }
    }

    public void end() {
        m_Animating = false;
        if (m_ImageBufferedPanel != null) {
            // Shows the live content again; the layout then returns to the preferred height or 0.
            m_ImageBufferedPanel.buffer(false);
        }
    }

    public void repeat() {
    }
    
    protected class ImageBufferedPanel extends JPanel {

        final private JPanel m_SourcePanel;
        /**
         * Snapshot of the content taken at animation start; it stays null until a snapshot has
         * been taken with a positive width.
         */
        private BufferedImage m_PanelImage;

        protected ImageBufferedPanel(JPanel panel) {
            super(new BorderLayout());
            setOpaque(false);
            m_SourcePanel = panel;
            add(m_SourcePanel,BorderLayout.CENTER);
        }

        @Override
        public Rectangle getBounds(Rectangle rectangle) {
            return m_SourcePanel.getBounds(rectangle);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        }

        public void buffer(boolean fill) {
            if (fill) {
                updateImage();
            }
            // The live content is hidden exactly while buffered, so it does not paint over the
            // image.
            m_SourcePanel.setVisible(!fill);
        }

        @Override
        public Dimension getPreferredSize() {
            return m_SourcePanel.getPreferredSize();
        }

        @Override
        public void paintComponent(Graphics g) {
            if (!m_Animating) {
                super.paintComponent(g);
            } else {
                // Shifts the snapshot up so its bottom edge meets the visible height: expanded 200
                // and animated 50 draw at y=-150, showing the last 50 rows.
                g.drawImage(m_PanelImage, 0, m_AnimationHeight - m_ExpandedHeight, null);
            }
        }

        private void updateImage() {

            // A BufferedImage needs positive dimensions, so a zero-width panel keeps the previous
            // image and the height is raised to at least 1.
            if (getWidth() > 0) {
                BufferedImage img = new BufferedImage(getWidth(), Math.max(getPreferredSize().height, 1), BufferedImage.TYPE_INT_ARGB);
                // The source is made visible only for the paint call and hidden again afterwards;
                // the RepaintManager's global double-buffering setting is switched off around it
                // and restored only if it had been on.
                m_SourcePanel.setVisible(true);
                boolean oldDoubleBufferState = isDoubleBufferingEnabled();
                if (oldDoubleBufferState) {
                    setDoubleBufferingEnabled(false);
                }
                m_SourcePanel.paint(img.getGraphics());
                if (oldDoubleBufferState) {
                    setDoubleBufferingEnabled(oldDoubleBufferState);
                }
                m_SourcePanel.setVisible(false);
                m_PanelImage = img;
            }
        }

        private void setDoubleBufferingEnabled(boolean val) {
            RepaintManager currentManager = RepaintManager.currentManager(m_SourcePanel);
            currentManager.setDoubleBufferingEnabled(val);
        }

        private boolean isDoubleBufferingEnabled() {
            RepaintManager currentManager = RepaintManager.currentManager(m_SourcePanel);
            return currentManager.isDoubleBufferingEnabled();
        }
    }

    protected class CollapsiblePanelLayout implements LayoutManager {

        public void addLayoutComponent(String string, Component awtc) {
            //Ignoring components. The buffer panel is laid out directly.
        }

        public void removeLayoutComponent(Component awtc) {
            //Ignoring components. The buffer panel is laid out directly.
        }

        public Dimension preferredLayoutSize(Container container) {
            JCollapsiblePanel menu = (JCollapsiblePanel) container;
            Dimension wrappedPrefSize = menu.getContentPane().getPreferredSize();
            // Height order: the animated height while running, 0 when collapsed, otherwise the
            // content's own preferred size; minimumLayoutSize repeats this with the content's
            // minimum size.
            if (m_Animating) {
                return new Dimension(wrappedPrefSize.width, m_AnimationHeight);
            } else if (menu.isCollapsed()) {
                return new Dimension(wrappedPrefSize.width, 0);
            } else {
                return wrappedPrefSize;
            }
        }

        public Dimension minimumLayoutSize(Container container) {
            JCollapsiblePanel menu = (JCollapsiblePanel) container;
            Dimension wrappedPrefSize = menu.getContentPane().getMinimumSize();
            if (m_Animating) {
                return new Dimension(wrappedPrefSize.width, m_AnimationHeight);
            } else if (menu.isCollapsed()) {
                return new Dimension(wrappedPrefSize.width, 0);
            } else {
                return wrappedPrefSize;
            }
        }

        public void layoutContainer(Container container) {
            JCollapsiblePanel menu = (JCollapsiblePanel) container;
            int width = menu.getWidth();
            int height;
            // During animation the wrapper fills the panel's current height; otherwise it takes
            // the content's full preferred height even when collapsed, leaving the zero-height
            // panel to clip it.
            if (m_Animating) {
                height = menu.getHeight();
            } else {
                height = (int) menu.getContentPane().getPreferredSize().getHeight();
            }
            m_ImageBufferedPanel.setBounds(new Rectangle(0, 0, width, height));

        }
    }
}

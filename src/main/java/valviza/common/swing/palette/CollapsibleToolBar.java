package valviza.common.swing.palette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

import valviza.util.ErrorService;
import valviza.util.gui.ColourUtilities;

/**
 * A tool bar that can contains tabs that are collapsible.
 *
 * TODO:
 * Auto scroll down / up as draggable event occurs
 * Themed drag image?
 * LookAndFeel extension that provides this type of behaviour if L&F
 * has tool bar isn't normal flat type
 * Scrollpane support without overwhelming?
 */
public class CollapsibleToolBar extends JPanel implements Scrollable { // TODO: drag section over something that can scroll, scroll

    /**
     * The title bar component used to display the name of the sub tool bar
     * and to tell the containing sub tool bar to collapse or expand, etc.
     */
    protected static class CollapsibleTitleBar extends JPanel implements ActionListener {

        /**
         * This is the BorderLayout constraint used for whichever arrow is showing. It is derived
         * from the layout argument.
         */
        private String m_Layout;
        private JLabel m_Title;
        /**
         * Only one of the two arrows is in the bar at a time. Which one has a parent records the
         * collapsed state.
         */
        private JButton m_CollapseArrow = new BasicArrowButton(SwingConstants.SOUTH);
        private JButton m_ExpandArrow = new BasicArrowButton(SwingConstants.EAST);
        private Collapsible m_Collapsible;

        /**
         * Constructor, initializes the title bar to the given title with the direct
         * collapsible child contributing to it.
         *
         * @param collapsible The collapsible that owns the title bar.
         * @param title The title to display.
         * @param collapsed True if collapsed by default, false if expanded.
         */
        public CollapsibleTitleBar(Collapsible collapsible, String title, boolean collapsed) {
            this(collapsible, title, collapsed, SwingConstants.WEST);
        }

        /**
         * Constructor, initializes the title bar to the given title with the direct
         * collapsible child contributing to it.
         *
         * @param title The title to display.
         * @param collapsible The collapsible that owns the title bar.
         * @param collapsed True if collapsed by default, false if expanded.
         * @param layout The position of the expand arrow and title.  One of the
         * cardinal directions indicated by <code>SwingConstants</code>, i.e. WEST.
         */
        public CollapsibleTitleBar(Collapsible collapsible, String title, boolean collapsed, int layout) {
            m_Collapsible = collapsible;
            switch (layout) {
                case SwingConstants.SOUTH:
                    m_Layout = BorderLayout.SOUTH;
                    break;
                case SwingConstants.WEST:
                    m_Layout = BorderLayout.WEST;
                    break;
                case SwingConstants.EAST:
                    m_Layout = BorderLayout.EAST;
                    break;
                case SwingConstants.NORTH:
                    m_Layout = BorderLayout.NORTH;
                    break;
                default:
                    throw new IllegalArgumentException("Layout needs to be a cardinal direction from SwingConstants");
            }

            setLayout(new BorderLayout());
            // The leading space pads the title away from the arrow. getTitle trims it back off,
            // along with any spaces in the given title.
            m_Title = new JLabel(" " + title);
            m_Title.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    // The expand arrow has no parent while expanded, so a click on the title
                    // collapses an expanded group and expands a collapsed one.
                    setCollapsed(m_ExpandArrow.getParent() == null);
                }
            });
            m_CollapseArrow.addActionListener(this);
            m_ExpandArrow.addActionListener(this);
            // Collapsed groups show the east-pointing expand arrow. Expanded groups show the
            // south-pointing collapse arrow.
            add(collapsed ? m_ExpandArrow : m_CollapseArrow, m_Layout);
            add(m_Title, BorderLayout.CENTER);
            setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.DARK_GRAY)); // TODO: LAF

            setBackground(ColourUtilities.getDarkerColour(UIManager.getColor("Panel.background"), 0.85f));
            // The arrows copy the bar's background so they blend into it.
            m_CollapseArrow.setBackground(getBackground());
            m_ExpandArrow.setBackground(getBackground());
        }

        /**
         * Returns the title to display to the user.
         *
         * @return The title to display.
         */
        public String getTitle() {
            return m_Title.getText().trim();
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == m_CollapseArrow) {
                setCollapsed(true);
            } else if (evt.getSource() == m_ExpandArrow) {
                setCollapsed(false);
            } else {
                ErrorService.error("Unexpected action: " + evt);
            }
            // Adding and removing the arrows only invalidates the bar. Validating relays it out so
            // the swapped arrow appears.
            validate();
            repaint();
        }

        /**
         * Allows the title bar to request the collapsible parent collapse
         * or expand it's child.
         *
         * @param collapse True if child should be collapsed, false otherwise.
         */
        public void setCollapsed(boolean collapse) {
            // Checking the arrow's parent makes repeated requests in the same direction do
            // nothing, so the Collapsible is never told twice.
            if (collapse && m_CollapseArrow.getParent() != null) {
                remove(m_CollapseArrow);
                add(m_ExpandArrow, m_Layout);
                m_Collapsible.setCollapsed(true);
            } else if (!collapse && m_ExpandArrow.getParent() != null) {
                remove(m_ExpandArrow);
                add(m_CollapseArrow, m_Layout);
                m_Collapsible.setCollapsed(false);
            }
        }
    }

    /**
     * Represents an the collapsible contents of the tool bar.
     */
    protected class Collapsible extends JPanel {

        /**
         * This starts collapsed to match the title bar created with collapsed set to true. The
         * child is only added once expanded.
         */
        private boolean m_Collapsed = true;
        private Component m_Child;
        private CollapsibleTitleBar m_TitleBar;

        public Collapsible(String title, Component child) {
            super(new BorderLayout());
            m_Child = child;
            // This must stay true to agree with m_Collapsed. Otherwise the arrow shown and the
            // content shown would disagree.
            m_TitleBar = createTitleBar(title, true);
            add(m_TitleBar, BorderLayout.NORTH);
            setBorder(null);
        }

        /**
         * Returns the component that is displayed if the collapsible
         * is not collapsed.
         *
         * @return The component to display when not collapsed.
         */
        public Component getChild() {
            return m_Child;
        }

        /**
         * Returns the default title bar component for this collapsed
         * group.
         *
         * @return The title bar component.
         */
        public CollapsibleTitleBar getTitleBar() {
            return m_TitleBar;
        }

        /**
         * Tells the collapsible to change it's collapsed status.
         *
         * @param collapse True if collapsed is required, false otherwise.
         */
        public void setCollapsed(boolean collapse) {
            if (m_Collapsed != collapse) {
                if (collapse) {
                    // While collapsed the child is removed from the component tree, so it takes no
                    // space in the layout.
                    remove(getChild());
                } else {
                    add(getChild(), BorderLayout.CENTER);
                }
                m_Collapsed = collapse;
                invalidate();
                // updateSize belongs to the enclosing CollapsibleToolBar, which this inner class
                // can reach.
                updateSize();
            }
        }

        /**
         * Creates a title bar used for the collapsible title.  This title bar
         * usually tells the Collapsible to toggle the collapsed state, and is
         * attached to that components child using it's constructor.
         *
         * @param title The title to display.
         * @param collapsed True if collapsed by default.
         * @return The default implementation of the title bar.
         */
        protected CollapsibleTitleBar createTitleBar(String title, boolean collapsed) {
            return new CollapsibleTitleBar(this, title, collapsed);
        }
    }

    /**
     * Constructs a CollapsibleToolBar.  This defaults to the
     * vertical orientation.
     */
    public CollapsibleToolBar() {
        // There is one column with one row per tab. Only the last tab has vertical weight, so it
        // takes any spare height and the tabs above stay packed at the top.
        setLayout(new GridBagLayout());
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle rect, int orientation, int dir) {
        // A block scroll is eight units, which is 128 pixels.
        return getScrollableUnitIncrement(rect, orientation, dir) * 8;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle rect, int orientation, int dir) {
        return 16;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the width makes tabs fill the scroll pane without a horizontal bar. Height is
        // not tracked, so expanded content scrolls vertically.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Returns the number of tabs in the toolbar.
     *
     * @return The number of contained tabs.
     */
    public int getTabCount() {
        // Every child component is a Collapsible tab. Anything added by other means would be
        // counted and would fail the casts in getTab.
        return getComponentCount();
    }

    /**
     * Returns the child contained by the given index.
     *
     * @param index The index of the tab.
     * @return The child.
     */
    public Component getTab(int index) {
        return getCollapsible(index).getChild();
    }

    /**
     * Returns the title of the tab.
     *
     * @param index The index of the tab.
     * @return The title of the tab.
     */
    public String getTabTitle(int index) {
        return getCollapsible(index).getTitleBar().getTitle();
    }

    /**
     * Adds the given child to the end of the tab list with
     * the given title.
     *
     * @param title The title to add.
     * @param child The child to display under the title when expanded.
     */
    public void addTab(String title, Component child) {
        addTab(-1, title, child);
    }

    /**
     * Adds the child component to the layout with the given title.
     * If the index is -1 then the child is to be added at the end.
     *
     * @param index The index to add the tab.
     * @param title The title of the component.
     * @param child The component to add
     */
    public void addTab(int index, String title, Component child) {
        // -1 means append. Any other index must lie between 0 and the tab count inclusive.
        if (index == -1) {
            index = getTabCount();
        } else {
            ErrorService.errorIfFalse(index >= 0 && index <= getTabCount());
        }
        // This is the count before insertion, so index == last means appending.
        int last = getTabCount();
        // TODO: change back to box layout, the remove vgrow on last child
        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints gbc;
        if (index == last) {
            // Remove vgrow to the last child if we are adding
            // after the current last child
            if (last > 0) {
                // The previous last tab gives up its vertical weight so only the new last tab
                // stretches.
                Component comp = getComponent(last - 1);
                GridBagConstraints gbc1 = layout.getConstraints(comp);
                gbc1.fill = GridBagConstraints.BOTH;
                gbc1.weighty = 0f;
                layout.setConstraints(comp, gbc1);
            }

            gbc = new GridBagConstraints();
            gbc.weighty = 1f; // This is now the last child
        } else {
            // Otherwise need to incrementally re-lay out everything
            // after the index we are adding
            for (int ii = index; ii != last; ++ii) {
                Component comp = getComponent(ii);
                GridBagConstraints gbc1 = layout.getConstraints(comp);
                gbc1.gridy++;
                layout.setConstraints(comp, gbc1);
            }
            gbc = new GridBagConstraints();
            gbc.weighty = 0f; // This isn't the last child so don't add vgrow
        }
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = index; // Row of the new tab
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1f;
        // The container index and the grid row are kept equal. getTab and removeTab rely on that.
        add(createCollapsible(title, child), gbc, index);
        updateSize();
    }

    /**
     * Removes the given child component from the list.  This only works
     * if the child was added using {@link #addTab(java.lang.String, java.awt.Component)}
     * (or the overloaded method with index), otherwise the request is
     * ignored.
     *
     * @param child The component to remove.
     */
    public void removeTab(Component child) {
        boolean removed = false;
        Component[] tabs = getComponents();
        GridBagLayout layout = (GridBagLayout) getLayout();
        for (int index = 0; index != tabs.length; ++index) {
            // Tabs after the removed one move up a row to close the gap.
            if (removed) {
                // Just decrease everything after it
                GridBagConstraints gbc = layout.getConstraints(tabs[index]);
                gbc.gridy--;
                layout.setConstraints(tabs[index], gbc);
            } else {
                // tabs is taken before the removal, so indices here follow the old order.
                Collapsible tab = (Collapsible) tabs[index];
                if (tab.getChild() == child) {
                    remove(tab);
                    removed = true;
                    // When the removed tab was the last one, the tab before it becomes last and
                    // takes the vertical weight.
                    if (index > 0 && index == tabs.length - 1) {
                        // Will be the last child
                        GridBagConstraints gbc = layout.getConstraints(tabs[index - 1]);
                        gbc.fill = GridBagConstraints.BOTH;
                        gbc.weighty = 1f;
                        layout.setConstraints(tabs[index - 1], gbc);
                    }
                }
            }
        }
        updateSize();
    }

    /**
     * Creates the collapsible container for the tabs.  This is used by
     * {@link #addTab(int, java.lang.String, java.awt.Component)} method,
     * so overriding this method allows you to change the default collapsible
     * container used by any implementation.  The existence of this method
     * means you don't need to override addTab directly which could upset
     * the layout.
     *
     * @param title The title to display in the tab gutter or component.
     * @param child The component to display when tab is expanded, and to
     * collapse when title bar in the default title bar component is clicked.
     * @return The collapsible container.
     *
     * @see Collapsible#createTitleBar(java.lang.String, boolean)
     */
    protected Collapsible createCollapsible(String title, Component child) {
        return new Collapsible(title, child);
    }

    /**
     * Gets the collapsible element at the given index.
     *
     * @param index The index.
     * @return The collapsible at the index.
     */
    private Collapsible getCollapsible(int index) {
        // This throws ClassCastException if the component at index is not a Collapsible.
        return Collapsible.class.cast(getComponent(index));
    }

    /**
     * Updates the size of the collapsible tool bar.  This is typically
     * used when collapsed status changes and that components size has
     * for it's child changed.
     */
    private void updateSize() {
        Container parent = getParent();
        // Inside a scroll pane, the viewport's parent is revalidated so the viewport and scroll
        // bars follow the new preferred size.
        if (parent != null && parent instanceof JViewport) {
            JViewport view = (JViewport) parent;
            view.getParent().validate();
            view.getParent().repaint();
        } else {
            validate();
            repaint();
        }
    }
}

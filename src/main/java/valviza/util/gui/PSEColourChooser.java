/*
 * Presents a colour picker as a combo of colour names from ColourUtilities, with an optional
 * leading "transparent" entry and a trailing "custom" entry, beside a button that opens a
 * JColorChooser dialog. Each entry name is turned into a Color by the renderer, which draws a
 * swatch next to it, and by getColour. The custom entry stands for m_CustomColour, which the
 * constructor and setColour update. Changes of selection reach listeners registered on this panel
 * as ItemEvents whose item is the selected Color.
 */
package valviza.util.gui;

import com.google.common.base.Objects;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.EventListenerList;

/**
  * A basic colour chooser, implemented as a combo-box and button.
  */
public class PSEColourChooser extends JPanel implements ItemSelectable
{
    /**
     * Colour returned by getColour while the custom entry is selected; starts as the initial
     * colour.
     */
    private Color m_CustomColour;
    /**
     * One icon instance is shared by all cells, so the renderer recolours it just before each cell
     * is drawn.
     */
    private final ColourIcon m_Icon;
    private final JButton m_CustomButton;
    private final JComboBox m_ColourCombo;
    /**
     * Lets isChoosable accept ColourUtilities.TRANSPARENT_BLACK.
     */
    private final boolean m_IncludesTransparent;

    // ItemListeners are used to inform observers of a new colour selection. ItemEvents are used
    // because, conveniently, this component implements the ItemSelectable interface.
    private final EventListenerList m_ListenerList = new EventListenerList();

    private static final int ICON_WIDTH = 14;
    private static final int ICON_HEIGHT = 14;
    private static final String CUSTOM = "custom";
    private static final Color INITIAL_COLOUR = Color.black;

    private static class ColourIcon implements Icon
    {
        private Color m_Colour;

        public ColourIcon(Color colour)
        {
            m_Colour = colour;
        }

        public void setColour(Color colour)
        {
            m_Colour = colour;
        }

        public int getIconWidth()
        {
            return ICON_WIDTH;
        }

        public int getIconHeight()
        {
            return ICON_HEIGHT;
        }

        public void paintIcon(Component component, Graphics g, int x, int y)
        {
            g.setColor(m_Colour);
            g.fillRect(x, y, ICON_WIDTH, ICON_HEIGHT);
        }
    }

    /**
      * Renders each colour entry of the combo with an icon showing that colour.
      */
    private class IconComboRenderer implements ListCellRenderer
    {
        private final ListCellRenderer m_Wrapped;

        public IconComboRenderer(ListCellRenderer wrapped)
        {
            m_Wrapped = wrapped;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus)
        {
            // A null selection, made by setColour(null), shows the placeholder text "<Different>".
            if (value == null)
                return m_Wrapped.getListCellRendererComponent(list, "<Different>", index, isSelected,
                                                              cellHasFocus);
            // The wrapped renderer runs first so it sets the text and selection colours; the
            // swatch is then set on the component it returned.
            m_Wrapped.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if ("transparent".equals(value.toString()))
                m_Icon.setColour(ColourUtilities.TRANSPARENT_BLACK);
            else if (CUSTOM.equals(value.toString()))
                m_Icon.setColour(m_CustomColour);
            else
                m_Icon.setColour(ColourUtilities.parse(value.toString()));
            // The swatch is attached only when the wrapped renderer is a JLabel, which is what
            // Swing's default combo renderer is.
            if (m_Wrapped instanceof JLabel)
                ((JLabel) m_Wrapped).setIcon(m_Icon);
            return (Component) m_Wrapped;
        }
    }

    /**
      * Creates a colour chooser with a default initial colour.
      */
    public PSEColourChooser() { this(INITIAL_COLOUR); }

    /**
      * Creates a colour chooser, initially having the specified colour.
      */
    public PSEColourChooser(Color initial) { this(initial, false); }

    /**
      * Creates a colour chooser, which includes, or doesn't include, a transparent option, with
      * a default initial colour.
      */
    public PSEColourChooser(boolean includeTransparent)
        { this(INITIAL_COLOUR, includeTransparent); }

    /**
      * Creates a colour chooser, which includes, or doesn't include, a transparent option, and
      * initially has the specified colour. WARNING: the initial colour must be either fully
      * transparent (if it includes transparency) or fully opaque. We do not deal with
      * intermediate translucency.
      */
    public PSEColourChooser(Color initial, boolean includeTransparent)
    {
        // initialise components
        m_ColourCombo = new JComboBox();
        // Overriding the preferred size keeps the button exactly as tall as the combo beside it.
        m_CustomButton = new JButton("...")
            {
                public Dimension getPreferredSize()
                {
                    // ensure that button is the same height as the combo
                    return new Dimension(
                            super.getPreferredSize().width,
                            m_ColourCombo.getPreferredSize().height);
                }
            };

        m_CustomColour = initial;
        m_Icon = new ColourIcon(initial);

        // Wrapping the combo's existing renderer keeps the look-and-feel rendering of text and
        // selection.
        m_ColourCombo.setRenderer(new IconComboRenderer(m_ColourCombo.getRenderer()));
        // The prototype value sets the combo's width from "<Different>" rather than from its
        // entries.
        m_ColourCombo.setPrototypeDisplayValue("<Different>");
        // Added before the named colours, so when present "transparent" is the first entry.
        if (includeTransparent)
            m_ColourCombo.addItem("transparent");
        m_IncludesTransparent = includeTransparent;

        // If several names parse to the initial colour, each match is selected in turn, so the
        // last one stays selected.
        boolean found = false;
        for (String colour : ColourUtilities.availableColours())
        {
            m_ColourCombo.addItem(colour);
            if (initial.equals(ColourUtilities.parse(colour)))
            {
                found = true;
                m_ColourCombo.setSelectedItem(colour);
            }
        }

        // The custom entry is always the last item; setColour's search loop relies on this by
        // stopping one short of the end.
        m_ColourCombo.addItem(CUSTOM);
        if (!found)
            m_ColourCombo.setSelectedItem(CUSTOM);

        m_ColourCombo.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Only SELECTED events are forwarded, so each combo change notifies listeners
                    // once, not once more for the deselection.
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        fireColourChanged(getColour());
                        repaint();
                    }
                }
            });

        m_CustomButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // showDialog returns null when the dialog is cancelled, and the colour is then
                    // left unchanged.
                    Color c = JColorChooser.showDialog(
                            DialogUtilities.getApplicationFrame(), "Select Colour", m_CustomColour);
                    if (c != null)
                        setColour(c);
                }
            });

        // initialise layout
        double P = TableLayout.PREFERRED;
        // One row with two preferred-size columns: the combo at column 0 and the button at column
        // 1, separated by a 3-pixel gap.
        double[][] size = {{P, P}, {P}};

        TableLayout tableLayout = DialogUtilities.newTableLayout(size);
        tableLayout.setHGap(3);
        setLayout(tableLayout);

        add(m_ColourCombo, "0, 0");
        add(m_CustomButton, "1, 0");
    }

    public void addItemListener(ItemListener listener)
    {
        m_ListenerList.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener)
    {
        m_ListenerList.remove(ItemListener.class, listener);
    }

    public Object[] getSelectedObjects()
    {
        // A single-element array whose element is null when nothing is selected.
        return new Object[] { getColour() };
    }

    /**
      * Gets the selected colour.
      */
    public Color getColour()
    {
        // Every item added to the combo is a String, so this cast holds.
        String text = (String) m_ColourCombo.getSelectedItem();
        if (text == null)
            return null;
        if (text.equals(CUSTOM))
            return m_CustomColour;
        return ColourUtilities.parse(text);
    }

    /**
      * Sets the selected colour.
      */
    public void setColour(Color colour)
    {
        // Only null, fully opaque colours, or TRANSPARENT_BLACK when transparency is enabled are
        // accepted; for example, a colour with alpha 128 throws IllegalArgumentException.
        if (!isChoosable(colour))
            throw new IllegalArgumentException();
        // Objects.equal copes with null; returning here means an unchanged colour fires no event.
        if (Objects.equal(colour, getColour()))
            return;

        if (colour == null)
        {
            m_ColourCombo.setSelectedItem(null);
            return;
        }
        // An identity check, matching the one in isChoosable.
        if (colour == ColourUtilities.TRANSPARENT_BLACK)
        {
            m_ColourCombo.setSelectedItem("transparent");
            return;
        }
        for (int i = 0; i < m_ColourCombo.getItemCount() - 1; i++)
        {
            String text = (String) m_ColourCombo.getItemAt(i);
            if (colour.equals(ColourUtilities.parse(text)))
            {
                m_ColourCombo.setSelectedIndex(i);
                return;
            }
        }

        // m_CustomColour is set before the custom entry is selected, so the combo listener's
        // getColour call reports the new colour.
        int oldIndex = m_ColourCombo.getSelectedIndex();
        m_CustomColour = colour;
        m_ColourCombo.setSelectedItem(CUSTOM);
        // If the custom entry was already selected, selecting it again does not change the combo's
        // selection, so no ItemEvent comes from the combo. For example, with custom red selected,
        // setColour(blue) leaves the index unchanged, so the event is fired here and the combo
        // repainted to show the blue swatch.
        if (m_ColourCombo.getSelectedIndex() == oldIndex)
        {
            fireColourChanged(colour);
            m_ColourCombo.repaint();
        }
    }

    private boolean isChoosable(Color colour)
    {
        return colour == null ||
                colour.getAlpha() == 255 ||
                (m_IncludesTransparent && (colour == ColourUtilities.TRANSPARENT_BLACK));
    }

    /**
     * The child combo and button are enabled or disabled along with the panel itself.
     */
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        m_ColourCombo.setEnabled(enable);
        m_CustomButton.setEnabled(enable);
    }

    protected void fireColourChanged(Color selected)
    {
        // The panel is the event source and the Color, which may be null, is the item.
        ItemEvent evt = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selected, ItemEvent.SELECTED);
        for (ItemListener listener : m_ListenerList.getListeners(ItemListener.class))
            listener.itemStateChanged(evt);
    }

    /**
     * Lets a containing dialog give initial focus to the combo.
     */
    public JComponent getInitialFocusComponent()
    {
        return m_ColourCombo;
    }
}

package valviza.commonkit.views;

import com.valviza.swing.table.PSETable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A TreeCellRenderer which uses a different colour to denote selected cells
 * when the tree is not focused
 */
public class FocusAwareTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * The constructor sets the unfocused colours to the PSETable defaults. They can be replaced
     * through the setters below.
     */
    private Color m_ForegroundUnfocussedSelectionColour;
    private Color m_BackgroundUnfocusedSelectionColour;

    /**
     * The focused colours are kept here because the superclass colours are overwritten with the
     * unfocused ones whenever a selected cell is rendered without focus.
     */
    private Color m_ForegroundSelectionColour;
    private Color m_BackgroundSelectionColour;

    /**
     * Sets the text colour used for selected cells when the tree does not
     * have focus.
     */
    public void setForegroundUnfocusedSelectionColour(Color newColour)
    {
        m_ForegroundUnfocussedSelectionColour = newColour;
    }

    public Color getForegroundUnfocusedSelectionColour()
    {
        return m_ForegroundUnfocussedSelectionColour;
    }

    /**
     * see {@link #setForegroundUnfocusedSelectionColour}
     */
    public void setBackgroundUnfocusedSelectionColour(Color newColour)
    {
        m_BackgroundUnfocusedSelectionColour = newColour;
    }

    public Color getBackgroundUnfocusedSelectionColour()
    {
        return m_BackgroundUnfocusedSelectionColour;
    }

    // a JComponent to keep track of focus
    private final JComponent m_FocusComponent;

    /**
     * Initialises un-focused selection colours to the PSETable defaults
     */
    public FocusAwareTreeCellRenderer()
    {
        this(null);
    }

    /**
     * Allows the caller to supply a component to track focus with
     * @param focusComponent the component whose focus is tracked, or null to use the tree
     */
    public FocusAwareTreeCellRenderer(JComponent focusComponent)
    {
        m_FocusComponent = focusComponent;

        // These are read after the superclass constructor has loaded its defaults, so those
        // defaults become the focused colours.
        m_BackgroundSelectionColour = super.getBackgroundSelectionColor();
        m_ForegroundSelectionColour = super.getTextSelectionColor();

        setBackgroundUnfocusedSelectionColour(PSETable.UNFOCUSED_SELECTED_BACKGROUND);
        setForegroundUnfocusedSelectionColour(PSETable.UNFOCUSED_SELECTED_FOREGROUND);
    }

    public void setTrueBackgroundSelectionColor(Color newColor)
    {
        m_BackgroundSelectionColour = newColor;
    }

    public Color getTrueBackgroundSelectionColor()
    {
        return m_BackgroundSelectionColour;
    }

    /**
     * This only changes the superclass value, and the next selected cell overwrites it. Use
     * setTrueBackgroundSelectionColor to change the focused colour.
     */
    @Override
    public void setBackgroundSelectionColor(Color newColour)
    {
        super.setBackgroundSelectionColor(newColour);
    }

    @Override
    public Color getBackgroundSelectionColor()
    {
        return super.getBackgroundSelectionColor();
    }

    /**
     * Overridden to use different selection colours based on tree focus
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean isFocused)
    {
        // Unselected cells leave the selection colours alone, since the superclass only paints
        // with them for selected cells.
        if (isSelected)
        {
            if (shouldRenderFocused(tree))
            {
                super.setTextSelectionColor(m_ForegroundSelectionColour);
                super.setBackgroundSelectionColor(getTrueBackgroundSelectionColor());
            }
            else
            {
                super.setTextSelectionColor(getForegroundUnfocusedSelectionColour());
                super.setBackgroundSelectionColor(getBackgroundUnfocusedSelectionColour());
            }
        }

        return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, isFocused);
    }

    private boolean shouldRenderFocused(JTree tree)
    {
        // When a component is supplied, its focus decides the colours and the tree's own focus is
        // ignored.
        if (m_FocusComponent != null)
            return m_FocusComponent.isFocusOwner();
        return tree.isFocusOwner();
    }
}

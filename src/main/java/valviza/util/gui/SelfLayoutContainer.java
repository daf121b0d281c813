package valviza.util.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Used to account for JComponents that have a layout manager that needs to do a lot of work in the doLayout method for its components to disposition, would be called multiple times
 * if that was part of the getPreferredSize call of the JComponent and it is possible to flicker while its components are doing this work. Instead one may place the doLayout code in
 * the {@link #doLayout} step and at the appropriate time during initialisation or layout operations call the {@link #validate()} method of the component.
 *<p>
 * Caveat Emptor though.  You can still do things like call {@link #revalidate} at any other time.  For instance if a child Component itself does calls {@link #revalidate()}.  Further,
 * if the JComponent calls {@link #setVisible(boolean)}, any of its parents are called the {@link SelfLayoutContainer#revalidate()} method it will go all screwy.  You can override these
 * methods if desired, in order to behave in a particular manner.
 */
public abstract class SelfLayoutContainer
        extends JComponent
{
    private Dimension m_PreferredSize;

    public SelfLayoutContainer()
    {
        // No initialisation
    }

    /**
     * Subclasses MUST implement this method do perform the layout of the components, otherwise they behave exactly like a normal JComponent.
     */
    public abstract void doLayout();

    /**
     * Caches the calculated preferred size once the component is displayable.
     */
    public Dimension getPreferredSize()
    {
        // The size is cached only once the component is displayable; before then it is
        // recalculated on every call.
        Dimension size = m_PreferredSize;
        if (size == null)
        {
            size = calculatePreferredSize();
            if (isDisplayable()) {
                m_PreferredSize = size;
            }
        }
        return size;
    }

    /**
     * The minimum size is the same as the preferred size.
     */
    public Dimension getMinimumSize()
    {
        // With minimum equal to preferred, a layout manager that honours minimum sizes cannot
        // shrink the component below its calculated size.
        return getPreferredSize();
    }

    /**
     * Called whenever no cached size exists. A null result is not cached.
     */
    protected abstract Dimension calculatePreferredSize();

    /**
     * Clears the cached preferred size before invalidating.
     */
    public void invalidate()
    {
        // Cleared before super.invalidate() so that any size query made while invalidating
        // recalculates.
        m_PreferredSize = null;
        super.invalidate();
    }


    public void paint(Graphics g)
    {
        // Only opaque components erase. The fill covers the full bounds in the current background
        // colour.
        if (isOpaque())
        {
            // Swing components refuse to take repaint() calls if the component below it has been repainted, so need to erase background first.
            Graphics g2 = g.create();
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.dispose();
        }
        super.paint(g);
    }
}

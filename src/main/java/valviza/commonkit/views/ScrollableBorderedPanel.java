package valviza.commonkit.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A specialised panel with a {@link BorderLayout} in which the centre provides vertical scrolling
 * through its {@link #getScrollableUnitIncrement(Rectangle, int, int)} method.
 */
@SuppressWarnings("serial")
public class ScrollableBorderedPanel extends JPanel implements Scrollable
    {
    /**
     * Create the panel.
     * 
     * @param centreComponent the centre component, which must implement {@link Scrollable}
     */
    public <T extends Component & Scrollable> ScrollableBorderedPanel(T centreComponent) 
        {
        super(new BorderLayout());
        // super.add is used because this class's own add() rejects the CENTER constraint. Passing
        // it straight through makes the centre fixed from construction.
        super.add(centreComponent, BorderLayout.CENTER);
        }

    @Override
    public BorderLayout getLayout() 
        {
        return (BorderLayout) super.getLayout();
        }

    /**
     * Only the centre (fixed at construction) and a NORTH component are allowed. Adds without a
     * constraint are always rejected.
     */
    @Override
    public Component add(Component comp)
        {
        // Should not be called; the version taking a constraint should be used instead.
        throw new UnsupportedOperationException();
        }

    @Override
    public Component add(Component comp, int index)
        {
        // Should not be called; the version taking a constraint should be used instead.
        throw new UnsupportedOperationException();
        }

    @Override
    public void add(Component comp, Object constraints) 
        {
        if (!isSupported(comp, constraints))
            throw new UnsupportedOperationException();
        super.add(comp, constraints);
        }

    @Override
    public void add(Component comp, Object constraints, int index) 
        {
        if (!isSupported(comp, constraints))
            throw new UnsupportedOperationException();
        super.add(comp, constraints, index);
        }

    /**
     * "North" is the value of BorderLayout.NORTH, and any other constraint, including null, is
     * refused.
     */
    private boolean isSupported(Component comp, Object constraints) 
        {
        return "North".equals(constraints);
        }

    /**
     * The centre can never be removed, because every Scrollable call is delegated to it.
     */
    @Override
    public void remove(Component comp)
        {
        if (comp == getCentre())
            throw new UnsupportedOperationException();
        super.remove(comp);
        }

    /**
     * This would also remove the centre, so it is always refused.
     */
    @Override
    public void removeAll()
        {
        // Super method shouldn't be called...
        throw new UnsupportedOperationException();
        }
    
    @Override
    public void remove(int index) 
        {
        final Component comp = getComponent(index);
        if (comp == getCentre())
            throw new UnsupportedOperationException();
        super.remove(index);
        }
    
    @Override
    public Dimension getPreferredScrollableViewportSize()
        {
        // Take the maximum width, but add the heights
        final Dimension centreDims = getScrollable().getPreferredScrollableViewportSize();
        final Component north = getNorth();
        if (north == null)
            return new Dimension(centreDims);
        final Dimension northDims = north.getPreferredSize();
        
        // Example: a 200x300 centre viewport under a 250x40 north component gives 250x340.
        return new Dimension(Math.max(centreDims.width, northDims.width), centreDims.height + northDims.height);
        }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) 
        {
        // Horizontal scrolling is delegated unchanged, because the north component only shifts
        // things vertically.
        if (orientation == SwingConstants.HORIZONTAL)
            return getScrollable().getScrollableUnitIncrement(visibleRect, orientation, direction);
        
        final int northHeight = getComponentHeight(getNorth());
        
        // While the north component is partly visible, scroll only as far as its edge.
        
        if (direction > 0 && visibleRect.y < northHeight)
            return northHeight - visibleRect.y;
        // Example with a 40-pixel north component: scrolling down from y=10 returns 30, stopping
        // at the centre's top edge. Scrolling up from y=40 returns 40, back to the top. The <=
        // means a view sitting exactly on the boundary scrolls into the north component.
        if (direction < 0 && visibleRect.y <= northHeight)
            return visibleRect.y;
        
        // Past the north component, the centre gets the rectangle in its own coordinates.
        return getScrollable().getScrollableUnitIncrement(adjustRect(visibleRect, orientation, direction), orientation, direction);
        }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) 
        {
        // Block scrolling has no stop at the north edge, so a block step can cross it.
        return getScrollable().getScrollableBlockIncrement(adjustRect(visibleRect, orientation, direction), orientation, direction);
        }

    @Override
    public boolean getScrollableTracksViewportWidth()
        {
        return getScrollable().getScrollableTracksViewportWidth();
        }

    @Override
    public boolean getScrollableTracksViewportHeight()
        {
        return getScrollable().getScrollableTracksViewportHeight();
        }

    private Rectangle adjustRect(Rectangle rect, int orientation, int direction)
        // When scrolling up/down, the viewport rectangle keeps its height but is shifted up by the
        // height of the north component, so that it is in terms of the centre component.
        //
        {
        // The rectangle is copied so the caller's is not changed. Example: y=100 with a 40-pixel
        // north gives y=60. Horizontal or zero-direction requests get the same rectangle back.
        if (orientation == SwingConstants.VERTICAL && direction != 0)
            {
            final Rectangle r = new Rectangle(rect);
            r.y -= getComponentHeight(getNorth());
            return r;
            }
        return rect;
        }
    
    private static int getComponentHeight(Component comp)
        {
        return comp == null ? 0 : comp.getHeight();
        }

    private Scrollable getScrollable() 
        {
        // The cast holds because the constructor requires a Scrollable centre, and the centre can
        // be neither removed nor replaced.
        return (Scrollable) getCentre();
        }
    
    private Component getNorth()
        {
        return getBorderComponent(BorderLayout.NORTH);
        }
 
    private Component getCentre()
        {
        return getBorderComponent(BorderLayout.CENTER);
        }
        
    private Component getBorderComponent(String constraint)
        {
        // This returns null when no component holds the constraint; only the north can be absent.
        return getLayout().getLayoutComponent(constraint);
        }
    }

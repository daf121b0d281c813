/*
 * A PopupProviderPanel that holds one component, which is also Scrollable. The panel adds it as
 * its child and forwards all five Scrollable methods to it unchanged, so a scroll pane sizes and
 * scrolls this panel as it would the wrapped component. The bound T extends Component & Scrollable
 * lets one argument be both the child that is added and the object that receives the calls.
 */
package valviza.commonkit.views;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;

/**
 * A scrollable version of a {@link PopupProviderPanel}, holding a single Scrollable component 
 * (JTree, JList, whatever) to which the scrolling behaviour is delegated.
 */
@SuppressWarnings("serial")
public class ScrollablePopupProviderPanel extends PopupProviderPanel implements Scrollable
    {
    /**
     * The same object that was added as the child, kept typed as Scrollable for the forwarding
     * methods.
     */
    private final Scrollable m_Scrollable;
    
    public <T extends Component & Scrollable> ScrollablePopupProviderPanel(T singleComponent)
        {
        add(singleComponent);
        m_Scrollable = singleComponent;
        }

    public <T extends Component & Scrollable> ScrollablePopupProviderPanel(T singleComponent, String resourceKey)
        {
        // Unlike the one-argument constructor, which uses the superclass's no-argument
        // constructor, this passes resourceKey to PopupProviderPanel before adding the child.
        super(resourceKey);
        add(singleComponent);
        m_Scrollable = singleComponent;
        }

    @Override
    public Dimension getPreferredScrollableViewportSize()
        {
        return m_Scrollable.getPreferredScrollableViewportSize();
        }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
        {
        // The visible rectangle is passed on without any shift.
        return m_Scrollable.getScrollableUnitIncrement(visibleRect, orientation, direction);
        }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
        {
        return m_Scrollable.getScrollableBlockIncrement(visibleRect, orientation, direction);
        }

    @Override
    public boolean getScrollableTracksViewportWidth()
        {
        return m_Scrollable.getScrollableTracksViewportWidth();
        }

    @Override
    public boolean getScrollableTracksViewportHeight()
        {
        return m_Scrollable.getScrollableTracksViewportHeight();
        }

    }

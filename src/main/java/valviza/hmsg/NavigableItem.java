package valviza.hmsg;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Class representing a navigatable item.
 */
public abstract class NavigableItem
{

    //
    // Variables
    //
    private int m_Start;
    private int m_End;

    //
    // Methods
    //

    /**
     * Constructor.
     *
     * @param start Start position
     * @param end End position
     */
    public NavigableItem(int start, int end) {
        // No order between start and end is enforced.
        m_Start = start;
        m_End = end;
    }

    // Getters
    public int getStart()  { return m_Start; }
    public int getEnd()    { return m_End; }

    /**
     * Creates a popup menu from a navigable item.
     *
     * @return The created pop up menu.
     */
    public abstract JPopupMenu createPopupMenu();

    /**
     * Navigate to in document. Optionally an event can be specified, e.g.
     * a mouse click.
     *
     * @param event Originating event that led to the navigation
     */
    public abstract void navigate(MouseEvent event);

    /**
     * Returns tooltip to be displayed.
     *
     * @return Tooltip string
     */
    public abstract String getToolTip();

}

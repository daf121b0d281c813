/*
 * Each of the three callbacks ignores its event, so a subclass overrides only the notification it
 * reacts to and need not call super.
 */
package valviza.util.gui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A popup menu listener whose methods do nothing, for subclasses to override only those they need.
 */
public class PopupMenuAdapter implements PopupMenuListener
{
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }

    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }
}

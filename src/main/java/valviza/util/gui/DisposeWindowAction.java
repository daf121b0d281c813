package valviza.util.gui;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import valviza.util.Debug;

/**
 * Disposes of the window containing the component that generated the action.
 * Note that this action does not make an attempt to unregister the dispose
 * operation with the component.
 */
public class DisposeWindowAction
extends AbstractAction
{

    /**
     * Main constructor.  Sets this action's name to the given name.
     * @param name Name for this action
     */
    public DisposeWindowAction(String name)
    {
        super(name);
    }

    /**
     * Default constructor.  By default there is no name.
     */
    public DisposeWindowAction()
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The source must be a JComponent, or the cast throws. A component outside any window, or
        // under a top-level container that is not a Window, only logs a warning.
        Container comp = ((JComponent)e.getSource()).getTopLevelAncestor();
        if (comp instanceof Window) {
            Window d = (Window)comp;
            d.dispose();
        } else {
            Debug.warn("DisposeWindowAction called from outside a Window.");
        }
    }
}

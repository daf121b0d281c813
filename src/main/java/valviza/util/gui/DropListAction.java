package valviza.util.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An interface for an action that can generate an associated drop list
 * on an {@link ActionEvent}.
 *
 */
public interface DropListAction
extends Action
{


    /**
     * Generates a position for a drop list.
     *
     * @param e The event that resulted in this request.
     *
     * @return An origin for the drop list.
     */
    Point getDropListPosition(ActionEvent e);

}

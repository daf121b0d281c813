package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import valviza.util.gui.DropListAction;
import valviza.util.gui.DropListButton;

/**
 * Represents an action that supports a drop list.
 * 
 */
public abstract class AbstractDropListAction extends AbstractResourceInitialisedAction implements DropListAction
{
	/**
	 * Creates an action that is invoked for a drop list button
	 * 
	 * @param key The key used to obtain action resources.
	 */
	public AbstractDropListAction(String key)
	{
		super(key);
	}

	/**
	 * Obtains the point of the drop down list, which is exactly below the button linked to the drop list button,
	 * or the mouse pointer location otherwise.
	 * 
	 * @param event The event that this action is invoked.
	 * @return The point where a drop down list can be displayed.
	 */
	public Point getDropListPosition(ActionEvent event)
	{
		// A drop list button anchors the list under its linked button. Any other source, or a null
		// event, uses the pointer position.
		if (event != null && event.getSource() instanceof DropListButton) {
			DropListButton btn = (DropListButton) event.getSource();
			AbstractButton otherBtn = btn.getLinkedButton();
			// (0, height) is the linked button's bottom-left corner, converted to screen
			// coordinates.
			Point pt = new Point(0, otherBtn.getHeight());
			SwingUtilities.convertPointToScreen(pt, otherBtn);
			return (pt);
		}

		// Fallback used whenever the event is not from a drop list button.
		PointerInfo posInfo = MouseInfo.getPointerInfo();
		return (posInfo.getLocation());
	}
}

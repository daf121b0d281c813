/*
 * Shows a popup next to the drop-list control that mirrors the main frame's "activities" menu.
 */
package valviza.gpromskit.controllers;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import valviza.commonkit.controllers.AbstractDropListAction;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.util.Debug;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;

/**
 * Action used for displaying the activities drop list.
 */
public class ActivitiesDropListAction extends AbstractDropListAction {

	public ActivitiesDropListAction() {
		super("activitiesDropList");
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		Point pt = getDropListPosition(e);
		Window window = DialogUtilities.getWindowForComponent(e.getSource());
		// The popup is placed relative to the window, so the position is converted from screen
		// coordinates into the window's coordinates.
		SwingUtilities.convertPointFromScreen(pt,window);

		JMenu menu = ServiceLocator.get(AbstractMainFrame.class).
			getManagedMenuBar().getMenu("activities");

		// Without that menu nothing is shown.
		if (menu == null) {
			Debug.unexpected();
			return;
		}

		JPopupMenu popup = new JPopupMenu();
		// Each item gets a fresh JMenuItem sharing its Action, and null entries become separators.
		// Icon, text, mnemonic and enabled state are copied from the existing item so the popup
		// matches the menu as it stands.
		for (int i = 0; i < menu.getItemCount(); ++i) {
		    JMenuItem item = menu.getItem(i);
		    if (item == null) {
		    	popup.addSeparator();
		    }
		    else {
		    	Action a = item.getAction();
		    	JMenuItem mi = new JMenuItem(a);
		    	mi.setIcon(item.getIcon());
		    	mi.setText(item.getText());
		    	mi.setMnemonic(item.getMnemonic());
		    	mi.setEnabled(item.isEnabled());
		    	popup.add(mi);
		    }
		}
		popup.show(window,pt.x,pt.y);
	}

}

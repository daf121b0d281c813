/*
 * Builds a JButton that looks like a hyperlink: HTML anchor text, no border or fill, a hand
 * cursor, and the caller's listener for clicks.
 */
package valviza.util.gui;

import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class HyperlinkButtonFactory {

	public JButton createHyperlinkButton(String linkText, String toolTipText, ActionListener listener) {
		JButton button = new JButton();
		button.setText("<html><a href=\"#\">" + linkText + "</a></html>");
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setBorderPainted(false);
		button.setBorder(BorderFactory.createEmptyBorder());
		// Without a filled area or painted border, only the link text shows.
		button.setContentAreaFilled(false);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setBackground(ColourUtilities.TRANSPARENT_BLACK);
		button.setToolTipText(toolTipText);
		button.addActionListener(listener);
		return button;
	}

}

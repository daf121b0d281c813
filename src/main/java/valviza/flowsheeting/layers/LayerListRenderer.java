/*
 * Shows FsLayer values in a list or combo box by their name, and passes every other value, null
 * included, to the default renderer unchanged.
 */
package valviza.flowsheeting.layers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import valviza.flowsheeting.FsLayer;

class LayerListRenderer
extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list,
												  Object value,
												  int index,
												  boolean selected,
												  boolean cellHasFocus) {
		if (value instanceof FsLayer) {
			value = FsLayer.class.cast(value).getName();
		}
		return super.getListCellRendererComponent(list,
												  value,
												  index,
												  selected,
												  cellHasFocus);
	}
}

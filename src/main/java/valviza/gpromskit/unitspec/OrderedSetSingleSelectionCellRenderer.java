/*
 * Lets the superclass build the usual cell component, then, when that is a label and the value a
 * String, replaces the text with the single element of the ordered set, so ["A"] shows as A.
 */
package valviza.gpromskit.unitspec;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import valviza.util.OrderedSetUtils;

/**
 * Grid cell renderer for a single-selection ordered set. A cell holds its value as a singleton
 * ordered set, such as ["A"]; the cell shows the selected item alone, as the combo box editor
 * labels it.
 */
public class OrderedSetSingleSelectionCellRenderer extends DistributedGridCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (component instanceof JLabel && value instanceof String) {
			// Anything that is not a singleton ordered set, such as "<Different>", is shown as is.
			List<String> elements = OrderedSetUtils.getOrderedSetElements((String) value);
			// A null result, or any count other than one, leaves the superclass text in place.
			if (elements != null && elements.size() == 1) {
				((JLabel) component).setText(elements.get(0));
			}
		}
		return component;
	}
}

package valviza.util.gui;

/**
 * A table cell renderer for numbers right justified by default (can be overridden by specifying an
 * alignment in the constructor)
 */
public class NumberTableCellRenderer extends ValidatingTableCellRenderer {

	/**
	 * Constructor.
	 */
	public NumberTableCellRenderer() {
		// Right alignment lines up digits and decimal places down a column.
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * Constructor.
	 * 
	 * @param alignment An alignment specifier from
	 *        {@link javax.swing.SwingConstants#LEFT SwingConstants.LEFT},
	 *        {@link javax.swing.SwingConstants#CENTER SwingConstants.CENTER},
	 *        {@link javax.swing.SwingConstants#RIGHT SwingConstants.RIGHT},
	 *        {@link javax.swing.SwingConstants#LEADING SwingConstants.LEADING},
	 *        {@link javax.swing.SwingConstants#TRAILING SwingConstants.TRAILING}
	 */
	public NumberTableCellRenderer(int alignment) {
		// The alignment is passed through unchecked to setHorizontalAlignment.
		setHorizontalAlignment(alignment);
	}

}

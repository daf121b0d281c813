package valviza.util.gui;

/**
 * Marker cell value whose shared INSTANCE displays as empty text.
 */
public class NewTableCell {
	public static final Object INSTANCE = new NewTableCell();

	public NewTableCell() {
		super();
	}

	@Override
	public String toString() {
		return "";
	}
	
}

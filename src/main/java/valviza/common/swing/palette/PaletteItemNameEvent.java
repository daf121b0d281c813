package valviza.common.swing.palette;

/**
 * {@link PaletteItemEvent} event handles changes in the name associated with a
 * {@link PaletteItem}.
 */
public class PaletteItemNameEvent extends AbstractPaletteItemEvent {

	/**
	 * Stored as given, so a null or unchanged name passes through.
	 */
	private final String m_OldName;
	private final String m_NewName;
	
	public PaletteItemNameEvent(PaletteItem src, String oldName, String newName) {
		super(src);
		this.m_OldName = oldName;
		this.m_NewName = newName;
	}

	/**
	 * @return the oldName
	 */
	public String getOldName() {
		return this.m_OldName;
	}

	/**
	 * @return the newName
	 */
	public String getNewName() {
		return this.m_NewName;
	}

}

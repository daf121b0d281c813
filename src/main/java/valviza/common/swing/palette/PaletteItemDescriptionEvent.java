package valviza.common.swing.palette;

/**
 * {@link PaletteItemEvent} event handles changes in the description associated
 * with a {@link PaletteItem}.
 */
public class PaletteItemDescriptionEvent extends AbstractPaletteItemEvent {

	/**
	 * Both values are stored unchecked, so either may be null and the two may be equal.
	 */
	private final String m_OldDescription;
	private final String m_NewDescription;
	
	public PaletteItemDescriptionEvent(PaletteItem src, String oldDesc, String newDesc) {
		super(src);
		this.m_OldDescription = oldDesc;
		this.m_NewDescription = newDesc;
	}

	/**
	 * @return the old description
	 */
	public String getOldDescription() {
		return this.m_OldDescription;
	}

	/**
	 * @return the new description
	 */
	public String getNewDescription() {
		return this.m_NewDescription;
	}

}

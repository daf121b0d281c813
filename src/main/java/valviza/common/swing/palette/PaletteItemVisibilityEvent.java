package valviza.common.swing.palette;

/**
 * {@link PaletteItemEvent} event handles changes in the visibility of a
 * {@link PaletteItem}.
 */
public class PaletteItemVisibilityEvent extends AbstractPaletteItemEvent {

	/**
	 * Primitive flags, so never null. Old and new may be equal, since nothing checks that they
	 * differ.
	 */
	private final boolean m_OldVal;
	private final boolean m_NewVal;
	
	public PaletteItemVisibilityEvent(PaletteItem src, boolean oldVal, boolean newVal) {
		super(src);
		this.m_OldVal = oldVal;
		this.m_NewVal = newVal;
	}

	/**
	 * @return the old visibility
	 */
	public boolean getOldVisibility() {
		return this.m_OldVal;
	}

	/**
	 * @return the new visibility
	 */
	public boolean getNewVisibility() {
		return this.m_NewVal;
	}

}

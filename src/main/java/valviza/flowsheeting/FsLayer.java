package valviza.flowsheeting;

import valviza.util.HashUtils;

/**
 * Represents a 'layer' in the flowsheet. Instances are immutable.
 */
public final class FsLayer implements Comparable<FsLayer> {

	/**
	 * The name of the layer.
	 */
	private final String m_Name;

	/**
	 * Should this layer be displayed?
	 */
	private final boolean m_IsVisible;

	/**
	 * Should this layer be printed?
	 */
	private final boolean m_IsPrinted;

	/**
	 * Create a layer with the specified name.  Visible and printable are both set
	 * to true.  Note that may not be what users expect.
	 *
	 * @param name - the name of the layer.
	 */
	public FsLayer(String name) {
		this(name, true, true);
	}

	/**
	 * Create a layer with the specified name, visible and printable flags.
	 *
	 * @param name      - the name of the layer.
	 * @param isVisible - should this layer be displayed?
	 * @param isPrinted - should this layer be printed?
	 */
	public FsLayer(String name, boolean isVisible, boolean isPrinted) {
		m_Name = name;
		m_IsVisible = isVisible;
		m_IsPrinted = isPrinted;
	}

	/**
	 * Create a new flowsheet layer based on this one, changing only its name.
	 *
	 * @param name - the new name for the layer.
	 *
	 * @return a new flowsheet layer.
	 */
	public FsLayer getModifiedName(String name) {
		// Layers are immutable, so every change returns a new instance. Equality uses only the
		// name, so a copy with a new visible or printed flag still equals the original.
		return new FsLayer(name, isVisible(), isPrinted());
	}

	/**
	 * Create a new flowsheet layer based on this one, changing only its visible
	 * flag.
	 *
	 * @param visible - the new 'visible' flag for the layer.
	 *
	 * @return a new flowsheet layer.
	 */
	public FsLayer getModifiedVisible(boolean visible) {
		return new FsLayer(getName(), visible, isPrinted());
	}

	/**
	 * Create a new flowsheet layer based on this one, changing only its printed
	 * flag.
	 *
	 * @param printed - the new 'printed' flag for the layer.
	 *
	 * @return a new flowsheet layer.
	 */
	public FsLayer getModifiedPrinted(boolean printed) {
		return new FsLayer(getName(), isVisible(), printed);
	}

	/**
	 * Get the name of this layer.
	 *
	 * @return the name of the layer.
	 */
	public String getName() {
		return m_Name;
	}

	/**
	 * Should this layer be displayed?
	 *
	 * @return whether the layer should be displayed.
	 */
	public boolean isVisible() {
		return m_IsVisible;
	}

	/**
	 * Should this layer be printed?
	 *
	 * @return whether the layer should be printed.
	 */
	public boolean isPrinted() {
		return m_IsPrinted;
	}

	//================================================================
	// Standard methods
	//================================================================

	@Override
	public int hashCode() {
		// Case is ignored to match equals, and the flags are left out for the same reason. "Pipes"
		// and "PIPES" hash alike.
		return HashUtils.hashIgnoreCase(m_Name);
	}

	@Override
	public boolean equals(Object obj) {
		//First check identity, for speed.
		if (obj == this) {
			return true;
		}

		if (obj instanceof FsLayer) {
			FsLayer cast = FsLayer.class.cast(obj);

			// Only the name decides, and case is ignored. A layer whose name is null throws here
			// unless it is compared with itself.
			return m_Name.equalsIgnoreCase(cast.m_Name);
		}

		return false;
	}

	@Override
	public int compareTo(FsLayer o) {
		//Quick check for same object
		if (o == this) {
			return 0;
		}

		//Null goes first.
		if (o != null) {
			// Case is ignored, consistent with equals. A null argument makes this layer sort after
			// it, and a null name throws.
			return String.CASE_INSENSITIVE_ORDER.compare(m_Name, o.m_Name);
		}
		return 1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(m_Name);
		sb.append("[");
		sb.append("visible=");
		sb.append(m_IsVisible);
		sb.append(", printed=");
		sb.append(m_IsPrinted);
		sb.append("]");

		return sb.toString();
	}
}

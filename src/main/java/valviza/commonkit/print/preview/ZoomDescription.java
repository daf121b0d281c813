package valviza.commonkit.print.preview;

/**
 * A lightweight wrapper for what is essentially a an enum or a zoom percent.
 */
class ZoomDescription {

	enum ZoomType {
		PERCENT_ZOOM("Percent Zoom"), FIT_ALL("Fit All"), FIT_PAGE_WIDTH("Fit Page Width"),
		FIT_ONE_PAGE("One Page"), FIT_TWO_PAGES("Two Pages");

		private String m_FriendlyName = null;

		private ZoomType(String friendlyName) {
			m_FriendlyName = friendlyName;
		}

		@Override
		public String toString() {
			return m_FriendlyName;
		}
	}

	private ZoomType m_ZoomType;
	private int m_ZoomPercent;

	/**
	 * Only logical zoom types are accepted here: PERCENT_ZOOM needs a value, so it must go through
	 * the int constructor.
	 */
	public ZoomDescription(ZoomType type) {
		if (type == ZoomType.PERCENT_ZOOM)
			throw new IllegalArgumentException();
		m_ZoomType = type;
	}

	/**
	 * The percent is not range-checked here; fromString passes only values accepted by
	 * ZoomFactor.isValidPercent.
	 */
	public ZoomDescription(int zoomPercent) {
		m_ZoomType = ZoomType.PERCENT_ZOOM;
		m_ZoomPercent = zoomPercent;
	}

	public ZoomType getType() {
		return m_ZoomType;
	}

	/**
	 * A percent exists only for PERCENT_ZOOM; asking any other type throws.
	 */
	public int getZoomPercent() {
		if (m_ZoomType != ZoomType.PERCENT_ZOOM)
			throw new IllegalStateException();
		return m_ZoomPercent;
	}

	/**
	 * Compares this object to the other. Returns true if <code>obj</code> is a ZoomDescription
	 * object, and both ZoomDescription objects have identical String representations. This
	 * equals implementation closely matches the toString and fromString methods. Note that the
	 * equality check is case-insensitive. Also, when one object represents a PERCENT_ZOOM, and
	 * the other does not, this method will return false.
	 */
	@Override
	public boolean equals(Object obj) {
		if( ! (obj instanceof ZoomDescription) )
			return false;
		// Equality is by text, case-insensitive, so two percent zooms match only on the same
		// number.
		return toString().equalsIgnoreCase( obj.toString() );
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {

		// The "50%" form is accepted back by fromString, so the text round-trips.
		if (m_ZoomType == ZoomType.PERCENT_ZOOM)
			return m_ZoomPercent + "%";
		else
			return m_ZoomType.toString();
	}

	/**
	 * Parses the object out of the specified string.
	 * @throws NullPointerException if <code>text</code> is <code>null</code>.
	 */
	public static ZoomDescription fromString(String text) {

		if (text == null)
			throw new NullPointerException();
		text = text.trim();

		// check for logical zoom types
		ZoomType[] types = ZoomType.values();
		for (ZoomType type: types) {
			if (type == ZoomType.PERCENT_ZOOM)
				continue;
			// Friendly names are matched ignoring case, so "fit all" yields FIT_ALL.
			if (text.equalsIgnoreCase(type.toString()))
				return new ZoomDescription(type);
		}

		// check for a percent zoom, in the form 50, or 50%
		if (text.endsWith("%"))
			text = text.substring(0, text.lastIndexOf("%"));
		// -1 is outside the valid range, so unparsable text falls through and null is returned.
		int percent = -1;
		try {
			percent = Integer.parseInt(text);
		}
		catch (NumberFormatException nfe) {
			// the percent variable still will be -1
		}
		if (ZoomFactor.isValidPercent(percent))
			return new ZoomDescription(percent);

		// no compatible parse found
		return null;
	}
}

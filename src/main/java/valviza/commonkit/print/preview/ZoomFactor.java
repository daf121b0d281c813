package valviza.commonkit.print.preview;

/**
 * Class which holds utility methods for working with zoom factors and zoom percents. The
 * terminology is confusing. A "zoom factor" is always a double, normally greater than 0.
 * A "zoom percent" is the integer percent that corresponds to the zoom factor; it is simply multiplied
 * by 100; they are essentially different ways to reference the same observable behavior.
 * Note that a factor of 1.0 is equivalent to 100%.
 * As a convenience this class also holds constants for the min and max zoom factors.
 */
class ZoomFactor {
	
	/**
	 * Valid percents are 5 to 10000, which are the factors 0.05 to 100.0.
	 */
	private static final int MIN_PERCENT = 5;
	private static final int MAX_PERCENT = 10000;

	// prevent instantiation
	private ZoomFactor() {}

	/**
	 * Returns true if <code>percent</code> is a valid integer percent.
	 * Valid percentages are only between 5 and 10,000 inclusive.
	 * @param percent command percentage to test.
	 * @return true if it is valid.
	 */
	public static boolean isValidPercent(int percent) {
		
		return (percent >= MIN_PERCENT && percent <= MAX_PERCENT);
	}
	
	/**
	 * If <code>factor</code> is a valid zoom factor within the MAX/MIN range, the result is the
	 * same factor is returned with no type conversion. Otherwise, this
	 * returns the closest factor within the valid range.
	 */
	public static double toValidZoomFactor(double factor) {
		
		// Clamps to the range, e.g. 0.01 gives 0.05 and 250.0 gives 100.0. NaN fails both
		// comparisons and is returned unchanged.
		if( factor < getMinZoomFactor() )
			return getMinZoomFactor();
		else if( factor > getMaxZoomFactor() )
			return getMaxZoomFactor();
		else
			return factor;
	}

	/**
	 * Returns the least allowable zoom factor. 0.05*100 = 5%
	 * @return double value of least allowable zoom factor.
	 */
	public static double getMinZoomFactor() {
		return percentToFactor(MIN_PERCENT);
	}

	/**
	 * Returns the greatest allowable zoom factor. 100*100 = 10,000%		
	 * @return double of max zoom limit.
	 */
	public static double getMaxZoomFactor() {
		return percentToFactor(MAX_PERCENT);
	}

	/**
	 * Converts the specified percent to the corresponding zoom factor.
	 * @return zoom factor corresponding to <code>percent</code>.
	 */
	public static double percentToFactor(int percent) {
		// Division by a double keeps the fraction: 5 gives 0.05, where 5 / 100 would give 0.
		return percent / 100d;
	}

	/**
	 * Converts the specified factor a percentage (1.0 = 100%)
	 * @param factor the factor to convert to a percent.
	 * @return integer percent corresponding to <code>factor</code>.
	 */
	public static int factorToPercent(double factor) {
		// Rounds to the nearest percent, e.g. 0.125 gives 12.5, which rounds to 13. No clamping is
		// done here.
		return (int)Math.round( factor * 100d );
	}
}

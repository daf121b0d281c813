/*
 * Enumerates user-selectable number formats, each pairing a display name with a printf pattern,
 * and formats float values into a 12-character right-justified column. The chosen format is saved
 * in user preferences as its pattern string and found again by exact string match, with
 * USE_DEFAULT standing for the global default GENERAL_6. For fixed and scientific patterns,
 * formatting counts the significant figures produced and, when more than six appear, retries with
 * fewer decimal places or switches fixed output to scientific notation.
 */
package valviza.commonkit.numberformat;

import valviza.userprefs.UserPreferencesLocator;

public enum PSENumberFormat {
	USE_DEFAULT("Default", ""),

	/* Always use %12s to pad the result to make sure it is right justified. */
	GENERAL_1("General, 1 significant figure", "%.1G"),
	GENERAL_2("General, 2 significant figures", "%.2G"),
	GENERAL_3("General, 3 significant figures", "%.3G"),
	GENERAL_4("General, 4 significant figures", "%.4G"),
	GENERAL_5("General, 5 significant figures", "%.5G"),
	GENERAL_6("General, 6 significant figures", "%.6G"),
	
	FIXED_0("Fixed, 0 decimal places", "%.0f"),
	FIXED_1("Fixed, 1 decimal place", "%.1f"),
	FIXED_2("Fixed, 2 decimal places", "%.2f"),
	FIXED_3("Fixed, 3 decimal places", "%.3f"),
	FIXED_4("Fixed, 4 decimal places", "%.4f"),
	FIXED_5("Fixed, 5 decimal places", "%.5f"),
	FIXED_6("Fixed, 6 decimal places", "%.6f"),
	FIXED_7("Fixed, 7 decimal places", "%.7f"),
	FIXED_8("Fixed, 8 decimal places", "%.8f"),
	FIXED_9("Fixed, 9 decimal places", "%.9f"),

	SCIENTIFIC_0("Scientific, 0 decimal places", "%.0E"),
	SCIENTIFIC_1("Scientific, 1 decimal place", "%.1E"),
	SCIENTIFIC_2("Scientific, 2 decimal places", "%.2E"),
	SCIENTIFIC_3("Scientific, 3 decimal places", "%.3E"),
	SCIENTIFIC_4("Scientific, 4 decimal places", "%.4E"),
	SCIENTIFIC_5("Scientific, 5 decimal places", "%.5E");
	
	public static final PSENumberFormat DEFAULT;
	
	static {
		DEFAULT = GENERAL_6;
	}

	public static final String NUMBER_FORMAT_PREFERENCE = "numberFormat";
	
	/** Unified column width for all number formats */
	public static final int FIELD_WIDTH = 12;	
		
	/** Maximum number of significant figures we are confident can be represented by a 32-bit float */
	private static final int FLOAT_MAX_SIG_FIGS = 6;

	/** Number of significant figures that are actually used for scientific format */
	private static final int MAX_SCI_PRECISION = FLOAT_MAX_SIG_FIGS - 1;

	/**
	 * Positions in patterns shaped like %.2f: the precision digit sits at index 2 and the
	 * conversion letter at index 3, so only single-digit precisions work.
	 */
	private static final int PRECISION_INDEX = 2;
	private static final int SPECIFIER_INDEX = 3;

	private final String m_FormatName;
	private final String m_FormatString;

	PSENumberFormat(String formatName, String formatString) {
		this.m_FormatName = formatName;
		this.m_FormatString = formatString;
	}

	// Datastring to be stored in preferences
	public String getFormatString() {
		return m_FormatString;
	}

	/**
	 * For USE_DEFAULT the supplied default's name is appended, e.g. Default (General, 6
	 * significant figures); a null or USE_DEFAULT argument is rejected.
	 */
	public String toDisplayName(PSENumberFormat defaultFormat) {
		if (this == USE_DEFAULT) {
			if (!isUsable(defaultFormat)) {
				throw new IllegalArgumentException();
			}
			return m_FormatName + " (" + defaultFormat.m_FormatName + ")";
		}
		return m_FormatName;
	}

	public static boolean isUsable(PSENumberFormat format) {
		return format != null && format != USE_DEFAULT;
	}

	public static void setUserPreference(PSENumberFormat format) {
		if (format == null) {
			throw new NullPointerException();
		}
		UserPreferencesLocator.get().putString(PSENumberFormat.NUMBER_FORMAT_PREFERENCE, format.getFormatString());
	}

	/**
	 * An unknown stored pattern maps to USE_DEFAULT, and so does a missing preference, through the
	 * fallback to USE_DEFAULT's own pattern.
	 */
	public static PSENumberFormat getUserPreference() {
		PSENumberFormat format = PSENumberFormat.getFormat(UserPreferencesLocator.get().getString(
				PSENumberFormat.NUMBER_FORMAT_PREFERENCE, USE_DEFAULT.getFormatString()));
		if (format == null) {
			return USE_DEFAULT;
		}
		return format;
	}

	public static PSENumberFormat getFormat(String formatString) {
		for (PSENumberFormat format : PSENumberFormat.values()) {
			if (format.getFormatString().equals(formatString)) {
				return format;
			}
		}
		return null;
	}
	
	/**
	 * Never returns USE_DEFAULT, because it is replaced by DEFAULT here.
	 */
	public static PSENumberFormat getGlobalFormat() {
		PSENumberFormat format = getUserPreference();
		if (format == USE_DEFAULT) {
			format = DEFAULT;
		}
		return format;
	}

	public String format(Object val) {
		if (this == USE_DEFAULT) {
			throw new UnsupportedOperationException();
		}
		// Strings skip the pattern and are only padded, so they line up in the same 12-character
		// column as numbers.
		if (!(val instanceof Float) && !(val instanceof String)) {
			throw new IllegalArgumentException();
		}
		return String.format("%12s", formatWithoutPadding(val));
	}

	private String formatWithoutPadding(Object val) {
		if (val instanceof Float) {
			return format(m_FormatString, (Float) val);
		} else {
			return val.toString();
		}
	}

	private static String format(String fmt, float val) {
		// Each pattern rewritten by the recursion below must still match an enum constant, or this
		// check rejects it.
		if (!PSENumberFormat.isUsable(getFormat(fmt))) {
			throw new IllegalArgumentException("Invalid format string: [" + fmt + "]");
		}
		// %f prints Infinity or NaN rather than letting digit counting run on them.
		if (Float.isInfinite(val) || Float.isNaN(val)) {
			return String.format("%f", val);
		}
		if ((val == 0f) && "%.1G".equals(fmt)) { // Special-case to remove trailing E+00
			return "0";
		}
		String result = String.format(fmt, val);
		if (getSpecifier(fmt) == 'G') { // %G already limits the significant figures
			return result;
		}
		// Example with %.2f and 12345.678f: the result 12345.68 has 7 significant figures, one
		// more than six, so the pattern becomes %.1f and yields 12345.7.
		int uncertain = getNumUncertainDigits(result);
		if (uncertain == 0) {
			return result;
		}
		int oldPrecision = getPrecision(fmt);
		int newPrecision = oldPrecision - uncertain;
		// Only fixed patterns get here, since %G returns early and a scientific pattern gives at
		// most six mantissa digits. For example, %.2f on 1234567f gives 1234567.00, which has 9
		// figures, so the new precision 2-3 is negative and %.2E gives 1.23E+06.
		if (newPrecision < 0) {
			assert (getSpecifier(fmt) == 'f');
			if (oldPrecision > MAX_SCI_PRECISION) {
				fmt = replacePrecision(fmt, MAX_SCI_PRECISION);
			}
			return format(fmt.replace('f', 'E'), val);
		}
		return format(replacePrecision(fmt, newPrecision), val);
	}

	private static char getSpecifier(String fmt) {
		return fmt.charAt(SPECIFIER_INDEX);
	}

	private static int getPrecision(String fmt) {
		return fmt.charAt(PRECISION_INDEX) - '0';
	}

	private static String replacePrecision(String fmt, int precision) {
		char[] result = fmt.toCharArray();
		result[PRECISION_INDEX] = Character.forDigit(precision, 10);
		return String.valueOf(result);
	}

	private static int getNumUncertainDigits(String val) {
		return Math.max(0, getNumSigFigs(val) - FLOAT_MAX_SIG_FIGS);
	}

	/**
	 * Counts digits before any exponent, skipping leading zeros but keeping zeros after the first
	 * nonzero digit, so 0.0500 counts 3.
	 */
	private static int getNumSigFigs(String val) {
		int numSigFigs = 0;
		for (char c : val.toCharArray()) {
			if (c == 'E') {
				break;
			}
			if (Character.isDigit(c) && !((c == '0') && (numSigFigs == 0))) {
				numSigFigs++;
			}
		}
		return numSigFigs;
	}
}

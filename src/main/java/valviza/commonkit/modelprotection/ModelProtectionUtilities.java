package valviza.commonkit.modelprotection;

/**
 * Utility constants and methods associated with Model Protection support.
 */
public final class ModelProtectionUtilities {

	private ModelProtectionUtilities() {
		// Private constructor to prevent instantiation of utility class.
	}

	// =========================================================================
	// Constants: User Preferences

	/**
	 * The user preference key indicating whether or not the user has accepted
	 * the legal waiver.
	 */
	public static final String LEGAL_WAIVER_ACCEPTED_PREFERENCE = "modelProtection.legalWaiverAccepted";

	// =========================================================================
	// Constants: Licensing

	/** The prefix for Model Protection license features. */
	public static final String LICENSE_FEATURE_PREFIX = "gMPB_";

	/**
	 * The minimum length (total) for a Model Protection license feature string.
	 */
	public static final int LICENSE_FEATURE_MINLEN = 1 + LICENSE_FEATURE_PREFIX.length();

	/**
	 * The maximum length (total) for a Model Protection license feature string.
	 */
	public static final int LICENSE_FEATURE_MAXLEN = 30;

	// =========================================================================
	// Constants: Password requirements

	/**
	 * The minimum length for a Model Protection password.
	 */
	public static final int PASSWORD_MINLEN = 6;

	/**
	 * The maximum length for a Model Protection password.
	 */
	public static final int PASSWORD_MAXLEN = 16;

	/**
	 * Characters which are allowed to be used in Model Protection passwords.
	 */
	public static final String LEGAL_PASSWORD_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789`~!@#$%^&*()_+-={}|[]\\:\";'<>?,./";

	// =========================================================================
	// Utility methods: Password

	/**
	 * Validates a password. Returns an empty string if the password is valid,
	 * otherwise a non-empty message describing the validation error.
	 *
	 * @param password
	 *            The password to be validated. NOT NULL.
	 */
	public static final String validatePassword(String password) {
		if (null == password)
			throw new NullPointerException();

		// Empty input is checked before the minimum length so that it gets its own message.
		if (password.isEmpty())
			return "A password must be specified.";

		if (password.length() < PASSWORD_MINLEN)
			return "The password must contain at least " + PASSWORD_MINLEN
					+ " characters.";

		// Lengths from 6 to 16 inclusive pass; "abc12" (5) and a 17-character string both fail.
		if (password.length() > PASSWORD_MAXLEN)
			return "The password must contain no more than " + PASSWORD_MAXLEN
					+ " characters.";

		if (!containsOnlyLegalPasswordCharacters(password))
			return "The password contains invalid characters.";

		return ""; // Valid password
	}

	/**
	 * Returns true if and only if every character in the specified password is
	 * one of those permitted for use within a Model Protection password.
	 *
	 * @param password
	 *            The password in which characters are to be checked for
	 *            legality. NOT NULL.
	 */
	private static boolean containsOnlyLegalPasswordCharacters(String password) {
		if (null == password)
			throw new NullPointerException();

		for (char c : password.toCharArray()) {
			if (false == isLegalPasswordCharacter(c))
				return false;
		}
		return true;
	}

	/**
	 * Returns true if and only if the specified character is one of those
	 * permitted for use within a Model Protection password.
	 *
	 * @param c
	 *            The character to be checked for legality.
	 */
	private static boolean isLegalPasswordCharacter(char c) {
		return (LEGAL_PASSWORD_CHARS.indexOf(c) >= 0);
	}

	/**
	 * Validates a confirmation password. Returns an empty string if the
	 * confirmation password matches the specified password, otherwise a
	 * non-empty message describing the validation error.
	 *
	 * @param password
	 *            The password to be used for validation. NOT NULL.
	 * @param confirmPassword
	 *            The confirmation password to be validated. NOT NULL.
	 */
	public static String validateConfirmPassword(String password, String confirmPassword) {
		if (null == password)
			throw new NullPointerException();
		if (null == confirmPassword)
			throw new NullPointerException();

		// The comparison is exact and case-sensitive. It does not check whether the password
		// itself is valid, so two matching invalid passwords produce no error here.
		if (!password.equals(confirmPassword))
			return "The passwords do not match.";

		return ""; // Valid confirmation password
	}

	// =========================================================================
	// Utility methods: License feature

	/**
	 * Validates a license feature string. Returns an empty string if the
	 * license feature is valid, otherwise a non-empty message describing the
	 * validation error.
	 *
	 * @param featureName
	 *            The license feature name to be validated. NOT NULL.
	 */
	public static String validateLicenseFeature(String featureName) {
		if (null == featureName)
			throw new NullPointerException();

		if (featureName.isEmpty())
			return "A license feature must be specified.";

		// The prefix is checked before the lengths, so "gMPB" fails with the prefix message rather
		// than the length message.
		if (!featureName.startsWith(LICENSE_FEATURE_PREFIX))
			return "The license feature must begin '" + LICENSE_FEATURE_PREFIX + "'.";

		// The minimum length includes the prefix.
		if (featureName.length() < LICENSE_FEATURE_MINLEN)
			return "The license feature must contain at least "
					+ LICENSE_FEATURE_MINLEN + " characters (including '"
					+ LICENSE_FEATURE_PREFIX + "' prefix).";

		// A feature of exactly 30 characters passes; 31 fails.
		if (featureName.length() > LICENSE_FEATURE_MAXLEN)
			return "The license feature must contain no more than "
					+ LICENSE_FEATURE_MAXLEN + " characters (including '"
					+ LICENSE_FEATURE_PREFIX + "' prefix).";

		// Check for unwanted characters. We allow only letters, digits and '_'
		// characters.
		for (int ii = 0; ii < featureName.length(); ++ii) {
			char c = featureName.charAt(ii);
			// Character.isLetterOrDigit accepts any Unicode letter or digit, so non-ASCII letters
			// pass. The prefix itself passes because it contains only letters and '_'.
			if ((!Character.isLetterOrDigit(c)) && (c != '_'))
				return "The license feature contains invalid characters; it may only contain letter, digits and the '_' character.";
		}

		return ""; // Valid feature name.
	}

}

package valviza.commonkit.modelprotection;

import java.util.ArrayList;
import java.util.List;

import valviza.userprefs.IUserPreferences;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;

/**
 * Model for the 'Set Model Protection' dialog.
 */
public class ProtectProjectDialogModel implements IProtectProjectDialogModel {

	/** The password. NOT NULL. */
	private String m_Password;

	/** The confirmation password. NOT NULL. */
	private String m_ConfirmPassword;

	/** True iff require licence feature. */
	private boolean m_RequireLicenseFeature;

	/**
	 * The license feature. NOT NULL.
	 */
	private String m_LicenseFeature;

	/** The OK flag. */
	private boolean m_OK;

	/** The legal waiver accepted flag. */
	private boolean m_LegalWaiverAccepted;

	/**
	 * A special information level validation message used to indicate that the
	 * model has no problem.
	 */
	protected static final Problem NO_PROBLEM = Problems.newInfo("NO_PROBLEM");

	/**
	 * Creates a new ProtectProjectDialogModel.
	 */
	public ProtectProjectDialogModel() {
		m_Password = "";
		m_ConfirmPassword = "";
		m_RequireLicenseFeature = false;
		m_LicenseFeature = "";

		// The legal waiver accepted preference.
		IUserPreferences prefs = ServiceLocator.get(IUserPreferences.class);
		// If the preference has never been stored, the value is false and the waiver is shown on
		// the first OK.
		m_LegalWaiverAccepted = prefs.getBoolean(
				ModelProtectionUtilities.LEGAL_WAIVER_ACCEPTED_PREFERENCE, false);
	}

	// =========================================================================
	// Interface implementation: Mutators and accessors

	/** {@inheritDoc} */
	@Override
	public void setPassword(String password) {
		if (null == password)
			throw new NullPointerException();

		m_Password = password;
	}

	/** {@inheritDoc} */
	@Override
	public String getPassword() {
		return m_Password;
	}

	/** {@inheritDoc} */
	@Override
	public void setConfirmPassword(String confirmPassword) {
		if (null == confirmPassword)
			throw new NullPointerException();

		m_ConfirmPassword = confirmPassword;
	}

	/** {@inheritDoc} */
	@Override
	public String getConfirmPassword() {
		return m_ConfirmPassword;
	}

	/** {@inheritDoc} */
	@Override
	public void setRequireLicenseFeature(boolean requireLicenseFeature) {
		m_RequireLicenseFeature = requireLicenseFeature;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isRequireLicenseFeature() {
		return m_RequireLicenseFeature;
	}

	/** {@inheritDoc} */
	@Override
	public void setLicenseFeature(String licenseFeature) {
		if (null == licenseFeature)
			throw new NullPointerException();

		m_LicenseFeature = licenseFeature;
	}

	/** {@inheritDoc} */
	@Override
	public void setLicenseFeatureWithoutPrefix(String licenseFeature) {
		if (null == licenseFeature)
			throw new NullPointerException();

		// The prefix is always prepended. "" becomes "gMPB_" (5 characters), which fails the
		// 6-character minimum. A value typed with the prefix gets it twice, e.g. "gMPB_X" becomes
		// "gMPB_gMPB_X".
		m_LicenseFeature = ModelProtectionUtilities.LICENSE_FEATURE_PREFIX + licenseFeature;
	}

	/** {@inheritDoc} */
	@Override
	public String getLicenseFeature() {
		return m_LicenseFeature;
	}

	/** {@inheritDoc} */
	@Override
	public String getLicenseFeatureWithoutPrefix() {
		// Only one leading prefix is removed: "gMPB_ABC" gives "ABC", and the initial "" is
		// returned unchanged.
		if (m_LicenseFeature.startsWith(ModelProtectionUtilities.LICENSE_FEATURE_PREFIX)) {
			return m_LicenseFeature
					.substring(ModelProtectionUtilities.LICENSE_FEATURE_PREFIX.length());
		} else
			return m_LicenseFeature;
	}

	/** {@inheritDoc} */
	@Override
	public void setOK(boolean ok) {
		m_OK = ok;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isOK() {
		return m_OK;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLegalWaiverAcceptedOrNotNecessary() {
		return m_LegalWaiverAccepted;
	}

	/** {@inheritDoc} */
	@Override
	public void setLegalWaiverAcceptedTrue() {
		// The in-memory flag and the stored preference are updated together, so this model and
		// later ones agree.
		m_LegalWaiverAccepted = true;

		IUserPreferences prefs = ServiceLocator.get(IUserPreferences.class);
		prefs.putBoolean(ModelProtectionUtilities.LEGAL_WAIVER_ACCEPTED_PREFERENCE, true);
	}

	// =========================================================================
	// Interface implementation: Other methods

	/**
	 * Performs any necessary licence feature availability check.
	 *
	 * @return True if the license feature is available, otherwise false.
	 */
	@Override
	public boolean checkLicense() {
		// Calling this without a required, non-empty feature is rejected.
		if (!m_RequireLicenseFeature || m_LicenseFeature.isEmpty()) {
			throw new IllegalStateException();
		}

		IAuthorizationService as;
		as = ServiceLocator.get(IAuthorizationService.class);
		String featureName = getLicenseFeature();
		// Only a true result from authorizeFeature counts as available.
		if (as.authorizeFeature(featureName)) {
			return true;
		}

		return false;
	}

	/**
	 * Release the license feature.
	 */
	protected void releaseLicense() {
		IAuthorizationService as;
		as = ServiceLocator.get(IAuthorizationService.class);
		String featureName = getLicenseFeature();
		as.releaseFeature(featureName);
	}

	/**
	 * Validates the model and returns a list of any validation problems. Empty
	 * if the model is valid, none null otherwise.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Problem> validate() {
		List<Problem> problems = new ArrayList<Problem>();

		addValidationProblem(problems, validatePassword());
		addValidationProblem(problems, validateConfirmPassword());
		addValidationProblem(problems, validateLicenseFeature());

		return Problems.sortBySeverity(problems);
	}

	/**
	 * Validates the model for the OK button.
	 *
	 * It is unnecessary to check the legal waiver is accepted at this stage
	 * since it is necessary to be able to press OK to see it!
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Problem> validateOK() {
		List<Problem> problems = validate();
		// Only ERROR severity is kept, so lower-severity problems never stop OK.
		return Problems.filter(problems, Problem.Severity.ERROR);
	}

	/**
	 * Adds the specified problem to the list unless it is {@link #NO_PROBLEM},
	 * otherwise leaves the list untouched.
	 *
	 * @param problems
	 *            The list in which the specified problem is to be stored.
	 * @param p
	 *            The problem to be stored.
	 */
	protected static void addValidationProblem(List<Problem> problems, Problem p) {
		// The comparison is by identity: only the shared NO_PROBLEM instance is skipped, and any
		// other Problem, even an info one with the same text, is added.
		if (NO_PROBLEM != p)
			problems.add(p);
	}

	/**
	 * Validates the password.
	 *
	 * @return {@link #NO_PROBLEM} if no validation problem was found, otherwise
	 *         an appropriate validation problem.
	 */
	protected Problem validatePassword() {
		String validationMsg = ModelProtectionUtilities.validatePassword(m_Password);
		if (validationMsg.isEmpty())
			return NO_PROBLEM;
		return Problems.newError(validationMsg);
	}

	/**
	 * Validates the 'confirm password' matches the password.
	 *
	 * @return {@link #NO_PROBLEM} if no validation problem was found, otherwise
	 *         an appropriate validation problem.
	 */
	protected Problem validateConfirmPassword() {
		String validationMsg = ModelProtectionUtilities.validateConfirmPassword(m_Password,
				m_ConfirmPassword);
		if (validationMsg.isEmpty())
			return NO_PROBLEM;
		return Problems.newError(validationMsg);
	}

	/**
	 * Validates the license feature.
	 *
	 * @return {@link #NO_PROBLEM} if no validation problem was found, otherwise
	 *         an appropriate validation problem.
	 */
	protected Problem validateLicenseFeature() {
		// When no feature is required, leftover feature text is not validated and cannot block OK.
		if (!m_RequireLicenseFeature)
			return NO_PROBLEM;

		String validationMsg = ModelProtectionUtilities.validateLicenseFeature(m_LicenseFeature);
		if (validationMsg.isEmpty())
			return NO_PROBLEM;
		return Problems.newError(validationMsg);
	}
}

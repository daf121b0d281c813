package valviza.commonkit.modelprotection;

import java.util.List;
import java.util.concurrent.Callable;

import valviza.util.Problem;
import valviza.util.Problems;

/**
 * Controller for the 'Set Model Protection' dialog.
 */
public class ProtectProjectDialogController implements IProtectProjectDialogView.Listener {

	/** The model. NOT NULL. */
	private final IProtectProjectDialogModel m_Model;

	/** The view. NOT NULL. */
	private final IProtectProjectDialogView m_View;

	/**
	 * True if and only if the view has been initialised.
	 */
	private boolean m_IsViewInitialised;

	/**
	 * Creates a new ProtectProjectDialogController for the specified model
	 * and view.
	 *
	 * @param model
	 *            The model. May NOT be null.
	 * @param view
	 *            The view. May NOT be null.
	 */
	public ProtectProjectDialogController(IProtectProjectDialogModel model,
			IProtectProjectDialogView view) {
		if (null == model)
			throw new NullPointerException();
		if (null == view)
			throw new NullPointerException();

		m_Model = model;
		m_View = view;
		m_IsViewInitialised = false;
	}

	/**
	 * Initialises the view with its initial values.
	 */
	public void initView() {
		// Only one initialisation is allowed; a second call would register this listener twice.
		if (m_IsViewInitialised)
			throw new IllegalStateException();

		m_View.setPassword(m_Model.getPassword());
		m_View.setConfirmPassword(m_Model.getConfirmPassword());
		m_View.setRequireLicenseFeature(m_Model.isRequireLicenseFeature());
		// The view shows the feature without its prefix; onLicenseFeatureChanged adds the prefix
		// back when the model is updated.
		m_View.setLicenseFeature(m_Model.getLicenseFeatureWithoutPrefix());

		// The feature fields are enabled or disabled from the model before the error status is
		// computed, so both reflect the same checkbox state.
		updateViewLicenseFeatureFields();

		// Initialise the view with a validation error status indicating any
		// problems with the initial model state.
		updateViewErrorStatus();

		// Install listeners as the last thing prior to returning to avoid
		// listener notifications being fired during initialisation.
		m_View.addListener(this);
		m_IsViewInitialised = true;
	}

	/**
	 * Displays the modal dialog that is managed by this controller and returns
	 * true if and only if the user clicked OK to commit their changes.
	 */
	public boolean showView() {
		m_View.setVisible(true);
		// The dialog is modal, so setVisible returns only once it is hidden. OK stays false unless
		// the OK path or a successful license check set it.
		return m_Model.isOK();
	}

	// =========================================================================
	// Listener implementation

	/** {@inheritDoc} */
	@Override
	public void onDialogClosed() {
		// Closing, Escape and Cancel all hide the dialog and clear OK, so showView returns false.
		m_View.setVisible(false);
		m_Model.setOK(false);
	}

	/** {@inheritDoc} */
	@Override
	public void onEscapeKeyPressed() {
		m_View.setVisible(false);
		m_Model.setOK(false);
	}

	/** {@inheritDoc} */
	@Override
	public void onCancelButtonPressed() {
		m_View.setVisible(false);
		m_Model.setOK(false);
	}

	/** {@inheritDoc} */
	@Override
	public void onOKButtonPressed() {

		// Check for errors.
		List<Problem> problems = m_Model.validateOK();
		// The first problem is reported and the dialog stays open; only problems that validateOK
		// returns block OK.
		if (!problems.isEmpty()) {
			m_View.showErrorDialog(problems.get(0).getMessage());
			return;
		}

		// Show the legal waiver (not necessary if already accepted).
		if (!m_Model.isLegalWaiverAcceptedOrNotNecessary()) {
			boolean legalWaiverAccepted = m_View.showLegalWaiverDialog();
			// If the waiver is declined, the dialog stays open and OK is unchanged, so the user
			// can edit or cancel.
			if (!legalWaiverAccepted)
				return;

			// The acceptance is stored as a user preference, so later dialogs skip the waiver.
			m_Model.setLegalWaiverAcceptedTrue();
		}

		// If a license feature is going to be required, we confirm that it is
		// available. If it is not, the OK flag in the model is left false and
		// no further action is taken.
		if (isLicenseCheckRequiredOnOK()) {
			Callable<Boolean> task = new LicenseChecker();
			// The check result arrives later through onMonitorCompletion, so OK is not set here.
			m_View.showProgressMonitorFor(task);
			return;
		}

		// There is no license feature check required, so we're done,
		// and we tell the view to hide itself.
		m_View.setVisible(false);
		m_Model.setOK(true);
	}

	/**
	 * Task to busy-check any specified license
	 */
	class LicenseChecker implements Callable<Boolean> {

		@Override
		public Boolean call() {
			// This is reached only when a feature is required and validation passed. That keeps
			// checkLicense's precondition, a required and non-empty feature, satisfied.
			return m_Model.checkLicense();
		}
	}

	@Override
	public void onMonitorCompletion(boolean result) {
		if (result) {
			m_View.setVisible(false);
			m_Model.setOK(true);
		} else {
			// License is not available so we show an error.
			m_Model.setOK(false);
			m_View.showErrorDialog("The project could not be protected because a '"
					+ m_View.getLicenseFeature() + "' license was not found.");
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onRequireLicenseFeatureChecked(boolean requireLicenseFeature) {
		m_Model.setRequireLicenseFeature(requireLicenseFeature);
		updateViewLicenseFeatureFields();
		updateViewErrorStatus();
	}

	/** {@inheritDoc} */
	@Override
	public void onPasswordChanged(String password) {
		m_Model.setPassword(password);
		updateViewErrorStatus();
	}

	/** {@inheritDoc} */
	@Override
	public void onConfirmPasswordChanged(String confirmPassword) {
		m_Model.setConfirmPassword(confirmPassword);
		updateViewErrorStatus();
	}

	/** {@inheritDoc} */
	@Override
	public void onLicenseFeatureChanged(String licenseFeature) {
		m_Model.setLicenseFeatureWithoutPrefix(licenseFeature);
		updateViewErrorStatus();
	}

	// =========================================================================
	// Accessors and mutators

	/**
	 * Returns the model managed by this controller.
	 */
	public IProtectProjectDialogModel getModel() {
		return m_Model;
	}

	// =========================================================================
	// Helpers

	/**
	 * Updates the view to indicate the current error status.
	 */
	@SuppressWarnings("unchecked")
	protected void updateViewErrorStatus() {
		List<Problem> messages = m_Model.validate();
		m_View.setMessages(messages);
		// Problems below ERROR severity are still shown but do not disable OK.
		m_View.enableOKButton(!Problems.containsSeverity(messages, Problem.Severity.ERROR));
	}

	/**
	 * Updates the view such that the current license feature related fields are
	 * enabled or disabled as appropriate.
	 */
	protected void updateViewLicenseFeatureFields() {
		boolean enabled = m_Model.isRequireLicenseFeature();
		m_View.enableLicenseFeatureFields(enabled);
	}

	/**
	 * Returns true if and only if it is necessary to carry out the license
	 * check when pressing the OK button.
	 */
	protected boolean isLicenseCheckRequiredOnOK() {
		return m_Model.isRequireLicenseFeature();
	}
}

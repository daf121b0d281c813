/*
 * Base for actions that validate a unit specification before previewing it. For every action and
 * every reason query, it fetches the current UMS from the provider, validates it with UMSValidator
 * against the model entity, and keeps both together in UmsWithProblems. Error-severity problems
 * block the preview with a warnings dialog. Otherwise isSomethingToPreview picks either the
 * subclass's preview dialog or a "nothing to preview" message. Subclasses supply the wording
 * through getPreviewType and the preview dialog itself.
 */
package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.unitspec.ModelEntityUSPreviewDataProvider;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UMSValidator;
import valviza.gpromskit.unitspec.USPreviewDataProvider;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Superclass for all actions related to previewing user-specification in activities.
 */
public abstract class AbstractPreviewUsAction extends AbstractAction {

	/**
	 * The %s in both messages is filled with getPreviewType().
	 */
	private static final String NOTHING_TO_PREVIEW = "No %s to preview.";
	private static final String ERRORS_IN_UMS = "A preview of the %s cannot be displayed due to errors" +
			" in the Public Model Interface.";

	/**
	 * Never null, as the constructor checks.
	 */
	private final USPreviewDataProvider m_UMSProvider;


	public AbstractPreviewUsAction(final String actionName, final ModelEntity modelEntity) {
		this(actionName, new ModelEntityUSPreviewDataProvider(modelEntity));
	}

	public AbstractPreviewUsAction(final String actionName, final USPreviewDataProvider umsProvider) {
		super(actionName);
		m_UMSProvider = Preconditions.checkNotNull(umsProvider);
	}


	protected ModelEntity getModelEntity() {
		return m_UMSProvider.getModelEntity();
	}


	protected abstract String getPreviewType();

	protected abstract boolean isSomethingToPreview(ReadOnlyUms ums);



	@Override
	public void actionPerformed(final ActionEvent evt) {
		final UmsWithProblems umsWithProblems = getUmsWithProblems();

		// Warnings and lower severities do not block the preview.
		final List<Problem> errorsOnly = Problems.filter(umsWithProblems.problems, Problem.Severity.ERROR);

		// Errors are checked before emptiness, so an empty UMS with errors reports the errors.
		if (!errorsOnly.isEmpty()) {
			showUmsErrorDialog(errorsOnly);
		}
		else if (!isSomethingToPreview(umsWithProblems.ums)) {
			showNothingToPreviewDialog();
		}
		else {
			showPreviewDialog(umsWithProblems.ums);
		}
	}

	/**
	 * @pre {@code !problems.isEmpty()}
	 */
	@VisibleForTesting
	void showUmsErrorDialog(final List<Problem> problems) {
		assert !problems.isEmpty();
		PSEOptionPane.showWarningsDialog(
				DialogUtilities.getWindowForComponent(null),
				getDialogTitle(),
				"A preview cannot be displayed due to errors in the Public Model Interface:",
				Problems.extractMessages(problems),
				PSEOptionPane.ONLY_OK_OPTION);
	}


	protected String getDialogTitle() {
		// An action named "Preview" on an entity named "Tank" gives "Preview: Tank".
		return getValue(Action.NAME).toString() + ": " + getModelEntity().getName();
	}


	@VisibleForTesting
	void showNothingToPreviewDialog() {
		PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null),
				String.format(NOTHING_TO_PREVIEW, getPreviewType()), getDialogTitle());
	}


	protected abstract void showPreviewDialog(final ReadOnlyUms ums);


	/**
	 * Returns {@code null} if the {@link AbstractPreviewUsAction} can be shown.
	 * Otherwise, returns a human-readable {@link String} explanation of why the
	 * preview cannot be shown.
	 */
	public String getReasonPreviewCannotBeShown() {
		// Fetches and validates the UMS again on each call, the same as actionPerformed, so both
		// report the same outcome for the same UMS.
		final UmsWithProblems umsWithProblems = getUmsWithProblems();
		// As in actionPerformed, only ERROR-severity problems yield the errors message here.
		if (Problems.filter(umsWithProblems.problems, Problem.Severity.ERROR).isEmpty()) {
			if (!isSomethingToPreview(umsWithProblems.ums)) {
				return String.format(NOTHING_TO_PREVIEW, getPreviewType());
			}
			else {
				return null;
			}
		}
		else {
			return String.format(ERRORS_IN_UMS, getPreviewType());
		}
	}


	private UmsWithProblems getUmsWithProblems() {
		final UmsWithProblems result = new UmsWithProblems();
		// The problems are computed from this same UMS instance, so a later provider change cannot
		// pair them with a different UMS.
		result.ums = m_UMSProvider.getUMS();
		result.problems = getProblems(result.ums);
		return result;
	}



	@VisibleForTesting
	List<Problem> getProblems(final ReadOnlyUms ums) {
		return new UMSValidator(ums, getModelEntity()).validate();
	}


	/** Bring the UMS and its Problems together, so that the correct UMS is guaranteed to be used with its Problems. */
	protected static class UmsWithProblems {
		ReadOnlyUms ums;
		List<Problem> problems;
	}
}

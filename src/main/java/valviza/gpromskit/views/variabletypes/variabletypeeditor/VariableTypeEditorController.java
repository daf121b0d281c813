package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.UomChoice;

/**
 * Controller connecting a {@link VariableTypeEditorModel} with a {@link VariableTypeEditorView}.
 * <p/>
 * TODO rm - Observe if we will introduce new dependencies or factories over time. In that case, abstract factory is worth considering.
 */
class VariableTypeEditorController implements Editor<EditedVariableType> {

	private final VariableTypeEditorModel m_Model;
	private final VariableTypeEditorView m_View;

	/**
	 * Creates a new instance.
	 *
	 * @param model MVC model, may not be {@code null}.
	 * @param view  MVC view, may not be {@code null}.
	 */
	public VariableTypeEditorController(final VariableTypeEditorModel model,
										final VariableTypeEditorView view) {
		m_Model = Preconditions.checkNotNull(model);
		m_View = Preconditions.checkNotNull(view);
	}

	/**
	 * Installs the listener on the view and updates the view from the model.
	 * <p/>
	 * TODO - Consider leaving out the plain-text UOM text editor from view when disabling editing.
	 */
	public void installViewListenerAndUpdateView() {

		// The listener must be in place before updateView, since view setters fire events into it;
		// setViewListener throws on a second call, so this runs once per view.
		m_View.setViewListener(new ViewListener());
		updateView();
	}

	/**
	 * Updates all elements of the view even in case only a single input element has
	 * changed.
	 */
	private void updateView() {

		// Options are set before the selected option so the choice is present in the combo; the
		// plain-text toggle follows once the choice is known.
		m_View.setName(m_Model.getName());
		m_View.setUomOptions(m_Model.getUomOptions());
		m_View.setSelectedUomOption(m_Model.getUomChoice());
		m_View.setPlainTextUom(m_Model.getPlainTextUom());
		m_View.setDelta(m_Model.isDeltaOn());
		m_View.setLowerBound(m_Model.getLowerBound());
		m_View.setDefaultValue(m_Model.getDefaultValue());
		m_View.setUpperBound(m_Model.getUpperBound());

		handlePlainTextEditorToggling();
		updateProblemRelatedViewElements();
	}

	private void updateProblemRelatedViewElements() {

		m_View.setProblems(m_Model.getProblems());
		updateSeverityIndicationsForAllInputs();
		m_View.enableOkAction(m_Model.isOkActionEnabled());
	}

	private void updateSeverityIndicationsForAllInputs() {

		// Every input is refreshed, including ones whose value did not change, so stale highlights
		// are cleared.
		for (final VariableTypeEditorInput input : VariableTypeEditorInput.values()) {
			m_View.indicateInputProblemSeverity(input, m_Model.getHighestSeverityForInput(input));
		}
	}

	private void handlePlainTextEditorToggling() {

		if (m_Model.getUomChoice().isPlainText()) {
			m_View.showPlainTextUomEditor();

		} else {
			m_View.hidePlainTextUomEditor();
		}
	}

	@Override
	public EditedVariableType editExisting(final EditedVariableType editedVariableType) throws EditCancelledException {

		// Initialize model with the start-up state.
		m_Model.reset();
		m_Model.setEditedVariableTypeAndValidate(editedVariableType);

		return showEditViewAndGetEditResult();
	}

	@Override
	public EditedVariableType editNew() throws EditCancelledException {

		m_Model.reset();

		return showEditViewAndGetEditResult();
	}

	@Override
	public void enableEditing(final boolean enabled) {
		m_View.enableEditing(enabled);
	}

	private EditedVariableType showEditViewAndGetEditResult() throws EditCancelledException {

		// Updates view and shows it modally.
		updateView();
		// Modal; returns only after the dialog is closed.
		if (m_View.show()) {
			return m_Model.getEditedVariableType();
		} else {
			throw new EditCancelledException();
		}
	}

	/**
	 * Observes the view by implementing {@link VariableTypeEditorView.Listener}.
	 * <p/>
	 * TODO - Indicate severity on UOM combo, if there is a single problem.
	 */
	@VisibleForTesting
	class ViewListener implements VariableTypeEditorView.Listener {

		@Override
		public void onNameChange(final String name) {

			m_Model.setNameAndValidate(name);
			updateProblemRelatedViewElements();
		}

		@Override
		public void onSelectedUomChange(final UomChoice uomChoice) {

			m_Model.setUomChoiceAndValidate(uomChoice);
			// Full update because a new choice may show or hide the plain-text row and change
			// other fields.
			updateView();
		}

		@Override
		public void onPlainTextUomChange(final String symbol) {

			// Listen only when plain-text support is activated.
			if (!m_Model.getUomChoice().isPlainText()) {
				return;
			}

			m_Model.setPlainTextUomAndValidate(symbol);

			// Adjusting a plain-text symbol may lead to a problem, which thereafter
			// leads to the OK-input to be deactivated.
			m_View.setUomOptions(m_Model.getUomOptions());
			updateProblemRelatedViewElements();
		}

		@Override
		public void onDeltaChange(boolean isDelta) {

			m_Model.setDelta(isDelta);
			updateView();
		}

		@Override
		public void onDefaultValueChange(final String defaultValue) {

			m_Model.setDefaultValueAndValidate(defaultValue);
			updateProblemRelatedViewElements();
		}

		@Override
		public void onLowerBoundChange(final String lowerBound) {

			m_Model.setLowerBoundAndValidate(lowerBound);
			updateProblemRelatedViewElements();
		}

		@Override
		public void onUpperBoundChange(final String upperBound) {

			m_Model.setUpperBoundAndValidate(upperBound);
			updateProblemRelatedViewElements();
		}

		@Override
		public void onFocusGained(final VariableTypeEditorInput input) {

			// Focus changes alter only which problems are listed, not field values, severities or
			// the OK state.
			m_Model.setFocusedInput(input);
			m_View.setProblems(m_Model.getProblems());
		}

		@Override
		public void onFocusLost() {

			m_Model.setFocusedInput(null);
			m_View.setProblems(m_Model.getProblems());
		}
	}
}

/*
 * Connects a PmaEditorModel to a PmaEditorView so that one existing PMA can be edited.
 * editExisting loads the PMA into the model, fills the view, and shows one of two dialogs, chosen
 * by whether the PMA is a selector or IP value. It returns the model's edited PMA when the view
 * reports approval and throws EditCancelledException otherwise. ViewListener, installed by
 * installViewListenerAndUpdateView, passes each view change to the matching model setter and then
 * refreshes the affected parts of the view. Creating new PMAs and enabling or disabling editing
 * throw UnsupportedOperationException.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmaeditor;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.EditedPma;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditCancelledException;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.Editor;

public class PmaEditorController
    implements Editor<EditedPma> {

    private final PmaEditorModel m_Model;
    private final PmaEditorView m_View;

    public PmaEditorController(PmaEditorModel model, PmaEditorView view) {
        m_Model = Preconditions.checkNotNull(model);
        m_View = Preconditions.checkNotNull(view);
    }

    /**
     * The listener is the only path from view edits into the model, so it must be installed before
     * the view is shown.
     */
    public void installViewListenerAndUpdateView() {
        m_View.setViewListener(new ViewListener());
        updateView();
    }

    private void updateView() {
        // The selector or IP view only gets its options and the chosen value. Problems and
        // severities are pushed only for variables and parameters.
        if (m_Model.isEditedPmaSelectorOrIp()) {
            updateSelectorOrIpView();
        } else {
            updateVariableOrParameterView();
        }
    }

    private void updateSelectorOrIpView() {
        m_View.setDefaultValueOptions(m_Model.getSelectorOrIpOptions());
        m_View.setDefaultValue(m_Model.getDefaultValue());
    }

    private void updateVariableOrParameterView() {
        m_View.setUomOptions(m_Model.getUomOptions());
        m_View.setSelectedUomOption(m_Model.getUomChoice());
        m_View.setPlainTextUom(m_Model.getPlainTextUom());
        m_View.setDefaultValue(m_Model.getDefaultValue());
        m_View.setLowerBound(m_Model.getLowerBound());
        m_View.setUpperBound(m_Model.getUpperBound());
        // Problems and plain-text editor visibility are refreshed after the values so that they
        // match the model's current state.
        updateProblemRelatedViewElements();
        handlePlainTextEditorToggling();
    }

    private void updateProblemRelatedViewElements() {
        m_View.setProblems(m_Model.getProblems());
        updateSeverityIndicationsForAllInputs();
    }

    private void updateSeverityIndicationsForAllInputs() {
        // Every input gets an indication, even a null severity, so each input's mark is set anew.
        for (PmaEditorInput input : PmaEditorInput.values()) {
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
    public EditedPma editExisting(EditedPma pma)
        throws EditCancelledException {

        // The model must be loaded and validated before updateView reads from it. showView's
        // result then decides between returning the PMA and cancelling.
        m_Model.setEditedPmaAndValidate(pma);
        updateView();
        if (showView()) {
            return m_Model.getEditedPma();
        } else {
            throw new EditCancelledException();
        }
    }

    private boolean showView() {
        if (m_Model.isEditedPmaSelectorOrIp()) {
            return m_View.showSelectorOrIpView(m_Model.getPmaIconResourceKey(),
                m_Model.getEditorTitle());
        } else {
            return m_View.showVariableOrParameterView(m_Model.getPmaIconResourceKey(),
                m_Model.getEditorTitle());
        }
    }

    @Override
    public EditedPma editNew()
        throws EditCancelledException {

        throw new UnsupportedOperationException();
    }

    @Override
    public void enableEditing(boolean enable) {
        throw new UnsupportedOperationException();
    }

    @VisibleForTesting
    class ViewListener
        implements PmaEditorView.Listener {

        @Override
        public void onSelectedUomChange(UomChoice uomChoice) {
            m_Model.setUomChoiceAndValidate(uomChoice);
            // A full refresh is needed because a unit change can convert the default value and
            // bounds and can show or hide the plain-text editor.
            updateVariableOrParameterView();
        }

        @Override
        public void onPlainTextUomChange(String symbol) {
            // Symbol edits are ignored unless plain text is selected, because
            // setPlainTextUomAndValidate would otherwise switch the PMA to plain text.
            if (!m_Model.getUomChoice().isPlainText()) {
                return;
            }
            m_Model.setPlainTextUomAndValidate(symbol);
            // The options are sent again because slot 1 now carries the new symbol.
            m_View.setUomOptions(m_Model.getUomOptions());
            updateProblemRelatedViewElements();
        }

        @Override
        public void onDefaultValueChange(String defaultValue) {
            m_Model.setDefaultValueAndValidate(defaultValue);
            updateProblemRelatedViewElements();
        }

        @Override
        public void onLowerBoundChange(String lowerBound) {
            m_Model.setLowerBoundAndValidate(lowerBound);
            updateProblemRelatedViewElements();
        }

        @Override
        public void onUpperBoundChange(String upperBound) {
            m_Model.setUpperBoundAndValidate(upperBound);
            updateProblemRelatedViewElements();
        }

        @Override
        public void onFocusGained(PmaEditorInput input) {
            m_Model.setFocusedInput(input);
            // Only the problem list depends on focus, so severities are not refreshed here.
            m_View.setProblems(m_Model.getProblems());
        }

        @Override
        public void onFocusLost() {
            // With null focus, the view shows whatever the model returns for no focused input.
            m_Model.setFocusedInput(null);
            m_View.setProblems(m_Model.getProblems());
        }
    }
}

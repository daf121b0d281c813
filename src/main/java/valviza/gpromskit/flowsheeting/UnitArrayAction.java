/*
 * Offers a flowsheet action that turns the single selected unit into an array, or changes or
 * removes its dimensions. Each selection change runs updateState, which stores the selected unit
 * in m_Unit and enables the action only when the flowsheet is writable and exactly one unit is
 * selected. It also picks a label by whether that unit has dimensions and copies the label onto
 * the action registered under MAKE_ARRAY. actionPerformed asks for comma-separated sizes,
 * prefilled with the unit's current dimension expressions, and hands them to the unit's owning
 * model. Parse failures are reported to the handler later on the event thread.
 */
package valviza.gpromskit.flowsheeting;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.flowsheeting.AbstractListeningFlowsheetAction;
import valviza.flowsheeting.FlowsheetUI;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.event.FlowsheetUISelectionEvent;
import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;
import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.PSEOptionPane;

public class UnitArrayAction extends AbstractListeningFlowsheetAction {

    public static final String MAKE_ARRAY = "flowsheetArrayify";

    private static final String DEFAULT_LABEL = PSEResource.getInstance().getString("flowsheetArrayifyLabel");

    private static final String SCALAR_LABEL =
            PSEResource.getInstance().getString("flowsheetArrayifyLabelScalar");

    private static final String ARRAY_LABEL =
            PSEResource.getInstance().getString("flowsheetArrayifyLabelArray");

    /**
     * Rebuilt on every updateState; actionPerformed dereferences it without a check, so it relies
     * on the action only being enabled while a unit is selected.
     */
    private UnitElement m_Unit;

    /**
     * Also passed to the input dialog in actionPerformed, so the dialog shows whichever label
     * updateState last chose.
     */
    private String m_Label = DEFAULT_LABEL;

    private ParseFailedExceptionHandler m_ParseFailedExceptionHandler;

    public UnitArrayAction(final FlowsheetUI flowsheet,
                           final ParseFailedExceptionHandler parseFailedExceptionHandler) {
        super(MAKE_ARRAY, flowsheet);
        m_ParseFailedExceptionHandler = parseFailedExceptionHandler;
        // Stays disabled until the first selection change runs updateState.
        setEnabled(false);
    }

    @Override
    public void selectionChange(final FlowsheetUISelectionEvent evt) {
        updateState();
    }

    private void getSelectedUnit() {
        // Cleared first so a previously selected unit never survives a selection that no longer
        // qualifies.
        m_Unit = null;
        final Collection<FsElement> selection = getUI().getSelectedItems();

        // If not exactly one element is selected, do nothing.
        if (selection.size() != 1) {
            return;
        }

        // If the selected item is not a unit element, do nothing
        final FsElement element = selection.iterator().next();
        if (!(element instanceof UnitElement)) {
            return;
        }

        m_Unit = UnitElement.class.cast(element);
    }

    /**
     * Updates our label and the name of the registered action.
     * 
     * @param newLabel the label text to set.
     */
    private void updateLabel(final String newLabel) {
        m_Label = newLabel;

        final ActionRegister actionRegister = ActionRegister.class.cast(ServiceLocator.get(ActionRegister.class));
        // The registered wrapper may be absent; then only m_Label changes and no menu text is
        // updated.
        final Action wrapper = actionRegister.get(MAKE_ARRAY);
        if (wrapper != null) {
            wrapper.putValue(Action.NAME, m_Label);
        }
    }

    public void updateState() {
        // If the flowsheet is not writable, we must treat it as read-only and make no changes
        if (!getUI().getFlowsheet().isWritable()) {
            setEnabled(false);
            updateLabel(DEFAULT_LABEL);
            return;
        }

        getSelectedUnit();
        if (m_Unit == null) {
            setEnabled(false);
            updateLabel(DEFAULT_LABEL);
            return;
        }

        setEnabled(true);
        // For example, a unit with 2 dimensions gets ARRAY_LABEL, and a unit with 0 dimensions
        // gets SCALAR_LABEL.
        if (m_Unit.getDimensionCount() > 0) {
            updateLabel(ARRAY_LABEL);
        } else {
            updateLabel(SCALAR_LABEL);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The UI must be an AbstractFlowsheetPanel to serve as the dialog parent, otherwise the
        // cast throws ClassCastException.
        final String result =
                PSEOptionPane
                        .showInputDialog(
                                (Component) AbstractFlowsheetPanel.class.cast(getUI()),
                                "Enter the size of the array; separate sizes of multiple dimensions with commas.",
                                m_Label, JOptionPane.QUESTION_MESSAGE, m_Unit.getDimensionExpressionsAsString());

        // If cancel is selected, signalled by null return value, do nothing
        if (result == null) {
            return;
        }

        updateUnitMultiplicity(result);
    }

    private void updateUnitMultiplicity(final String expr) {

        final String trimmed = expr.trim();
        try {
            final String[] dims;
            // Blank input such as "  " passes null dims, which goes to the model unchanged;
            // non-blank input such as "3, N" is split by StringUtils.splitDimensions.
            if (trimmed.equals("")) {
                dims = null;
            } else {
                dims = StringUtils.splitDimensions(trimmed);
            }

            // The unit's owner must be a ModelEntity, otherwise the cast throws.
            final ModelEntity model = ModelEntity.class.cast(m_Unit.getOwner());
            model.changeUnitMultiplicity(m_Unit, dims);
        } catch (final ParseFailedException e) {
            // Reported later on the event thread with a fixed message and null, so the exception
            // itself is not passed to the handler.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    m_ParseFailedExceptionHandler.handle("Cannot change unit multiplicity", null);
                }
            });
        }
    }

}

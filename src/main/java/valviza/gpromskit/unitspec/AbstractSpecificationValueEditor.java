/*
 * Base for editors of one public model attribute across several units; it shares the context, the
 * multi-unit specification, the attribute and its original tooltip with subclasses. The
 * constructor builds the UoM editor once, from the specification's value at that time.
 * initListeners must be called after construction. It re-evaluates the enabled state whenever the
 * specification changes and calls the subclass's validate whenever the propagation graph changes.
 * Subclasses call updateVisuals, updateUom, the validateUom variants and
 * updateEditorEnabledStateAndDifferentUomToolTip to render value, unit and problems on their own
 * components.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.ImmutableList;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.gpromskit.propagation.PropagationGraphEvent;
import valviza.gpromskit.propagation.PropagationGraphListener;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.HtmlProblem;
import valviza.util.Problem;
import valviza.util.gui.TristateCheckBox;

/**
 * Abstract class that provides common functionality for specification value editors
 * <ul>
 * <li>holds shared fields
 * <li>implements common visual functionality
 * </ul>
 */
abstract class AbstractSpecificationValueEditor implements
        SpecificationValueEditor {

    protected static final String DIFFERENT_VALUE_TOOLTIP = "Multiple units have different values for this specification";
    protected static final String DIFFERENT_UOM_TOOLTIP = "Different units of measurement have been specified. Choose a common unit of measurement in order to edit the value(s).";

    // context fields
    protected final UnitSpecContext m_Context;
    protected final MultiUnitPMASpecification m_Spec;
    protected final PublicModelAttribute m_PMA;
    protected final String m_OriginalTooltip;

    // UOM editor
    private final UomEditor m_UomEditor;

    // enabled state
    private boolean m_Enabled = true;


    /**
     * Package-private constructor because instantiation only via factory
     */
    AbstractSpecificationValueEditor(UnitSpecContext context,
            MultiUnitPMASpecification spec,
            PublicModelAttribute pma,
            String pmaTooltip) {
        m_Context = context;
        m_Spec = spec;
        m_PMA = pma;
        m_OriginalTooltip = pmaTooltip;
        // The kind of UoM editor is chosen once, from the value held now; later calls only change
        // its selection or its problems.
        m_UomEditor = new UomEditorFactory(pma, spec.getValue()).create();
    }


    /** {@inheritDoc} */
    @Override
    public void initListeners() {
        m_Spec.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateComponentsEnabled();
            }
        });
        m_Context.propagationProvider.addPropagationListener(new PropagationGraphListener() {

            @Override
            public void propagationGraphChanged(PropagationGraphEvent event) {
                validate();
            }
        });
        // Applies the current enabled and inclusion state at once instead of waiting for the first
        // change event.
        updateComponentsEnabled();
    }


    private void updateComponentsEnabled() {
        // The value and UoM components are enabled only when this editor is enabled and the
        // inclusion state is anything but CLEARED; if either condition is false, both components
        // are disabled.
        boolean enable = isPmaIncluded();
        getValueEditor().setEnabled(m_Enabled && enable);
        getUomEditor().getEditor().setEnabled(m_Enabled && enable);
    }


    private boolean isPmaIncluded() {
        return !m_Spec.getInclusionState().equals(TristateCheckBox.State.CLEARED);
    }


    /** {@inheritDoc} */
    @Override
    public PublicModelAttribute getPma() {
        return m_PMA;
    }


    @Override
    public UnitSpecContext getContext() {
        return m_Context;
    }


    /** {@inheritDoc} */
    @Override
    public UomEditor getUomEditor() {
        return m_UomEditor;
    }


    /**
     * {@inheritDoc}
     * <p>
     * Method needs to be implemented by sub classes
     */
    @Override
    abstract public void accept(SpecificationEditorVisitor visitor);


    /**
     * {@inheritDoc}
     * <p>
     * Method needs to be implemented by sub classes
     */
    @Override
    abstract public void update();


    /**
     * Method needs to be implemented by sub classes
     */
    abstract void validate();


    /**
     * {@inheritDoc}
     * <p>
     * Method needs to be implemented by sub classes
     */
    @Override
    abstract public ScalarPMAValue getCurrentValue();


    /**
     * Updates the provided text field
     * <ul>
     * <li>change rendering styles in case of different values
     * <li>add problem border and tool tip depending on the value of the provided text field
     * </ul>
     * 
     * @param textField to update
     */
    protected void updateVisuals(PMATextField textField) {
        MultiUnitScalarPMAValue scalarValue = m_Spec.getValue().getScalarOption();
        if (scalarValue.isValueDifferent()) {
            renderAsDifferent(textField);
        } else {
            renderNonDifferent(textField, scalarValue);
        }
    }


    private void renderAsDifferent(PMATextField textField) {
        textField.setRenderingStyle(PMATextField.RenderingStyle.DIFFERENT);
        textField.setToolTipText(DIFFERENT_VALUE_TOOLTIP);
        textField.setNormalBorder();
    }


    private void renderNonDifferent(PMATextField textField,
            MultiUnitScalarPMAValue scalarValue) {
        // The NORMAL style applies only when every unit in the context sets this attribute
        // explicitly; a single unit without an explicit value switches the field to DEFAULT.
        if (arePmasExplicitlySet()) {
            textField.setRenderingStyle(PMATextField.RenderingStyle.NORMAL);
        } else {
            textField.setRenderingStyle(PMATextField.RenderingStyle.DEFAULT);
        }

        ScalarPMAValue value = scalarValue.getScalarPMAValue();
        // A blank or whitespace-only value is marked as an error without running the validator,
        // and the field keeps its original tooltip.
        if (value.getScalarValue().trim().isEmpty()) {
            textField.setProblemBorder(Problem.Severity.ERROR);
            textField.setToolTipText(m_OriginalTooltip);
        } else {
            validateAndRender(textField, value);
        }
    }


    private void validateAndRender(PMATextField textField, ScalarPMAValue value) {
        // A new validator is built for each call, so it uses the propagation provider's current
        // reference evaluator.
        PmaValueValidator pmaValueValidator = createPmaValueValidator();
        ImmutableList<? extends Problem> problems = pmaValueValidator.validateValue(value, m_PMA);
        if (problems.isEmpty()) {
            textField.setNormalBorder();
            textField.setToolTipText(m_OriginalTooltip);
        } else {
            // Only the first problem is shown. Its severity picks the border, and for an
            // HtmlProblem the HTML message is used for the tooltip instead of the plain message.
            Problem firstProblem = problems.get(0);
            textField.setProblemBorder(firstProblem.getSeverity());
            String tooltipText = firstProblem instanceof HtmlProblem ? ((HtmlProblem) firstProblem)
                    .getHtmlMessage() : firstProblem.getMessage();
            textField.setToolTipText(tooltipText);
        }
    }


    private boolean arePmasExplicitlySet() {
        // With no unit specifications in the context, the loop does nothing and the result is
        // true.
        boolean isSet = true;
        for (UnitSpecification unitSpecification : m_Context.us) {
            if (!unitSpecification.isPmaValueSet(m_PMA
                    .getID())) {
                isSet = false;
                break;
            }
        }
        return isSet;
    }


    /**
     * Returns enabled state of specification editor
     * 
     * @return enabled state
     */
    public boolean isEnabled() {
        return m_Enabled;
    }


    /**
     * Enables / disables the specification editor together with enabling / disabling all implementing sub classes
     * 
     * @param enable flag if the editor should be enabled or not
     */
    @Override
    public void setEnabled(boolean enable) {
        // An unchanged state returns early, so repeated calls do not touch the components.
        if (m_Enabled == enable) {
            return;
        }
        m_Enabled = enable;
        updateComponentsEnabled();
    }


    protected void validateUomForScalarOption() {
        validateUom(m_Spec.getValue().getScalarOption());
    }


    protected void updateUom(MultiUnitValueWithUom multiUnitValueWithUom) {
        // The UoM editor shows its '<Different>' state when the units disagree; otherwise their
        // common unit is selected.
        if (multiUnitValueWithUom.isUomDifferent()) {
            getUomEditor().setToDifferent();
        } else {
            getUomEditor().setSelectedUom(multiUnitValueWithUom.getUom());
        }
    }


    private void validateUom(MultiUnitValueWithUom multiUnitValueWithUom) {
        // When the units differ, no unit is validated, and the empty list clears any earlier
        // highlight on the UoM editor.
        ImmutableList<Problem> problems = ImmutableList.of();
        if (!multiUnitValueWithUom.isUomDifferent()) {
            PmaValueValidator pmaValueValidator = createPmaValueValidator();
            problems = pmaValueValidator.validateUom(multiUnitValueWithUom.getUom(), m_PMA.getID());
        }
        m_UomEditor.setProblems(problems);
    }


    private PmaValueValidator createPmaValueValidator() {
        return new PmaValueValidator(m_Context.expressionFactory,
                m_Context.propagationProvider.getReferenceEvaluator(),
                m_Context.completionQuery);
    }


    protected void validateUomForDistributedOption() {
        validateUom(m_Spec.getValue().getDistributedOption());
    }


    protected void updateEditorEnabledStateAndDifferentUomToolTip(boolean isUomDifferent,
            JComponent activeEditor) {
        // Nothing is done while the editor is disabled or the attribute is excluded, so this
        // method never re-enables a component that updateComponentsEnabled turned off.
        if (!isEnabled() || !isPmaIncluded()) {
            return;
        }
        if (isUomDifferent) {
            // deactivate editor and alter tooltip
            activeEditor.setEnabled(false);
            activeEditor.setToolTipText(DIFFERENT_UOM_TOOLTIP);
        } else {
            // reset (re-enable) if deactivated
            if (!activeEditor.isEnabled()) {
                activeEditor.setEnabled(true);
                activeEditor.setToolTipText(m_OriginalTooltip);
            }
        }
    }

}

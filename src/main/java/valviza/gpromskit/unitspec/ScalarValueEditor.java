/*
 * Keeps a scalar attribute's text field and unit choice in step with a multi-unit specification
 * value, then refreshes the field's visuals, enabled state and unit validation; getCurrentValue
 * reads the edited text back together with the selected unit.
 */
package valviza.gpromskit.unitspec;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

class ScalarValueEditor extends AbstractSpecificationValueEditor {
/*> INSTANCE VARIABLES <*/
    private final PMATextField m_ValueEditor;
    private final boolean m_UpdateOnFocusOnly;

/*> CONSTRUCTORS <*/
    ScalarValueEditor(UnitSpecContext context, MultiUnitPMASpecification spec,
            PublicModelAttribute pma, boolean updateOnFocusOnly,
            String pmaTooltip) {
        super(context, spec, pma, pmaTooltip);
        m_ValueEditor = new PMATextField(context.completionQuery, pma);
        m_UpdateOnFocusOnly = updateOnFocusOnly;
    }

/*> OVERRIDDEN METHODS <*/
    @Override
    public void initListeners() {
        super.initListeners();
        // Syncs the field from the spec once listeners are attached.
        update();
    }

    @Override
    public void update() {
        MultiUnitScalarPMAValue scalarOption = m_Spec.getValue().getScalarOption();
        updateText(scalarOption);
        updateUom(scalarOption);
        validate();
    }

    private void updateText(MultiUnitScalarPMAValue scalarOption) {
        // When the spec reports differing values, the field shows a fixed placeholder text instead
        // of any single value.
        String text = scalarOption.isValueDifferent()
            ? "<Different>"
            : scalarOption.getScalarValue();

        // Setting text only when it differs avoids firing document events, and so listeners, when
        // nothing changed.
        if (!text.equals(m_ValueEditor.getText()))
            m_ValueEditor.setText(text);
    }

    @Override
    void validate() {
        updateVisuals(m_ValueEditor);
        updateEditorEnabledStateAndDifferentUomToolTip(
            m_Spec.getValue().getScalarOption().isUomDifferent(),
            getValueEditor());
        validateUomForScalarOption();
    }

    @Override
    public ScalarPMAValue getCurrentValue() {
        UomChoice selectedUom = getUomEditor().getSelectedUom();
        // Reads the raw field text, unparsed, paired with the unit currently picked in the unit
        // editor.
        return new ScalarPMAValue(m_ValueEditor.getText(), selectedUom);
    }

    @Override
    public PMATextField getValueEditor() { return m_ValueEditor; }

    @Override
    public void accept(SpecificationEditorVisitor visitor) {
        visitor.visit(this);
    }

    boolean updateOnFocusOnly() { return m_UpdateOnFocusOnly; }
}

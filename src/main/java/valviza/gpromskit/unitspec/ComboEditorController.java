/*
 * Extends the base panel controller so that a combo box choice is copied into the shared
 * specification value. After the base listeners are set up, a change listener on the combo writes
 * the editor's current value to the spec. It does so only when an item is selected and the value
 * actually changes. When the units held different values, any selection counts as a change and
 * sets all of them to it.
 */
package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;

import valviza.util.gui.JComboBoxChangeListener;

public class ComboEditorController extends SpecificationPanelController {

    private final ComboValueEditor m_ComboEditor;


    public ComboEditorController(SpecificationPanelElement element,
            ComboValueEditor comboEditor) {
        super(element);
        m_ComboEditor = comboEditor;
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        applyComboValueWhenUserMadeChoice();
    }


    private void applyComboValueWhenUserMadeChoice() {
        new ComboChangeListener().attach(m_ComboEditor.getValueEditor());
    }

    @VisibleForTesting
    class ComboChangeListener extends JComboBoxChangeListener {

        @Override
        public void itemChanged() {
            if (comboValueIsNotNull() && valueHasChanged()) {
                applyComboValue();
            }
        }

    }


    private boolean comboValueIsNotNull() {
        return m_ComboEditor.getValueEditor().getSelectedItem() != null;
    }


    private boolean valueHasChanged() {
        MultiUnitScalarPMAValue scalarOption = getSpec().getValue()
                .getScalarOption();
        if (scalarOption.isValueDifferent()) {
            return true;
        }
        ScalarPMAValue previousValue = scalarOption.getScalarPMAValue();
        // Objects.equal treats two nulls as equal, so a null current value compared with a null
        // stored value is no change.
        return !Objects.equal(m_ComboEditor.getCurrentValue(), previousValue);
    }


    protected void applyComboValue() {
        getSpec().getValue().setScalarPmaValue(m_ComboEditor.getCurrentValue());
    }
}

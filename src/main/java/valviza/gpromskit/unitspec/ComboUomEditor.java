/*
 * UoM editor backed by a combo box of unit choices. The constructor fills the combo with the
 * options, forces the given selection, installs a renderer with separate formatters for the closed
 * combo and its popup, and attaches a change listener. When the listener sees a UomChoice
 * selected, it notifies every registered UomChangeListener in registration order. A selection that
 * is not a UomChoice, such as the '<Different>' marker, notifies nobody.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JComboBox;

import valviza.commonkit.metrology.UomListCellRenderer;
import valviza.commonkit.models.metrology.SymbolAndNameUomFormatter;
import valviza.commonkit.models.metrology.SymbolOnlyUomFormatter;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.metrology.core.Metrology;
import valviza.util.gui.ComboBoxUtils;
import valviza.util.gui.JComboBoxChangeListener;
import valviza.util.gui.WiderPopupMenuListener;

/**
 * UoM editor implemented with a combo box.
 */
class ComboUomEditor extends AbstractProblemSupportingUomEditor<JComboBox> {

    private final List<UomChangeListener> m_Listeners = Lists.newArrayList();


    /**
     * @param options to display
     * @param selected one of these options
     * @param metrology to use for fetching the PMA definition's specified dimension for display of respective UoMs
     */
    public ComboUomEditor(List<UomChoice> options, Object selected,
            Metrology metrology) {
        super(new JComboBox());
        // selected must be non-null, otherwise NullPointerException is thrown.
        Preconditions.checkNotNull(selected);
        UomFormatter comboFormatter = new SymbolOnlyUomFormatter(metrology, true);
        UomFormatter popupFormatter = new SymbolAndNameUomFormatter(metrology, false);

        initUomComboBox(options, selected, comboFormatter, popupFormatter);
    }


    private void initUomComboBox(List<UomChoice> options,
            Object selected,
            UomFormatter comboFormatter,
            UomFormatter popupFormatter) {
        JComboBox combo = getEditor();
        ComboBoxUtils.refill(combo, options);
        ComboBoxUtils.setSelectedItemByForce(combo, selected);
        combo.setRenderer(new UomListCellRenderer(
                comboFormatter, popupFormatter, true));
        new UomComboListener().attach(combo);
        combo.addPopupMenuListener(new WiderPopupMenuListener());
        // This is called after refill so that it works on the final option list.
        ComboBoxUtils.setBestPrototypeDisplayValue(combo);
    }


    @Override
    public void addListener(UomChangeListener uomChangeListener) {
        // Listeners are only ever added, and duplicates are kept, so a listener added twice is
        // notified twice.
        m_Listeners.add(uomChangeListener);
    }


    @Override
    @Nullable
    public UomChoice getSelectedUom() {
        Object selectedItem = getEditor().getSelectedItem();
        // Returns null for the '<Different>' marker or an empty selection, since neither is a
        // UomChoice.
        if (selectedItem instanceof UomChoice) {
            return (UomChoice) selectedItem;
        }
        return null;
    }


    @Override
    public void setSelectedUom(UomChoice uom) {
        ComboBoxUtils.setSelectedItemByForce(getEditor(), uom);
    }


    @Override
    public void setToDifferent() {
        // The marker string is not a UomChoice, so afterwards getSelectedUom returns null and the
        // change listener notifies nobody.
        ComboBoxUtils.setSelectedItemByForce(getEditor(), "<Different>");
    }


    private void fireUomChanged(UomChoice newUomChoice) {
        for (UomChangeListener listener : m_Listeners) {
            listener.uomChanged(newUomChoice);
        }
    }

    private class UomComboListener extends JComboBoxChangeListener {

        @Override
        public void itemChanged() {
            UomChoice selectedUom = getSelectedUom();
            if (selectedUom == null) {
                return;
            }
            fireUomChanged(selectedUom);
        }

    }

}

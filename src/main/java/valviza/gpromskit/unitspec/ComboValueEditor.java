/*
 * Edits one scalar specification value through a combo box whose items are either
 * PMAValueWithLabel objects or plain values compared by their string form. update pushes the
 * shared multi-unit value into the combo. When units disagree, it selects null, which
 * DifferenceRenderer shows as "<Different>". Otherwise it selects the matching item, refreshes the
 * unit of measure and runs validate. validate checks the value against the model's items, then
 * sets the problem tooltip, the highlight colour and the enabled state.
 */
package valviza.gpromskit.unitspec;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.ComboBoxUtils;
import valviza.util.gui.JComponentHighlighter;
import valviza.util.gui.ProblemReportBuilder;
import valviza.util.gui.ProblemSeverityGuiUtils;

class ComboValueEditor extends AbstractSpecificationValueEditor {

    /**
     * Placeholder forced into the combo when the value is empty and the model has no items;
     * NO_SELECTION_DISPLAY is used when the value is empty but items exist.
     */
    protected static final String NONE_AVAILABLE_DISPLAY = "<none available>";
    protected static final String NO_SELECTION_DISPLAY = "<no selection>";
    
    private final JComboBox m_ValueEditor;
    private final JComponentHighlighter m_ComboHighlighter;
    
    /**
     * Wraps the combo's existing renderer and replaces a null value with the text "<Different>",
     * which is what update selects when units hold different values; other values pass through
     * unchanged.
     */
    private static class DifferenceRenderer implements ListCellRenderer {

        private final ListCellRenderer m_Delegate;
        
        DifferenceRenderer(ListCellRenderer delegate) {
            m_Delegate = delegate;
        }
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, 
                        boolean isSelected, boolean cellHasFocus) {
            if (value == null) {
                value = "<Different>";
            }
            return m_Delegate.getListCellRendererComponent(list, value, index, 
                            isSelected, cellHasFocus);
        }
    }

    public ComboValueEditor(UnitSpecContext context, PublicModelAttribute pma, MultiUnitPMASpecification spec, 
                    ComboBoxModel model, String pmaTooltip) {
        super(context, spec, pma, pmaTooltip);
        
        m_ValueEditor = new JComboBox(model);
        // Wraps the current renderer rather than replacing it, so normal item display is kept.
        m_ValueEditor.setRenderer(new DifferenceRenderer(m_ValueEditor.getRenderer()));
        
        // A text field sized to the attribute's column width sets a minimum width: if the combo
        // prefers 80 px and the field 120 px, the combo's preferred width becomes 120 px while its
        // height stays the combo's own.
        JTextField dummy = new JTextField(PublicModelAttributes.getWidthOrDefaultIfNull(pma));
        Dimension dim = m_ValueEditor.getPreferredSize();
        dim.width = Math.max(dim.width, dummy.getPreferredSize().width);
        m_ValueEditor.setPreferredSize(dim);
        
        m_ComboHighlighter = new JComponentHighlighter(m_ValueEditor);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Runs after listeners are installed so the combo starts out showing the specification's
        // current value.
        update();
    }
    
    @Override
    public void update() {
        MultiUnitScalarPMAValue scalarOption = m_Spec.getValue().getScalarOption();
        ComboBoxModel model = m_ValueEditor.getModel();
        if (scalarOption.isValueDifferent()) {
            // A null selection is drawn as "<Different>" by DifferenceRenderer.
            model.setSelectedItem(null);
            m_ValueEditor.setToolTipText("Multiple units have different values for this specification");
        } else {
            updateSelectedItemAndTooltip(scalarOption, model);
            updateUom(scalarOption);
            validate();
        }
    }

    private void updateSelectedItemAndTooltip(MultiUnitScalarPMAValue scalarOption, 
                    ComboBoxModel model) {
        ScalarPMAValue newValue = scalarOption.getScalarPMAValue();
        // A match restores the attribute's own tooltip, which validate may then replace with a
        // problem table.
        Object itemToSelect = matchPmaValueInModel(model, newValue);
        if (itemToSelect == null) {
            handleSelectedItemNotFoundInComboBoxModel(newValue);
        } else {
            model.setSelectedItem(itemToSelect);
            m_ValueEditor.setToolTipText(m_OriginalTooltip);
        }
    }

    @Nullable
    private Object matchPmaValueInModel(ComboBoxModel model, ScalarPMAValue pmaValue) {
        for (int i = 0; i < model.getSize(); ++i) {
            Object item = model.getElementAt(i);
            if (checkEquivalent(pmaValue, item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Labelled items match case-insensitively on their scalar value, plain items case-sensitively
     * on toString: value "abc" matches a labelled item holding "ABC" but not a plain item "ABC".
     */
    private boolean checkEquivalent(ScalarPMAValue value, Object item) {
        if (item instanceof PMAValueWithLabel) {
            PMAValueWithLabel valueWithLabel = (PMAValueWithLabel) item;
            return valueWithLabel.getValue().getScalarValue().equalsIgnoreCase(value.getScalarValue());
        } else {
            return item != null && value.getScalarValue().equals(item.toString()); 
        }
    }

    /**
     * Chooses the text forced into the combo when no model item matches: a non-empty value is
     * shown as is, while an empty one shows NONE_AVAILABLE_DISPLAY if the model is empty and
     * NO_SELECTION_DISPLAY otherwise.
     */
    private void handleSelectedItemNotFoundInComboBoxModel(ScalarPMAValue newValue) {
        if (!newValue.getScalarValue().isEmpty()) {
            ComboBoxUtils.setSelectedItemByForce(getValueEditor(), newValue.getScalarValue());
        } else if (getValueEditor().getModel().getSize() == 0) {
            ComboBoxUtils.setSelectedItemByForce(getValueEditor(), NONE_AVAILABLE_DISPLAY);
        } else {
            ComboBoxUtils.setSelectedItemByForce(getValueEditor(), NO_SELECTION_DISPLAY);
        }
    }

    @Override
    void validate() {
        MultiUnitScalarPMAValue scalarOption = m_Spec.getValue().getScalarOption();
        Set<String> availableItems = getAvailableItemsAsStrings();
        // When units differ, the validator gets "<Different>" as text and an empty selection list;
        // otherwise it gets the single scalar value in both.
        String selectionText =  scalarOption.isValueDifferent() 
                        ? "<Different>" 
                        : scalarOption.getScalarPMAValue().getScalarValue();
        List<String> selectedItems = scalarOption.isValueDifferent() 
                        ? Collections.<String>emptyList() 
                        : Lists.newArrayList(selectionText);
        List<Problem> problems = new SingleSelectionValidator(availableItems, selectionText, 
                            selectedItems).detectProblems();
        
        // The tooltip is replaced only when problems exist, so with none it keeps whatever update
        // last set.
        if (!problems.isEmpty()) {
            getValueEditor().setToolTipText("<html>"
                    + new ProblemReportBuilder(problems).getMessageAsHTMLTable() + "</html>");
        }
        
        updateComboboxHighlighting(problems);
        updateEditorEnabledStateAndDifferentUomToolTip(
                        m_Spec.getValue().getScalarOption().isUomDifferent(), getValueEditor());
        
        validateUomForScalarOption();
    }

    /**
     * Collects the scalar values of labelled items and the toString of other items; as a set,
     * duplicates collapse, so validation only asks whether a value is present.
     */
    private Set<String> getAvailableItemsAsStrings() {
        ComboBoxModel model = m_ValueEditor.getModel();
        Set<String> availableItems = Sets.newHashSet();
        for (int i = 0; i < model.getSize(); ++i) {
            Object item = model.getElementAt(i);
            if (item instanceof PMAValueWithLabel) {
                PMAValueWithLabel valueWithLabel = (PMAValueWithLabel) item;
                String label = valueWithLabel.getValue().getScalarValue();
                availableItems.add(label);
            } else {
                availableItems.add(item.toString());
            }
        }
        return availableItems;
    }

    private void updateComboboxHighlighting(List<Problem> problems) {
        if (problems.isEmpty()) {
            m_ComboHighlighter.removeHighlight();
        } else {
            Color color = ProblemSeverityGuiUtils.getColorFor(
                            Problems.getHighestSeverity(problems));
            m_ComboHighlighter.highlight(color);
        }
    }

    @Override
    public ScalarPMAValue getCurrentValue() {
        // A labelled selection returns its stored value with its own unit; any other selection,
        // including a forced placeholder string, becomes a new value paired with the unit
        // currently chosen in the unit editor.
        Object selectedItem = m_ValueEditor.getSelectedItem();
        if (selectedItem instanceof PMAValueWithLabel) {
            PMAValueWithLabel valueWithLabel = (PMAValueWithLabel) selectedItem;
            return valueWithLabel.getValue();
        } else {
            return new ScalarPMAValue(selectedItem.toString(), 
                                        getUomEditor().getSelectedUom());
        }
    }

    @Override
    public JComboBox getValueEditor() {
        return m_ValueEditor;
    }
    
    @Override
    public void accept(SpecificationEditorVisitor visitor) {
        visitor.visit(this);
    }
}

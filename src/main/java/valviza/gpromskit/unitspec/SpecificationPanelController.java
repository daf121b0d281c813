package valviza.gpromskit.unitspec;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Handles events from specification panel element UI
 * such as included checkbox, selectors, text fields and UOM.
 */
abstract class SpecificationPanelController {

    private final SpecificationPanelElement m_Element;

    protected SpecificationPanelController(SpecificationPanelElement element) {
        // A null element fails here at construction rather than later in a listener.
        m_Element = Preconditions.checkNotNull(element);
    }
    
    protected void initListeners() {
        // Toggling the include checkbox writes the inclusion flag straight to the specification.
        this.m_Element.getIncludeCheckbox().addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                boolean include = m_Element.getIncludeCheckbox().isSelected();
                getSpec().setIncluded(include);
            }
            
        });
        getEditor().getUomEditor().addListener(createUomChangeListener());
    }

    @VisibleForTesting
    protected UomChangeListener createUomChangeListener() {
        final SpecificationValueEditor editor = getEditor();
        return UnitSpecUomChangeListener.create(m_Element.getEditor(),
                getSpec().getValue(), editor.getPma().getID(), editor.getContext());
    }
    
    
    protected SpecificationValueEditor getEditor() {
        return m_Element.getEditor();
    }
    
    protected MultiUnitPMASpecification getSpec() {
        return m_Element.getSpec();
    }
    
    
    protected void setNewValue(ScalarPMAValue newValue) {
        getSpec().getValue().setScalarPmaValue(newValue);
    }
    
    
    /*
     * To eliminate the undesirable effect of running the document
     * change handler when the document is updated
     * programmatically (e.g. by another UOM change),
     * the text field listener ignores the underlying
     * document changes until the user focuses on
     * the field.
     * 
     * It may focus on the field by navigating via a
     * keyboard (Tab key) or clicking on it with the mouse.
     * 
     * Once the focus is gained, the listener will
     * start handling events.
     * 
     * If the focus is lost and the text has changed,
     * the listener will propagate the new value.
     */
    class TextFieldListener implements DocumentListener, FocusListener {

        private final JTextField m_TextField;
        private final boolean m_UpdateOnFocusOnly;
        
        /**
         * True only between a non-temporary focus gain and the matching focus loss; document
         * events outside that window are ignored.
         */
        private boolean m_ApplyDocumentChanges = false;
        /**
         * Once set, the trimmed text is written on the next non-temporary focus loss.
         */
        private boolean m_TextChangedByUser = false;

        TextFieldListener(JTextField field) {
            // By default every user edit is written immediately as well as on focus loss.
            this(field, false);
        }
        
        /**
         * With updateOnFocusOnly true, edits are written only when focus is lost.
         */
        TextFieldListener(JTextField field, boolean updateOnFocusOnly) {
            this.m_TextField = field;
            this.m_UpdateOnFocusOnly = updateOnFocusOnly;
        }
        
        void attach() {
            m_TextField.getDocument().addDocumentListener(this);
            m_TextField.addFocusListener(this);
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            textChanged();
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            textChanged();
        }

        /* (non-Javadoc)
         * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            textChanged();
        }
        
        protected void textChanged() {
            // Programmatic text changes arrive while the flag is false and so never reach the
            // specification.
            if (m_ApplyDocumentChanges) {
                m_TextChangedByUser = true;
                if (!m_UpdateOnFocusOnly) {
                    setNewValue(getEditor().getCurrentValue());
                }
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        @Override
        public void focusGained(FocusEvent evt) {
            // Temporary focus changes, such as switching windows, leave the editing state
            // untouched.
            if (evt.isTemporary()) {
                return;
            }
            
            // The clearing happens before changes are applied, so the emptied text does not count
            // as a user edit.
            if (getSpec().getValue().getScalarOption().isValueDifferent()) {
                // remove text that may have been put
                // in by another section
                m_TextField.setText("");
            }
            
            m_ApplyDocumentChanges = true;
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        @Override
        public void focusLost(FocusEvent evt) {
            if (evt.isTemporary()) {
                return;
            }
            
            // Switched off first, so text set by update() below is not treated as user input.
            m_ApplyDocumentChanges = false;
            
            if (m_TextChangedByUser) {
                m_TextChangedByUser = false;
                setNewValue(getEditor().getCurrentValue().trim());
            }
            
            // Refresh the editor from the current value
            getEditor().update();
        }
    }
    
    /**
     * Double dispatch picks the controller type matching the concrete editor; only the ordered-set
     * combo, multiple and distributed controllers get the propagation provider.
     */
    private static class ControllerCreator implements SpecificationEditorVisitor {

        private final SpecificationPanelElement m_Elem;
        private final PropagationProvider m_PropagationProvider;

        public ControllerCreator(SpecificationPanelElement element, PropagationProvider provider) {
            this.m_Elem = element;
            this.m_PropagationProvider = provider;
        }

        @Override
        public void visit(OrderedSetValueEditor osEditor) {
            new OSEditorController(m_Elem, osEditor).initListeners();
        }

        @Override
        public void visit(OrderedSetComboValueEditor osComboEditor) {
            new OrderedSetComboEditorController(m_Elem, osComboEditor,
                    m_PropagationProvider, new OrderedSetComboBoxModelFactory()).initListeners();
        }

        @Override
        public void visit(OrderedSetMultipleValueEditor osMultipleValueEditor) {
            new OrderedSetMultipleValueEditorController(
                    m_Elem, osMultipleValueEditor, m_PropagationProvider)
                    .initListeners();
        }

        @Override
        public void visit(OrderedSetDistributedValueEditor osDistributedEditor) {
            new OrderedSetDistributedValueEditorController(
                    m_Elem, osDistributedEditor, m_PropagationProvider)
                    .initListeners();
        }

        @Override
        public void visit(ComboValueEditor comboEditor) {
            new ComboEditorController(m_Elem, comboEditor).initListeners();
        }

        @Override
        public void visit(ScalarValueEditor scalarEditor) {
            new ScalarEditorController(m_Elem, scalarEditor).initListeners();
        }

        @Override
        public void visit(DistributedValueEditor distributedEditor) {
            new DistributedEditorController(m_Elem, distributedEditor).initListeners();
        }
    }

    /**
     * The new controller is not kept here; it stays reachable only through the listeners it
     * registers.
     */
    static void attach(SpecificationPanelElement element, PropagationProvider provider) {
        element.getEditor().accept(new ControllerCreator(element, provider));
    }
    
}

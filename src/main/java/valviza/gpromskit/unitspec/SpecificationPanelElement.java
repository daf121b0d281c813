/*
 * Bundles, for one public model attribute, its specification, a tristate include checkbox, a
 * bordered name label and the given value editor. createFrom builds the checkbox and the label
 * from the spec, ref and attribute, then holds them together with the editor. setEnabled passes
 * one enabled state to the checkbox and the editor and skips calls that would change nothing. The
 * spec's inclusion state seeds the checkbox only when it is created.
 */
package valviza.gpromskit.unitspec;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.TristateCheckBox;

/**
 Groups together the main GUI elements of a specification panel for a Public Model Attribute.
 */

class SpecificationPanelElement {


    // Label Border Sizes
    
    public static final int LABEL_TOP_BORDER    = 4;
    public static final int LABEL_LEFT_BORDER   = 8;
    public static final int LABEL_BOTTOM_BORDER = 0;
    public static final int LABEL_RIGHT_BORDER  = 0;


    // Fields
    
    private final MultiUnitPMASpecification m_Spec;
    private final JCheckBox         m_IncludeCheckbox;
    private final JLabel            m_Label;
    private final SpecificationValueEditor m_Editor;
    
    /**
     * Starts true, like new Swing components, so a first setEnabled(true) returns early without
     * touching the children.
     */
    private boolean                 m_Enabled = true;
    

    // Class Methods

     static SpecificationPanelElement createFrom(MultiUnitPMASpecification spec,
             PMARef ref, PublicModelAttribute pma, String pmaTooltip,
             SpecificationValueEditor editor) {
         final JCheckBox includeEditor = createIncludeEditor(spec, ref);
         final JLabel label = createLabel(pma, pmaTooltip);
         
         return new SpecificationPanelElement(spec, includeEditor, label, editor);
     }

     private SpecificationPanelElement(MultiUnitPMASpecification spec,
             JCheckBox includeCheckbox, JLabel label, SpecificationValueEditor editor) {
         m_Spec = spec;
         m_IncludeCheckbox = includeCheckbox;
         m_Label = label;
        m_Editor = editor;
     }

     private static JCheckBox createIncludeEditor(MultiUnitPMASpecification spec,
            PMARef ref) {
         // When the ref always requires a value, the checkbox is built disabled and ignores later
         // setEnabled calls, so enabling the panel can never let the user exclude the value.
         if (PMARefs.isValueAlwaysRequired(ref)) {
             // value must always be included
             class DisabledTristateCheckBox extends TristateCheckBox {
                 DisabledTristateCheckBox(TristateCheckBox.State state) {
                    super(state);
                    // Calls the superclass directly because the override below would otherwise
                    // swallow this request.
                    super.setEnabled(false);
                }

                // stays disabled whatever is requested
                @Override
                public void setEnabled(boolean b) {
                    // Does nothing, so enable requests from setEnabled below leave the box
                    // disabled.
                    ;
                }
             }
            return new DisabledTristateCheckBox(spec.getInclusionState());
         } else {
            return new TristateCheckBox(spec.getInclusionState());
        }
    }
    
    private static JLabel createLabel(
            PublicModelAttribute pma,String pmaTooltip) {
        // Shows the attribute's name, or its id when the name is empty.
        final JLabel result = new JLabel(PublicModelAttributes.getNameOrIdIfEmpty(pma));
        result.setToolTipText(pmaTooltip);
        // Border sizes go in the order top, left, bottom, right.
        DialogUtilities.insetBorder(result,
                SpecificationPanelElement.LABEL_TOP_BORDER,
                SpecificationPanelElement.LABEL_LEFT_BORDER,
                SpecificationPanelElement.LABEL_BOTTOM_BORDER,
                SpecificationPanelElement.LABEL_RIGHT_BORDER);
        return result;
    }


    public boolean isEnabled() {
        return m_Enabled;
    }


    public void setEnabled(boolean enable) {
        // Repeated calls with the same state return here, so the children are not set again.
        if (m_Enabled == enable) {
            return;
        }
        
        m_Enabled = enable;
        
        // The label is not touched; only the checkbox and the editor follow the enabled state.
        m_IncludeCheckbox.setEnabled(m_Enabled);
        
        m_Editor.setEnabled(m_Enabled);
    }


    MultiUnitPMASpecification getSpec() {
        return m_Spec;
    }

    
    JCheckBox getIncludeCheckbox() {
        return m_IncludeCheckbox;
    }


    JLabel getPMALabel() {
        return m_Label;
    }


    SpecificationValueEditor getEditor() {
        return m_Editor;
    }

}

/*
 * Contract for one attribute's value editor: its value and unit components, current value, refresh
 * and enabling, plus visitor dispatch.
 */
package valviza.gpromskit.unitspec;

import javax.swing.JComponent;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;

public interface SpecificationValueEditor {

    PublicModelAttribute getPma();

    UnitSpecContext getContext();

    JComponent getValueEditor();

    UomEditor getUomEditor();

    void setEnabled(boolean enabled);

    ScalarPMAValue getCurrentValue();

    void update();

    void accept(SpecificationEditorVisitor visitor);

    void initListeners();

}

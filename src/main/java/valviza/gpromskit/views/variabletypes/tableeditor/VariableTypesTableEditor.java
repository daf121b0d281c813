/*
 * Public face of the table editor for other views. add and delete keep the table rows and their
 * modification listeners in step, and select, getSelected and editSelectedVariableType act on the
 * current selection. enableEditing switches between editable and read-only mode.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

import java.util.List;
import java.util.Set;

import valviza.gpromskit.models.VariableTypeEntity;

public interface VariableTypesTableEditor {

    void add(List<VariableTypeEntity> variableTypes);

    void delete(Set<VariableTypeEntity> variableTypes);

    void select(Set<VariableTypeEntity> variableTypes);

    void enableEditing(boolean enabled);

    List<VariableTypeEntity> getSelected();

    boolean isEditActionEnabled();

    void editSelectedVariableType();

}

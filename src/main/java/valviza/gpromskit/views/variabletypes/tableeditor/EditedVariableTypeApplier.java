/*
 * Writes edited variable-type values into entities of one group. applyChanges updates one existing
 * entity, and create adds a new entity through the group's project. Both work on the trimmed edit,
 * copy the unit choice and delta flag, and parse the three numeric strings to doubles. Naming and
 * creation exceptions are rethrown unchecked.
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.List;

import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditedVariableType;
import valviza.util.Applier;

class EditedVariableTypeApplier
        implements Applier<EditedVariableType, VariableTypeEntity> {

    private final Group m_VariableTypesGroup;

    public EditedVariableTypeApplier(Group variableTypesGroup) {
        m_VariableTypesGroup = Preconditions.checkNotNull(variableTypesGroup);
    }

    @Override
    public void
            applyChanges(EditedVariableType source, List<VariableTypeEntity> target) {
        // Only a single-entity edit is supported; an empty or multi-entity list throws before
        // anything is changed.
        if (target.size() != 1)
            throw new UnsupportedOperationException("Multiple edit.");

        source = source.deriveTrimmed();

        VariableTypeEntity variableTypeEntity = target.get(0);
        // The name goes first, so a failed rename stops the method before any other attribute is
        // touched.
        applyName(source, variableTypeEntity);
        applyAttributesExceptName(source, variableTypeEntity);

        // Parsing and the icon refresh run only after every attribute is set, so they see the
        // complete new state.
        variableTypeEntity.parse(false);
        variableTypeEntity.refreshIcon();
    }

    private void
            applyName(EditedVariableType source, VariableTypeEntity target) {
        try {
            target.setName(source.getName());
        } catch (GrainNamingException e) {
            throw new RuntimeException(e);
        }
    }

    private static void applyAttributesExceptName(EditedVariableType source,
            VariableTypeEntity target) {
        target.setUomChoice(source.getUomChoice());
        target.setDelta(source.isDelta());
        // A non-numeric string such as "abc" throws NumberFormatException here, after the unit
        // choice and delta flag have already been set on the target.
        target.setDefaultValue(Double.parseDouble(source.getDefaultValue()));
        target.setLowerBound(Double.parseDouble(source.getLowerBound()));
        target.setUpperBound(Double.parseDouble(source.getUpperBound()));
    }

    @Override
    public VariableTypeEntity create(EditedVariableType source) {
        source = source.deriveTrimmed();

        Project project = m_VariableTypesGroup.getProject();
        // The name is handed to addNewEntity when the entity is made, which is why only the other
        // attributes are copied afterwards.
        VariableTypeEntity target = createVariableType(source, project);

        applyAttributesExceptName(source, target);

        // Mark the newly created variable type as modified.
        target.enableModified(true);
        target.setModified();

        return target;
    }

    @VisibleForTesting
    protected VariableTypeEntity createVariableType(EditedVariableType source,
            Project project) {
        try {
            // Creation failure is rethrown as RuntimeException, so create never returns normally
            // without an entity. The method is protected and marked VisibleForTesting, so a
            // subclass can replace the project call.
            return project.addNewEntity(m_VariableTypesGroup,
                    VariableTypeEntity.class, source.getName(), "", true);
        } catch (GrainCreationException e) {
            throw new RuntimeException(e);
        }
    }

}

/*
 * Copies one variable-type entity into an EditedVariableType for the editor dialog, the reverse of
 * what EditedVariableTypeApplier does. Numeric fields become strings through String.valueOf, so a
 * default of 0 shows as "0.0".
 */
package valviza.gpromskit.views.variabletypes.tableeditor;

import com.google.common.base.Function;

import java.util.List;

import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.variabletypes.variabletypeeditor.EditedVariableType;

class VariableTypeEntityToEditedFunction implements
		Function<List<VariableTypeEntity>, EditedVariableType> {

	@Override
	public EditedVariableType apply(List<VariableTypeEntity> input) {
		// Like the applier, it accepts exactly one entity and throws for empty or multi-entity
		// lists.
		if (input.size() != 1)
			throw new UnsupportedOperationException("Multiple edit.");

		VariableTypeEntity variableTypeEntity = input.get(0);
		EditedVariableType editedVariableType = new EditedVariableType();
		editedVariableType.setName(variableTypeEntity.getName());
		editedVariableType.setUomChoice(variableTypeEntity.getUomChoice());
		editedVariableType.setDelta(variableTypeEntity.isDelta());
		// String.valueOf gives forms such as "1.0E10" for large values, which Double.parseDouble
		// in the applier reads back to the same number.
		editedVariableType.setDefaultValue(String.valueOf(variableTypeEntity
				.getDefaultValue()));
		editedVariableType.setLowerBound(String.valueOf(variableTypeEntity
				.getLowerBound()));
		editedVariableType.setUpperBound(String.valueOf(variableTypeEntity
				.getUpperBound()));
		return editedVariableType;
	}

}

package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import com.google.common.collect.ImmutableList;

import java.util.List;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.util.Problem;

/**
 * The model for the {@link VariableTypeEditorView} variable-type dialog.
 * <p>
 * A model imposes no constraints on the types of inputs. For this reason, a controller using a model of this interface is only responsible for providing the model with
 * variable-type values.
 */
interface VariableTypeEditorModel {

	/**
	 * Resets all model-provided values.
	 * <p>
	 * This method is called before the controlled view is displayed. To base off from an existing variable type, a controller calls {@link
	 * #setEditedVariableTypeAndValidate(EditedVariableType)} afterwards.
	 */
	void reset();

	/**
	 * Provides all unit-of-measurement options.
	 * <p>
	 * TODO - Filter out units that are not related to the units of the graphs in the group.
	 *
	 * @return {@link List} of {@link UomChoice} options in displayed order.
	 */
	List<UomChoice> getUomOptions();

	/**
	 * Gets the variable type as edited by this editor.
	 *
	 * @return The edited {@link EditedVariableType} instance.
	 */
	EditedVariableType getEditedVariableType();

	/**
	 * Sets {@link EditedVariableType} to edit.
	 *
	 * @param editedVariableType {@link EditedVariableType} instance, whose values are represented by this model.
	 */
	void setEditedVariableTypeAndValidate(EditedVariableType editedVariableType);

	/**
	 * Notifies the model of the focused input, which may have changed.
	 * <p>
	 * The focused input is used by {@link #getProblems()} to adjust the contents of the returned problems based on the input-field type.
	 *
	 * @param focusedInput {@link VariableTypeEditorInput} instance or {@code null}.
	 */
	void setFocusedInput(VariableTypeEditorInput focusedInput);

	/**
	 * Gets the initial or user-provided name.
	 *
	 * @return Resolved name, not {@code null}.
	 */
	String getName();

	/**
	 * Defines and validates the name.
	 *
	 * @param name Variable-type name provided by the user, not {@code null}.
	 */
	void setNameAndValidate(String name);

	/**
	 * Gets the initial or user-provided {@link UomChoice}.
	 *
	 * @return Resolved {@link UomChoice} instance, not {@code null}.
	 */
	UomChoice getUomChoice();

	/**
	 * Defines and validates the user-provided {@link UomChoice}.
	 *
	 * @param uomChoice User-provided {@link UomChoice} instance.
	 */
	void setUomChoiceAndValidate(UomChoice uomChoice);

	/**
	 * Gets the currently stored plain-text (symbol) value.
	 * <p>
	 * Only returns a meaningful result when {@link #setUomChoiceAndValidate(UomChoice)} was previously called with a {@link UomChoice#isPlainText() plain-text}
	 * {@link UomChoice} object.
	 *
	 * @return Input plain-text value, not {@code null}.
	 */
	String getPlainTextUom();

	/**
	 * Defines and validates the user-provided plain-text value.
	 *
	 * @param symbol User-provided plain-text symbol value.
	 */
	void setPlainTextUomAndValidate(String symbol);

	/**
	 * Gets the "delta" flag.
	 *
	 * @return Whether the selected unit is a delta unit.
	 */
	boolean isDeltaOn();

	/**
	 * Defines whether "delta" is on.
	 *
	 * @param isDelta Flag specifying whether the user has turned on delta for the selected UOM.
	 */
	void setDelta(boolean isDelta);

	/**
	 * Gets the default value.
	 *
	 * @return Default value, not {@code null}.
	 */
	String getDefaultValue();

	/**
	 * Defines and validates the default value.
	 *
	 * @param defaultValue Default value, not {@code null}.
	 */
	void setDefaultValueAndValidate(String defaultValue);

	/**
	 * Gets the lower bound.
	 *
	 * @return Lower bound, not {@code null}.
	 */
	String getLowerBound();

	/**
	 * Defines and validates the lower bound.
	 *
	 * @param lowerBound Lower bound, not {@code null}.
	 */
	void setLowerBoundAndValidate(String lowerBound);

	/**
	 * Gets the upper bound.
	 *
	 * @return Upper bound, not {@code null}.
	 */
	String getUpperBound();

	/**
	 * Defines and validates the upper bound.
	 *
	 * @param upperBound Upper bound, not {@code null}.
	 */
	void setUpperBoundAndValidate(String upperBound);

	/**
	 * Provides the list of problems with the current configuration.
	 * <p>
	 * Whether this method returns all problems, as opposed to the problems with the {@link #setFocusedInput(VariableTypeEditorInput) focused input} field, only,
	 * depends on how the model is used in the current editor.
	 *
	 * @return Immutable {@link List} of {@link Problem}s, not {@code null}.
	 */
	ImmutableList<Problem> getProblems();

	/**
	 * Returns the highest problem severity for a given input.
	 *
	 * @param input Input to get severity for.
	 * @return Severity of the highest-severity problem for the given input, or {@code null} in case no problems exists for that input.
	 */
	Problem.Severity getHighestSeverityForInput(VariableTypeEditorInput input);

	/**
	 * Whether the OK-Action of this Editor should be active, considering the previously set inputs.
	 *
	 * @return Whether the OK-Action should be enabled.
	 */
	boolean isOkActionEnabled();
}

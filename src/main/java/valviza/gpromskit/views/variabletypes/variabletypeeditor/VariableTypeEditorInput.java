package valviza.gpromskit.views.variabletypes.variabletypeeditor;

/**
 * All inputs of a {@link VariableTypeEditorView}, needed to uniquely identify how to highlight an input set for indicating a validation problem.
 */
enum VariableTypeEditorInput {

	/**
	 * Each constant needs an entry in the view's input-to-component map.
	 */
	NAME,
	SELECTED_UOM,
	PLAIN_TEXT_UOM,
	DEFAULT_VALUE,
	LOWER_BOUND,
	UPPER_BOUND
}

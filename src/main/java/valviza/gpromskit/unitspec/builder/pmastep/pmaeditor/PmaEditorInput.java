package valviza.gpromskit.unitspec.builder.pmastep.pmaeditor;

/**
 * An input field of the PMA Editor.
 */
public enum PmaEditorInput {

    /**
     * The declaration order sets the order in which severity indications are applied.
     */
    SELECTED_UOM,
    PLAIN_TEXT_UOM,      // Plain Text UOM
    DEFAULT_VALUE,       // Default Value or Chosen Option
    LOWER_BOUND,         // Lower Bound in edited UOM
    UPPER_BOUND          // Upper Bound in edited UOM
}

/*
 * Holds the user-facing error texts for variable-type validation, one constant per failed check,
 * read through the public message field.
 */
package valviza.gpromskit.models;

import javax.annotation.concurrent.Immutable;

@Immutable
public enum VariableTypeProblemMessage {
    
    NAME_REQUIRED("Name required."),
    NAME_INVALID("Invalid name."),
    NAME_DUPLICATE("Duplicate name."),
    
    /**
     * Contains a %s placeholder that the caller fills with the unit name through String.format.
     */
    UOM_NOT_FOUND("Unit of measurement '%s' not found."),
    PLAIN_TEXT_UOM_REQUIRED("Plain-text unit required."),
    PLAIN_TEXT_UOM_INCLUDES_QUOTES("Invalid plain-text unit: includes quotes."),
    
    DEFAULT_VALUE_REQUIRED("Default value required."),
    DEFAULT_VALUE_INVALID("Invalid default value."),
    DEFAULT_VALUE_OUT_OF_BOUNDS("Default value is out of bounds."),
    
    LOWER_BOUND_REQUIRED("Lower bound required."),
    LOWER_BOUND_INVALID("Invalid lower bound."),
    
    UPPER_BOUND_REQUIRED("Upper bound required."),
    UPPER_BOUND_INVALID("Invalid upper bound."),
    UPPER_BOUND_MUST_BE_GREATER_THAN_LOWER_BOUND("Upper bound must be greater than lower bound.");
    
    public final String message;
    
    private VariableTypeProblemMessage(String message) {
        this.message = message;
    }
    
}

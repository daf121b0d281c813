/*
 * Declares a problem about a unit that is comparable by UnitProblemType and also names its source
 * subtype.
 */
package valviza.gpromskit.models;

import valviza.util.ComparableType;
import valviza.util.Problem;

public interface UnitProblem extends Problem, ComparableType<UnitProblemType> {
    enum SubType {
        MODEL_LANGUAGE,
        MODEL_INTERFACE,
        CONNECTION_RULE_VIOLATION,
        NONE
    }

    SubType getSubType();
}

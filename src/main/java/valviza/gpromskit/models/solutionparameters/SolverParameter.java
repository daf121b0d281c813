/*
 * Contract for one parameter: its metadata and shape, its default, reading its current value from
 * an ISolverParameter, and checking and printing candidate values. Values pass through all of
 * these methods as strings.
 */
package valviza.gpromskit.models.solutionparameters;

import java.util.List;

import valviza.gPROMS.ISolverParameter;
import valviza.util.Problem;

public interface SolverParameter {
    String  getName();
    String  getDesc();
    String  getType();
    int[]   getDimensionality();
    String  getLongDescription();
    boolean isScalar();
    String  getDefaultAsString();
    String  initialStringValue( ISolverParameter param );
    List<Problem> validateValue( String value );
    boolean isValid( String value );
    boolean hasDefault();
    boolean isDefault( String value );
    /**
     * Gets the value in a format suitable for printing on the screen.
     */
     String getPrintableValue( String value );
     boolean isDeprecated();
}

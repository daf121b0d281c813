package valviza.gpromskit.models;

import valviza.util.Problem;

/**
  * Interface implemented by objects that intercept problems.
 */
public interface UnitProblemHandler {

    /**
     * Handles a problem reported for a unit.
     *
     * @param instance
     * @param problem
     */
    public void handleProblem(UnitElement instance, Problem problem);
}

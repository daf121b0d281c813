/*
 * Lets a problem expose nested child problems for hierarchical reporting.
 */
package valviza.gpromskit.models;

import java.util.List;

import valviza.util.Problem;

public interface ParentProblem {
    List<? extends Problem> getChildren();
    boolean                 hasChildren();
}

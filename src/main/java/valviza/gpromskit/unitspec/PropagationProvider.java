package valviza.gpromskit.unitspec;

import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.propagation.PropagatedResult;
import valviza.gpromskit.propagation.PropagationGraphListener;

/**
 * For a particular flowsheet, provides access to propagated values and access
 * to a {@link ReferenceEvaluator} to be used for evaluation of expressions.
 */
public interface PropagationProvider {
  /**
   * Returns the propagated result corresponding to the given path.
   */
  PropagatedResult getPropagatedResult(String path);
  
  /**
   * Adds a listener for changes in propagation.
   */
  void addPropagationListener(PropagationGraphListener listener);
  
  /**
   * Removes a listener added by {@link #addPropagationListener}.
   */
  void removePropagationListener(PropagationGraphListener listener);
  
  /**
   * The reference evaluator should normally be used to evaluate expressions
   * involving paths in a flowsheet.
   */
  ReferenceEvaluator getReferenceEvaluator();
}

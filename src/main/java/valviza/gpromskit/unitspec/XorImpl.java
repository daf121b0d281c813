/*
 * Implements an exclusive-or constraint that holds when exactly one of its first two
 * sub-constraints reports no problem, and builds user-facing text from the sub-constraints' own
 * descriptions.
 */
package valviza.gpromskit.unitspec;

import java.util.Enumeration;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.ConstraintType;
import valviza.gpromskit.unitspec.gen.Xor;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;
import valviza.util.Problems;

public class XorImpl extends Xor {
  @Override
  public String getUserDescription() {
    String desc = super.getDescription();

    // With no explicit description, the text is assembled from each clause's own description under
    // a fixed header.
    if (desc == null) {
      StringBuilder sb = new StringBuilder();
      sb.append("One and only one of the following clauses must be true:\n");
      Enumeration<ConstraintType> en = enumerateConstraint();
      while (en.hasMoreElements()) {
        ConstraintType constraint = en.nextElement();
        // Each newline in a clause description gets two spaces after it, so multi-line clauses
        // stay indented under the header.
        sb.append("  ").append(constraint.getUserDescription().replaceAll("\\n", "\n  "));
      }
      return sb.toString();
    }
    return desc;
  }

  @Override
  public Problem getProblem(PMAValue value,
                            ExpressionFactory exprFactory,
                            ReferenceEvaluator refEvaluator,
                            ConstraintConverter converter) {
    // A null problem means that sub-constraint is satisfied; only the clauses at index 0 and 1
    // decide the outcome.
    boolean first  = getConstraint(0).getProblem(value, exprFactory, refEvaluator, converter) == null;
    boolean second = getConstraint(1).getProblem(value, exprFactory, refEvaluator, converter) == null;

    if (first ^ second) {
      return null; // only one is true
    } else {
      // Reaching here means both clauses agree: both satisfied yields "false" (one should fail),
      // neither satisfied yields "true".
      String shouldBe = first ? "false" : "true";
      StringBuilder sb = new StringBuilder();
      sb.append("One of the following clauses should be ").append(shouldBe).append(":\n");

      // The message lists every constraint returned by getConstraint(), not just the two evaluated
      // above.
      for (ConstraintType constraint : getConstraint()) {
        sb.append("  ").append(constraint.getUserDescription().replaceAll("\\n", "\n  "));
      }

      return Problems.newError(sb.toString());
    }
  }

  @Override
  public Enumeration<ConstraintType> enumerateConstraint() {
    return super.enumerateConstraint();
  }

  @Override
  public boolean isDistributed() {
    // Whether the whole constraint is distributed follows the first clause alone.
    return getConstraint(0).isDistributed();
  }

}

package valviza.expression;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

/**
 * Interface which all 'expression classes' implement, in order to canonically
 * represent various different expressions which input both method and ordered
 * set intrinsics in the same manner.
 * 
 * The inputs to the {@link #calculate} and {@link #calculateAt} calls are
 * instances of {@link valviza.expression.ReferenceEvaluator}, which
 * resolve the references contained in the expression tree.
 */
@Immutable
public interface Expression {

    /**
     * Produces a string representation of the expression, for presentation on
     * screen, or in query output.
     * 
     * @return Formatted expression
     */
    String formatAsString();

    /**
     * Calculates the output of the expression given a resolver for references.
     * 
     * @param refEvaluator Reference env.
     * @return Output value
     * @throws CalculationException on evaluation error
     */
    ValueExpression<?> calculate(ReferenceEvaluator refEvaluator) throws CalculationException;

    /**
     * Calculates the output of the expression given a resolver for references.
     * 
     * @param refEvaluator Reference env.
     * @param flatIndex Index to calculate
     * @return Output value
     * @throws CalculationException on evaluation error
     * @throws IndexOutOfBoundsException on out of bounds index
     */
    ScalarValueExpression<?> calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException,
            IndexOutOfBoundsException;

    /**
     * Returns true if this expression node has no children.
     * 
     * @return True if {@link #getChildCount} = 0
     */
    boolean isLeaf();

    /**
     * Gets the number of children of this expression.
     * 
     * @return Count of children
     */
    int getChildCount();

    /**
     * Gets the child expression at the specified index.
     * 
     * @param index Requested index
     * @return Child
     */
    Expression getChild(int index);

    /**
     * Returns the immutable list of child expressions.
     *
     * @return Immutable list of children
     */
    ImmutableList<Expression> getChildren();

    /**
     * Produces a shallow copy of the expression with new children generically.
     * 
     * @param children Collection of child expressions.
     * @return New instance
     */
    Expression copyWithNewChildren(Collection<? extends Expression> children);
}

/*
 * Negates a logical expression: the single child is evaluated, cast to a logical value and
 * inverted, either whole through calculate or one element at a time through calculateAt, and
 * printed with a NOT prefix.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;

import valviza.expression.AbstractNaryExpression;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.Expressions;
import valviza.expression.LogicalValue;
import valviza.expression.ReferenceEvaluator;
import valviza.expression.ScalarLogicalValue;
import valviza.expression.ScalarValueExpression;
import valviza.expression.ValueExpression;
import valviza.expression.VectorLogicalValue;

/**
 * Represents the logical inverse (complement) of a single expression, <c>not operand</c>.
 * 
 * <p>A scalar operand gives a scalar result, any other operand a vector result.</p>
 */
public class GpromsNotOperation extends AbstractNaryExpression
{
	public GpromsNotOperation(Expression operand) { super(Collections.singleton(operand)); }

	@Override
	public String formatAsString()
	{
		// A child with two or more children, such as a binary AND, is bracketed so NOT applies to
		// all of it; a leaf prints as NOT x.
		if(getChild(0).getChildCount() > 1)
		{
			// parentheses are required for proper operator precedence.
			return "NOT (" + getChild(0).formatAsString() + ")";
		}
		else
		{
			return "NOT " + getChild(0).formatAsString(); 
		}
	}

	@Override
	public LogicalValue calculate(ReferenceEvaluator refEvaluator) throws CalculationException
	{
		ValueExpression<?> result = getChild(0).calculate(refEvaluator);
		// A non-logical result fails in Expressions.checkAndCast before any inversion.
		LogicalValue bool = Expressions.checkAndCast(LogicalValue.class, result);
		if(result.isScalar())
		{
			return ScalarLogicalValue.of(!bool.getValueAt(0));
		}
		else
		{
			// Vector results are negated element by element, so [true, false] becomes [false,
			// true]; a size of zero gives an empty vector.
			boolean[] bools = new boolean[result.getSize()];
			for(int ii = 0; (ii != bools.length); ++ii)
			{
				bools[ii] = !bool.getValueAt(ii);
			}
			return new VectorLogicalValue(bools);
		}
	}

	@Override
	public ScalarLogicalValue calculateAt(ReferenceEvaluator refEvaluator, int flatIndex) throws CalculationException
	{
		// Only the element at flatIndex is computed, and it must be a scalar logical value.
		ScalarValueExpression<?> result = getChild(0).calculateAt(refEvaluator, flatIndex);
		ScalarLogicalValue bool = Expressions.checkAndCast(ScalarLogicalValue.class, result);
		return ScalarLogicalValue.of(!bool.getValue());
	}

	@Override
	public GpromsNotOperation copyWithNewChildren(Collection<? extends Expression> children)
	{
		// A single child is required; any other count throws IllegalArgumentException.
		Preconditions.checkArgument(children.size() == 1);
		return new GpromsNotOperation(children.iterator().next());
	}
}

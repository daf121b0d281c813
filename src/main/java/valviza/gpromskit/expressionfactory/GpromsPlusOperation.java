/*
 * Builds the addition node, whose meaning depends on the calculated operand types: integer
 * addition, real addition or ordered-set union, tested in that order, with any other pair rejected
 * through newUnsupported.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionType;
import valviza.expression.IntegerBinaryOperator;
import valviza.expression.OrderedSetOperator;
import valviza.expression.RealBinaryOperator;
import valviza.expression.ValueExpression;

/**
 * Represents the addition of two expressions, <c>lhs + rhs</c>.
 */
public class GpromsPlusOperation extends GpromsBinaryOperation
{
	public GpromsPlusOperation(Expression lhs, Expression rhs)
	{
		super(lhs, rhs);
	}

	@Override
	public GpromsPlusOperation copyWithNewChildren(Collection<? extends Expression> children)
	{
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsPlusOperation(it.next(), it.next());
	}

	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException
	{
		ExpressionType lType = left.getType();
		ExpressionType rType = right.getType();

		// Tested before the numeric case so that 2 + 3 keeps an integer result; a mixed pair such
		// as 2 + 1.5 falls through to real addition.
		if((lType == ExpressionType.INTEGER) && (rType == ExpressionType.INTEGER))
		{
			return IntegerBinaryOperator.PLUS;
		}
		else if(lType.isNumeric() && rType.isNumeric())
		{
			return RealBinaryOperator.PLUS;
		}
		else if(lType == ExpressionType.ORDERED_SET && acceptAsOrderedSetOnRhs(rType))
		{
			return OrderedSetOperator.UNION;
		}
		else
		{
			throw newUnsupported(lType, rType);
		}
	}

	@Override
	protected String getOperatorAsString() { return " + "; }

	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() { return GpromsOperatorPrecedence.PLUS_MINUS; }
}

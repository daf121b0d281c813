/*
 * Builds the exponentiation node, choosing integer or real power from the calculated operand types
 * and, for integers, the exponent's values; it ranks at POWER, the highest precedence, and reports
 * itself as not left-associative.
 */
package valviza.gpromskit.expressionfactory;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;

import valviza.expression.BinaryOperator;
import valviza.expression.CalculationException;
import valviza.expression.Expression;
import valviza.expression.ExpressionType;
import valviza.expression.IntValue;
import valviza.expression.IntegerBinaryOperator;
import valviza.expression.RealBinaryOperator;
import valviza.expression.ValueExpression;

/**
 * Represents the power relationship between two expressions, <c>lhs^rhs</c>.
 * 
 * <p>Integer operands with no negative exponent use integer power, other numeric operands real power.</p>
 */
public class GpromsPowerOperation extends GpromsBinaryOperation
{
	public GpromsPowerOperation(Expression lhs, Expression rhs)
	{
		super(lhs, rhs);
	}

	@Override
	public GpromsPowerOperation copyWithNewChildren(Collection<? extends Expression> children)
	{
		Preconditions.checkArgument(children.size() == 2);
		Iterator<? extends Expression> it = children.iterator();
		return new GpromsPowerOperation(it.next(), it.next());
	}

	@Override
	protected BinaryOperator getOperator(ValueExpression<?> left, ValueExpression<?> right) throws CalculationException
	{
		ExpressionType lType = left.getType();
		ExpressionType rType = right.getType();

		// The cast runs only after both types are INTEGER because && short-circuits; 2 ^ 3 uses
		// integer power while 2 ^ -1 goes to real power.
		if((lType == ExpressionType.INTEGER) && (rType == ExpressionType.INTEGER) && hasNoNegativeValues((IntValue)right))
		{
			return IntegerBinaryOperator.POWER;
		}
		else if(lType.isNumeric() && rType.isNumeric())
		{
			return RealBinaryOperator.POWER;
		}
		else
		{
			throw newUnsupported(lType, rType);
		}
	}

	private boolean hasNoNegativeValues(IntValue intValue)
	{
		// Every element of a vector exponent is scanned: [2, -1] returns false at index 1, and an
		// empty value returns true.
		for(int idx = 0; idx < intValue.getSize(); idx++)
		{
			if(intValue.getValueAt(idx) < 0)
			{
				return false;
			}
		}

		return true;
	}

	@Override
	protected String getOperatorAsString() { return " ^ "; }

	@Override
	protected GpromsOperatorPrecedence getOperatorPrecedence() { return GpromsOperatorPrecedence.POWER; }

	/**
	 * Power is the only operation shown to override this, marking it as right-associative.
	 */
	@Override
	protected boolean isLeftAssociative() { return false; }
}

/*
 * Checks that an array-valued PMA sums to an expected expression. It evaluates that expression,
 * adds up the element values, and can restrict the sum to a slice where some dimensions are fixed.
 * A difference of 1e-9 or more becomes an error Problem. getBaseMessage gives the shared wording
 * for the user description and the failure message.
 */
package valviza.gpromskit.unitspec;

import java.util.Arrays;

import valviza.expression.ExpressionFactory;
import valviza.expression.ReferenceEvaluator;
import valviza.gpromskit.unitspec.gen.FixedIndex;
import valviza.gpromskit.unitspec.gen.SumConstraint;
import valviza.gpromskit.unitspec.umsbase.ConstraintConverter;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Problem;
import valviza.util.ProblemException;
import valviza.util.Problems;
import valviza.util.SparseArrayElement;

public class SumConstraintImpl
	extends SumConstraint
{
	/**
	 * This is an absolute tolerance: an expected 1.0 against a sum of 0.9999999999 differs by
	 * 1e-10 and passes.
	 */
	private static final double TOLERANCE = 1e-9;

	@Override
	public String getUserDescription()
	{
		return getBaseMessage() + " must sum to " + getSum();
	}

	@Override
	public Problem getProblem( PMAValue value, ExpressionFactory exprFactory, ReferenceEvaluator refEvaluator, ConstraintConverter converter )
	{
		// Evaluate the expected sum:
		final Constraints.EvaluatedNumericExpression expectedSum = Constraints.evaluate( getSum(), exprFactory, refEvaluator, converter );

		if( value.isScalar() ) {
			return Problems.newError( "Values must be specified per element with a sum of " + expectedSum.formatAsString() );
		}

		try {
			final DistributedData data = value.getDistributedValue();
			final double sum = getSum( data, exprFactory, refEvaluator );

			if( Math.abs( sum - expectedSum.getValueAsDouble() ) < TOLERANCE ) {
				return null;
			}
			final String message = getBaseMessage() + " sum to " + sum + ", not " + expectedSum.formatAsString();
			return Problems.newError( message );
		}
		catch( IllegalArgumentException exc ) {
			return Problems.newError( "Invalid constraint: " + exc.getMessage() );
		}
		catch( ProblemException px ) {
			return px.getProblem();
		}
	}

	private double getSum( DistributedData data, ExpressionFactory factory, ReferenceEvaluator evaluator )
		throws ProblemException
	{
		// Validate the fixed indices:
		final int[] indices = new int[data.getDimensionCount()];
		// -1 marks a dimension that is not fixed, and every valid fixed value is 0 or more. A
		// dimension left at -1 matches every position along it.
		Arrays.fill( indices, -1 );
		final FixedIndex[] fixed = getFixedIndex();
		for( int ii = 0; fixed.length != ii; ii++ ) {
			final int index = fixed[ii].getIndex();
			final int value = fixed[ii].getFixed();
			if( index < 0 || index >= indices.length ) {
				throw new IllegalArgumentException( "Invalid fixed index " + index );
			}
			if( value < 0 || value >= data.getDimension( index ) ) {
				throw new IllegalArgumentException(
					"Index " + index + " is fixed to invalid value " + value );
			}
			// A dimension fixed twice is rejected, even when both entries give the same value.
			if( indices[index] != -1 ) {
				throw new IllegalArgumentException( "index " + index + " is fixed more than once" );
			}
			indices[index] = value;
		}

		// Sum the elements:
		double total = 0;
		// Only the elements the data yields by iteration are evaluated and added. Each must
		// evaluate to a number, or a ProblemException ends the sum.
		for( SparseArrayElement<String> element: data ) {
			if( included( indices, element.getIndices() ) ) {
				final Constraints.EvaluatedNumericExpression expr = Constraints.evaluate( element.getValue(), factory, evaluator );
				total += expr.getValueAsDouble();
			}
		}
		return total;
	}

	/**
	 * For example, desired {-1, 2} includes actual {0, 2} and {5, 2} but excludes {0, 1}.
	 */
	private boolean included( int[] desired, int[] actual )
	{
		for( int index = 0; desired.length != index; index++ ) {
			if( desired[index] != -1 && desired[index] != actual[index] ) {
				return false;
			}
		}
		return true;
	}

	private String getBaseMessage()
	{
		final StringBuilder sb = new StringBuilder();
		final FixedIndex[] indices = getFixedIndex();
		if( indices.length == 0 ) {
			sb.append( "The values of all elements in the array" );
		} else {
			sb.append( "The slice of the array with the following fixed indices: " );
			for( int index = 0; indices.length != index; index++ ) {
				sb.append( "index " );
				sb.append( indices[index].getIndex() );
				sb.append( " = " );
				sb.append( indices[index].getFixed() );
				// A comma goes only between entries, giving e.g. "index 0 = 1, index 2 = 0".
				if( indices.length != index + 1 ) {
					sb.append( ", " );
				}
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isDistributed()
	{
		return true;
	}
}

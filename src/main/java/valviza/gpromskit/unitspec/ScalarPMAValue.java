/*
 * Holds a PMA value that is a single string with an optional unit choice. It reports zero
 * dimensions and returns the same string for any element lookup. Instances never change after
 * construction, so trim and derive build new objects and clone hands back the same instance.
 */
package valviza.gpromskit.unitspec;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

import valviza.commonkit.models.metrology.UomChoice;
import valviza.expression.Expression;
import valviza.expression.ExpressionFactory;
import valviza.expression.Expressions;
import valviza.gpromskit.unitspec.umsbase.DistributedData;
import valviza.gpromskit.unitspec.umsbase.PMAValue;

@Immutable
public class ScalarPMAValue implements PMAValue
{
	/**
	 * An empty array can be shared by every instance because a scalar has no dimensions to report.
	 */
	private static final int[] NO_DIMENSIONS = new int[0];

	private final String m_Value;
	@Nullable
	private final UomChoice m_Uom;

	public ScalarPMAValue( String value )
	{
		// With no unit given, the value gets UomChoice.createNoUom() rather than null.
		this( value, UomChoice.createNoUom() );
	}

	public ScalarPMAValue( String value, @Nullable UomChoice uom )
	{
		m_Value = Preconditions.checkNotNull( value );
		m_Uom = uom;
	}

	@Override
	public boolean isScalar()
	{
		return true;
	}

	@Override
	public int getDimensionCount()
	{
		return 0;
	}

	@Override
	public int[] getDimensions()
	{
		return NO_DIMENSIONS;
	}

	@Override
	public String getElementAt( int[] indices )
	{
		// The indices are ignored, so any array, even an empty one, yields the scalar string.
		return getScalarValue();
	}

	@Override
	public String getScalarValue()
	{
		return m_Value;
	}

	@Override
	public DistributedData getDistributedValue()
		throws UnsupportedOperationException
	{
		// A scalar has no per-element form, so callers must check isScalar first, as
		// SumConstraintImpl does.
		throw new UnsupportedOperationException();
	}

	@Override
	@Nullable
	public UomChoice getUom()
	{
		return m_Uom;
	}

	@Override
	public boolean containsPathReference( ExpressionFactory expressionFactory )
	{
		final Expression expr = expressionFactory.parseExpression( m_Value );
		// If the string does not parse to an expression, the result is treated as containing no
		// reference.
		return expr == null ? false : Expressions.containsReference( expr );
	}

	public ScalarPMAValue trim()
	{
		return new ScalarPMAValue( m_Value.trim(), m_Uom );
	}

	@Override
	public PMAValue derive( @Nullable UomChoice newUom )
	{
		return new ScalarPMAValue( m_Value, newUom );
	}

	@Override
	public String toString()
	{
		return m_Value;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode( m_Value, m_Uom );
	}

	@Override
	public boolean equals( Object obj )
	{
		if( this == obj ) return true;
		if( !( obj instanceof ScalarPMAValue ) ) return false;

		final ScalarPMAValue other = (ScalarPMAValue) obj;
		// The string comparison is exact, so "1" and " 1" are unequal until trim is applied.
		return
			m_Value.equals( other.m_Value ) &&
			Objects.equal( m_Uom, other.m_Uom );
	}

	@Override
	public ScalarPMAValue clone()
	{
		// Sharing the instance is sound because no field can change after construction.
		return this;
	}
}

/*
 * A time-invariant SOS1 control whose state is a list of initial non-zero element indices, each
 * held as an Integer or as a String name. The constructors fill the list from ints, strings or
 * FixedElementIndex values, and toString writes it after an INITIAL_NON_ZERO_ELEMENT line.
 */
package valviza.gpromskit.models.opt;

import java.util.ArrayList;
import java.util.List;

import valviza.gPROMS.ElementIndexKind;
import valviza.gPROMS.FixedElementIndex;
import valviza.util.StringUtils;

public final class SOS1TimeInvariant extends TimeInvariant
{
	/**
	 * Holds a mix of Integer and String entries; getDefaultValue looks only at the Integers.
	 */
	private List<Object>	m_InitialIndices = new ArrayList<Object>();

	public SOS1TimeInvariant( int snglIdx )
	{
		super( ControlValueType.SOS1 );

		// Remember index.

		m_InitialIndices.add( Integer.valueOf( snglIdx ) );
	}

	public SOS1TimeInvariant( int[] initialIndices )
	{
		super( ControlValueType.SOS1 );

		// Remember indices.

		for ( int idx : initialIndices )
		{
			m_InitialIndices.add( Integer.valueOf( idx ) );
		}
	}

	public SOS1TimeInvariant( String[] initialIndices )
	{
		super( ControlValueType.SOS1 );

		// Remember indices.

		for ( String idx : initialIndices )
		{
			m_InitialIndices.add( idx );
		}
	}

	/**
	 * Fixed numeric indices are stored as Integer and fixed names as the named index. Any other
	 * kind is skipped, so the list can end up shorter than the array.
	 */
	public SOS1TimeInvariant( FixedElementIndex[] initialIndices )
	{
		super( ControlValueType.SOS1 );

		// Remember indices, either numeric or named.

		for ( FixedElementIndex fei : initialIndices )
		{
			switch ( fei.discriminator().value() )
			{
				case ElementIndexKind._EIK_FIXED:
				{
					m_InitialIndices.add( Integer.valueOf( fei.Index() ) );
					break;
				}

				case ElementIndexKind._EIK_NAME_FIXED:
				{
					m_InitialIndices.add( fei.NamedIndex() );
					break;
				}

				default:
				{
					break;
				}
			}
		}
	}

	public static SOS1TimeInvariant createFrom( FixedElementIndex[] indices )
	{
		return ( new SOS1TimeInvariant( indices ) );
	}

	/**
	 * Returns the live list, so changes made by the caller affect this control without any change
	 * event.
	 */
	public List<Object> getInitialIndices()
	{
		return ( m_InitialIndices );
	}

	/**
	 * Keeps the given list itself, and fires a change event only when it is a different list
	 * object.
	 */
	public void setInitialIndices( List<Object> initialIndices )
	{
		if ( initialIndices != m_InitialIndices )
		{
			m_InitialIndices = initialIndices;

			fireControlChangeEvent();
		}
	}

	/**
	 * Converts the first Integer entry; a list holding only names, or an empty list, gives null.
	 */
	@Override
	public ContinuousTuple getDefaultValue()
	{
		if ( m_InitialIndices.isEmpty() )
		{
			return ( null );
		}
		else
		{
			for ( Object obj : m_InitialIndices )
			{
				if ( obj instanceof Integer )
				{
					return ( convertValue( getValueType(), obj ) );
				}
			}

			return ( null );
		}
	}

	@Override
	public String toString( String variable )
	{
		StringBuilder	buffer = new StringBuilder();

		buffer.append( "TIME_INVARIANT\n" );
		buffer.append( variable );
		buffer.append( "\nSOS1\n" );
		buffer.append( "INITIAL_NON_ZERO_ELEMENT\n" );

		StringUtils.appendBareDiscreteIndices( buffer, m_InitialIndices );

		buffer.append( '\n' );

		return ( buffer.toString() );
	}
}

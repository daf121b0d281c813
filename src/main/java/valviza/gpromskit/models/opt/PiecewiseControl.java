/*
 * Base for piecewise controls, keeping a profile of per-interval entries in a private linked list
 * that callers read only through an unmodifiable view. Changes go through setProfileElement,
 * duplicateInterval and removeInterval. Some layouts keep two entries per interval, which isPaired
 * reports and the edit methods honour. getDefaultProfile converts another control's profile into
 * ContinuousTuple values for a given interval count, and subclasses supply duplicate for copying
 * entries.
 */
package valviza.gpromskit.models.opt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import valviza.util.Debug;
import valviza.util.HashUtils;

public abstract class PiecewiseControl<ProfileType> extends AbstractControl
{
	/**
	 * Values of the fallback tuple from createDefaultTuple, used when no control or default value
	 * is available.
	 */
	private static final double				DEFAULT_GUESS	=	0.0;
	private static final double				DEFAULT_LOWER	=	0.0;
	private static final double				DEFAULT_UPPER	=	0.0;

	/**
	 * Null means the control has no profile. The constructor copies the caller's list, so later
	 * changes to that list do not affect this control.
	 */
	private LinkedList<ProfileType>			m_Profile;

	protected static ContinuousTuple createDefaultTuple()
	{
		return ( new ContinuousTuple( DEFAULT_GUESS, DEFAULT_LOWER, DEFAULT_UPPER ) );
	}

	public PiecewiseControl( List<ProfileType> profile )
	{
		m_Profile = ( profile == null ) ? null : new LinkedList<ProfileType>( profile );
	}

	@Override
	public ContinuousTuple getDefaultValue()
	{
		if ( ( m_Profile == null ) || m_Profile.isEmpty() )
		{
			return ( null );
		}
		else
		{
			// The first entry stands for the control's default value and is converted to a tuple
			// according to the value type.
			return ( PiecewiseControl.convertValue( getValueType(), m_Profile.get( 0 ) ) );
		}
	}

	/**
	 * Produces up to one tuple per interval, or two when linear, reading control's profile in
	 * order. A time-invariant control is never cast, since it is not a PiecewiseControl, so it
	 * supplies its default value instead. If the source profile runs out before count intervals,
	 * the later intervals add nothing and the result is shorter.
	 */
	protected static List<ContinuousTuple> getDefaultProfile( List<ContinuousTuple> intervals, boolean linear, Control control )
	{
		if ( intervals == null )
		{
			return ( null );
		}
		else
		{
			ArrayList<ContinuousTuple>	result = new ArrayList<ContinuousTuple>();
			int							count = intervals.size();
			Iterator<?>					ii = null;
			ControlValueType			vType;

			if ( ( control != null ) && ( control.getType() != ControlType.TIME_INVARIANT ) )
			{
				PiecewiseControl<?>		pw = ( PiecewiseControl<?> )control;

				if ( pw.getProfile() != null )
				{
					ii = pw.getProfile().iterator();
				}
			}

			// Without a source control, the entries are read as continuous values.
			vType = ( control == null ) ? ControlValueType.CONTINUOUS : control.getValueType();

			for ( int index = 0 ; index != count ; ++index )
			{
				if ( ii == null )
				{
					// No default profile so use the control's default value.

					ContinuousTuple		value = ( ( control != null ) && ( control.getDefaultValue() != null ) ) ? control.getDefaultValue() : createDefaultTuple();

					result.add( value );

					if ( linear )
					{
						result.add( new ContinuousTuple( value ) );
					}
				}
				else if ( ii.hasNext() )
				{
					// Use default profile value.

					Object	value;

					assert( control != null );

					value = ii.next();

					result.add( convertValue( vType, value ) );

					// Linear to linear copies the start and end pair, while linear from a constant
					// source repeats the value as both ends.
					if ( linear && ( control.getType() == ControlType.PW_LINEAR ) )
					{
						if ( ii.hasNext() )
						{
							result.add( convertValue( vType, ii.next() ) );
						}
					}
					else if ( linear )
					{
						result.add( convertValue( vType, value ) );
					}
					else if ( ( control.getType() == ControlType.PW_LINEAR ) || ( control.getValueType() == ControlValueType.BINARY ) )
					{
						if ( ii.hasNext() )
						{
							ii.next();
						}
					}
				}
			}

			return ( result );
		}
	}

	public List<ProfileType> getProfile()
	{
		return ( ( m_Profile == null ) ? null : Collections.unmodifiableList( m_Profile ) );
	}

	/**
	 * Replaces one raw entry, so in paired layouts index addresses an entry, not an interval;
	 * listeners are then notified.
	 */
	public void setProfileElement( int index, ProfileType value )
	{
		m_Profile.set( index, value );

		fireControlChangeEvent();
	}

	/**
	 * In paired layouts, index must be the first entry of a pair, and the two copies go right
	 * after the pair: binary [v0, f0, v1, f1] with index 0 becomes [v0, f0, v0', f0', v1, f1].
	 * Otherwise the copy is inserted at index, which shifts the original one place right.
	 */
	public void duplicateInterval( int index )
	{
		if ( m_Profile != null )
		{
			if ( getType() == ControlType.PW_LINEAR )
			{
				// Duplicate start and end.

				ProfileType			start = duplicate( m_Profile.get( index ) );
				ProfileType			end = duplicate( m_Profile.get( index + 1 ) );

				// Add one after end.

				m_Profile.add( index + 2, start );
				m_Profile.add( index + 3, end );
			}
			else if ( ( getType() == ControlType.PW_CONSTANT ) && ( getValueType() == ControlValueType.BINARY ) )
			{
				// Duplicate value and fixed.

				ProfileType			value = duplicate( m_Profile.get( index ) );
				ProfileType			fixed = duplicate( m_Profile.get( index + 1 ) );

				// Add one after end.

				m_Profile.add( index + 2, value );
				m_Profile.add( index + 3, fixed );
			}
			else
			{
				// Duplicate specified element and add one immediately after.

				m_Profile.add( index, duplicate( m_Profile.get( index ) ) );
			}
		}

		if ( Debug.isDebugging() && !checkInvariants() )
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * In paired layouts, the same index is removed twice, because the first removal shifts the
	 * pair's second entry into that slot; index must point at the pair's first entry.
	 */
	public void removeInterval( int index )
	{
		if ( m_Profile != null )
		{
			m_Profile.remove( index );

			if ( isPaired() )
			{
				m_Profile.remove( index );
			}
		}
	}

	/**
	 * @return whether the profile keeps two entries an interval (linear, binary), so that an
	 * interval's entries start at twice its index.
	 */
	public boolean isPaired()
	{
		return ( getType() == ControlType.PW_LINEAR ) ||
			   ( ( getType() == ControlType.PW_CONSTANT ) && ( getValueType() == ControlValueType.BINARY ) );
	}

	/**
	 * Two controls are equal when their type, value type and profile entries match in order, or
	 * when both match in type and value type and neither has a profile.
	 */
	@Override
	public boolean equals( Object other )
	{
		if ( !( other instanceof PiecewiseControl<?> ) )
		{
			return ( false );
		}
		else
		{
			PiecewiseControl<?>		control = ( PiecewiseControl<?> )other;

			return ( ( getType() == control.getType() ) &&
					 ( getValueType() == control.getValueType() ) &&
					 ( ( ( getProfile() == null ) && ( control.getProfile() == null ) ) ||
					   ( ( getProfile() != null ) && getProfile().equals( control.getProfile() ) ) ) );
		}
	}

	@Override
	public int hashCode()
	{
		return ( HashUtils.hash( new Object[] { getType(), getValueType(), m_Profile } ) );
	}

	protected abstract ProfileType duplicate( ProfileType value );

	/**
	 * Each entry's class must be exactly the one matching the value type, such as Boolean for
	 * BINARY, so subclasses of those classes fail; a null profile always passes.
	 */
	protected boolean checkInvariants()
	{
		if ( m_Profile == null )
		{
			return ( true );
		}
		else
		{
			if ( ( getClass() == PiecewiseControl.class ) && ( getType() != ControlType.TIME_INVARIANT ) )
			{
				return ( false );
			}

			for ( ProfileType profileType : m_Profile )
			{
				switch ( getValueType() )
				{
					case BINARY:
					{
						if ( profileType.getClass() != Boolean.class )
						{
							return ( false );
						}

						break;
					}

					case CONTINUOUS:
					{
						if ( profileType.getClass() != ContinuousTuple.class )
						{
							return ( false );
						}

						break;
					}

					case ENUMERATED:
					{
						if ( profileType.getClass() != EnumeratedValues.class )
						{
							return ( false );
						}

						break;
					}

					case INTEGER:
					{
						if ( profileType.getClass() != IntegerTuple.class )
						{
							return ( false );
						}

						break;
					}

					case SOS1:
					{
						if ( profileType.getClass() != Integer.class )
						{
							return ( false );
						}

						break;
					}

					default:
					{
						return ( false );
					}
				}
			}

			return ( true );
		}
	}
}

/*
 * Builds and formats piecewise-constant controls, with one nested subclass per value kind (binary,
 * enumerated, integer, continuous, SOS1), each holding a profile of one element type. The static
 * createPiecewiseConstant and createTimeInvariant pick a subclass by ControlValueType and call its
 * create or makeInvariant. Those turn ContinuousTuple values into the subclass's element type
 * through a private getDefaultForTuple. Each create reads an optional existing control through
 * PiecewiseControl.getDefaultProfile, so a profile can be carried over from another control.
 * toString writes a text block: a header, the variable name, the value type and, when a profile
 * exists, the profile lines.
 */
package valviza.gpromskit.models.opt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import valviza.util.Debug;

/*
 * Piecewise constant control.
 */
public abstract class PiecewiseConstant<ProfileType> extends PiecewiseControl<ProfileType>
{
	/**
	 * Fixed at construction; getValueType returns it, and the base class checks the class of each
	 * profile element against it.
	 */
	private ControlValueType	m_ValueType;

	/**
	 * Passes the profile to the base class, which copies it. When debugging is on, a profile whose
	 * element classes do not match valueType is rejected with IllegalArgumentException.
	 */
	public PiecewiseConstant( ControlValueType valueType, List<ProfileType> profiles )
	{
		super( profiles );

		// Remember values.

		m_ValueType = valueType;

		// Check invariants.

		if ( Debug.isDebugging() && !checkInvariants() )
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	public ControlType getType()
	{
		return ControlType.PW_CONSTANT;
	}

	@Override
	public ControlValueType getValueType()
	{
		return m_ValueType;
	}

	/**
	 * Writes the control as lines. CONTINUOUS adds no value type line, since the switch has no
	 * case for it. For a binary variable x with no profile, the result is PIECEWISE_CONSTANT, x
	 * and BINARY, each followed by a newline.
	 */
	@Override
	public String toString( String variable )
	{
		StringBuilder	buffer = new StringBuilder();

		// Output header and variable.

		buffer.append( "PIECEWISE_CONSTANT\n" );
		buffer.append( variable );
		buffer.append( '\n' );

		// Output variable type.

		switch ( getValueType() )
		{
			case BINARY:
			{
				buffer.append( "BINARY\n" );
				break;
			}

			case INTEGER:
			{
				buffer.append( "INTEGER\n" );
				break;
			}

			case ENUMERATED:
			{
				buffer.append( "ENUM\n" );
				break;
			}

			case SOS1:
			{
				buffer.append( "SOS1\n" );
				break;
			}
		}

		// If we have a default profile then output it.

		if ( getProfile() != null )
		{
			// The profile lines follow this marker and are written by the subclass's
			// appendInitialProfile.
			buffer.append( "INITIAL_PROFILE\n" );
			appendInitialProfile( buffer );
		}

		// Return representation.

		return ( buffer.toString() );
	}

	/**
	 * Default form: each profile element's toString on its own line, so there is one line per
	 * interval for the kinds that keep a single entry per interval.
	 */
	protected void appendInitialProfile( StringBuilder buffer )
	{
		for ( Iterator<ProfileType> ii = getProfile().iterator() ; ii.hasNext() ; )
		{
			buffer.append( ii.next() );
			buffer.append( '\n' );
		}
	}

	public static class Binary extends PiecewiseConstant<Boolean>
	{
		public Binary( List<Boolean> profiles )
		{
			super( ControlValueType.BINARY, profiles );
		}

		/**
		 * Reads the profile two entries at a time, value then fixed flag, and writes one line per
		 * pair. The value is written as 1 or 0, followed by the 0 to 1 range, which is bracketed
		 * when fixed. For [true, false, false, true] the output is 1 : 0 : 1 then 0 [ 0 : 1 ].
		 */
		@Override
		protected void appendInitialProfile( StringBuilder buffer )
		{
			// Profile holds pairs of value and fixed flag.

			for ( Iterator<Boolean> ii = getProfile().iterator() ; ii.hasNext() ; )
			{
				Boolean	value = ii.next();
				boolean	fixed = false;

				buffer.append( ( value ? '1' : '0' ) );

				// With an odd-length profile, the last value has no flag entry and is written as
				// not fixed.
				if ( ii.hasNext() )
				{
					fixed = ii.next();
				}

				if ( fixed )
				{
					buffer.append( " [ " );
				}
				else
				{
					buffer.append( " : " );
				}

				buffer.append( "0 : 1" );

				if ( fixed )
				{
					buffer.append( " ]" );
				}

				buffer.append( '\n' );
			}
		}

		/**
		 * Boolean values are immutable, so the same instance serves as the copy.
		 */
		@Override
		protected Boolean duplicate( Boolean value )
		{
			return ( value );
		}

		/**
		 * Any initial value other than zero maps to true; 0.5 gives true, while 0.0 and -0.0 both
		 * give false.
		 */
		private static Boolean getDefaultForTuple( ContinuousTuple tuple )
		{
			return ( Boolean.valueOf( ( tuple.getInitial() != 0.0 ) ) );
		}

		/**
		 * Each tuple yields two entries, its value and a FALSE fixed flag, so two intervals give
		 * four entries. This pairing is what isPaired and appendInitialProfile rely on.
		 */
		private static List<Boolean> createProfile( List<ContinuousTuple> defaultProfile )
		{
			ArrayList<Boolean>	result = new ArrayList<Boolean>();

			for ( ContinuousTuple tuple : defaultProfile )
			{
				result.add( getDefaultForTuple( tuple ) );
				result.add( Boolean.FALSE );
			}

			return ( result );
		}

		/**
		 * Null intervals give a control with no profile. Otherwise the tuples come from
		 * getDefaultProfile in non-linear mode, which takes values from control's profile when it
		 * is piecewise and has one, or else from its default value, or else from the zero default
		 * tuple.
		 */
		public static Binary create( List<ContinuousTuple> intervals, Control control )
		{
			List<ContinuousTuple>	defaultProfile;

			if ( intervals == null )
			{
				return ( new Binary( ( List<Boolean>  )null ) );
			}
			else
			{
				defaultProfile = PiecewiseControl.getDefaultProfile( intervals, false, control );

				return ( new Binary( createProfile( defaultProfile ) ) );
			}
		}

		/**
		 * Builds the time-invariant form from one tuple, using the same rule that a nonzero
		 * initial value means true.
		 */
		public static TimeInvariant makeInvariant( ContinuousTuple tuple )
		{
			return ( new BinaryTimeInvariant( getDefaultForTuple( tuple ).booleanValue() ) );
		}
	}

	public static class Enumerated extends PiecewiseConstant<EnumeratedValues>
	{
		public Enumerated( List<EnumeratedValues> profiles )
		{
			super( ControlValueType.ENUMERATED, profiles );
		}

		/**
		 * Copies the value and registers every listener of the original on the copy, so the copy
		 * carries the same listener objects as the original.
		 */
		@Override
		protected EnumeratedValues duplicate( EnumeratedValues value )
		{
			EnumeratedValues				result = new EnumeratedValues( value );
			EnumeratedValueListener[]		listeners = value.getEnumeratedValueListeners();

			for ( int index = 0 ; index != listeners.length ; ++index )
			{
				result.addEnumeratedValueListener( listeners[ index ] );
			}

			return ( result );
		}

		/**
		 * Offers the initial, lower and upper values as the choices, with initial selected. The
		 * TreeSet drops duplicates and sorts, so initial 1, lower 0 and upper 1 give the choices
		 * 0.0 and 1.0.
		 */
		private static EnumeratedValues getDefaultForTuple( ContinuousTuple tuple )
		{
			Set<Double>	possibles = new TreeSet<Double>();

			possibles.add( tuple.getInitial() );
			possibles.add( tuple.getLower() );
			possibles.add( tuple.getUpper() );

			return ( new EnumeratedValues( tuple.getInitial(), possibles ) );
		}

		private static List<EnumeratedValues> createProfile( List<ContinuousTuple> defaultProfile )
		{
			ArrayList<EnumeratedValues>	result = new ArrayList<EnumeratedValues>();

			for ( ContinuousTuple tuple : defaultProfile )
			{
				result.add( getDefaultForTuple( tuple ) );
			}

			return ( result );
		}

		public static Enumerated create( List<ContinuousTuple> intervals, Control control )
		{
			List<ContinuousTuple>	defaultProfile;

			if ( intervals == null )
			{
				return ( new Enumerated( ( List<EnumeratedValues>  )null ) );
			}
			else
			{
				defaultProfile = PiecewiseControl.getDefaultProfile( intervals, false, control );

				return ( new Enumerated( createProfile( defaultProfile ) ) );
			}
		}

		public static TimeInvariant makeInvariant( ContinuousTuple tuple )
		{
			return ( new EnumTimeInvariant( getDefaultForTuple( tuple ) ) );
		}
	}

	public static class IntTuple extends PiecewiseConstant<IntegerTuple>
	{
		public IntTuple( List<IntegerTuple> profiles )
		{
			super( ControlValueType.INTEGER, profiles );
		}

		/**
		 * Same copying approach as Enumerated.duplicate: a new tuple plus the original's
		 * listeners.
		 */
		@Override
		protected IntegerTuple duplicate( IntegerTuple value )
		{
			IntegerTuple				result = new IntegerTuple( value );
			IntegerTupleListener[]	listeners = value.getIntegerTupleListeners();

			for ( int index = 0 ; index != listeners.length ; ++index )
			{
				result.addIntegerTupleListener( listeners[ index ] );
			}

			return ( result );
		}

		/**
		 * A fixed tuple is built from its rounded initial value alone. Otherwise each value is
		 * rounded separately with Math.round, so initial 2.6, lower 0.4 and upper 5.5 give 3, 0
		 * and 6, while -2.5 rounds to -2.
		 */
		private static IntegerTuple getDefaultForTuple( ContinuousTuple tuple )
		{
			if ( tuple.isFixed() )
			{
				return ( new IntegerTuple( ( int )Math.round( tuple.getInitial() ) ) );
			}
			else
			{
				return ( new IntegerTuple( ( int )Math.round( tuple.getInitial() ),
										   ( int )Math.round( tuple.getLower() ),
										   ( int )Math.round( tuple.getUpper() ) ) );
			}
		}

		private static List<IntegerTuple> createProfile( List<ContinuousTuple> defaultProfile )
		{
			ArrayList<IntegerTuple>	result = new ArrayList<IntegerTuple>();

			for ( ContinuousTuple tuple : defaultProfile )
			{
				result.add( getDefaultForTuple( tuple ) );
			}

			return ( result );
		}

		public static IntTuple create( List<ContinuousTuple> intervals, Control control )
		{
			List<ContinuousTuple>	defaultProfile;

			if ( intervals == null )
			{
				return ( new IntTuple( ( List<IntegerTuple>  )null ) );
			}
			else
			{
				defaultProfile = PiecewiseControl.getDefaultProfile( intervals, false, control );

				return ( new IntTuple( createProfile( defaultProfile ) ) );
			}
		}

		public static TimeInvariant makeInvariant( ContinuousTuple tuple )
		{
			return ( new IntegerTimeInvariant( getDefaultForTuple( tuple ) ) );
		}
	}

	public static class Continuous extends PiecewiseConstant<ContinuousTuple>
	{
		public Continuous( List<ContinuousTuple> profiles )
		{
			super( ControlValueType.CONTINUOUS, profiles );
		}

		@Override
		protected ContinuousTuple duplicate( ContinuousTuple value )
		{
			ContinuousTuple				result = new ContinuousTuple( value );
			ContinuousTupleListener[]	listeners = value.getContinuousTupleListeners();

			for ( int index = 0 ; index != listeners.length ; ++index )
			{
				result.addContinuousTupleListener( listeners[ index ] );
			}

			return ( result );
		}

		/**
		 * Each entry is a new ContinuousTuple built from the source tuple, so this profile holds
		 * its own tuple objects rather than those returned by getDefaultProfile.
		 */
		private static List<ContinuousTuple> createProfile( List<ContinuousTuple> defaultProfile )
		{
			ArrayList<ContinuousTuple>	result = new ArrayList<ContinuousTuple>();

			for ( ContinuousTuple tuple : defaultProfile )
			{
				result.add( new ContinuousTuple( tuple ) );
			}

			return ( result );
		}

		public static Continuous create( List<ContinuousTuple> intervals, Control control )
		{
			List<ContinuousTuple>	defaultProfile;

			if ( intervals == null )
			{
				return ( new Continuous( ( List<ContinuousTuple>  )null ) );
			}
			else
			{
				defaultProfile = PiecewiseControl.getDefaultProfile( intervals, false, control );

				return ( new Continuous( createProfile( defaultProfile ) ) );
			}
		}

		public static TimeInvariant makeInvariant( ContinuousTuple tuple )
		{
			// Wraps a new tuple built from the argument, not the argument itself.
			return ( new ContinuousTimeInvariant( new ContinuousTuple( tuple ) ) );
		}
	}

	public static class SOS extends PiecewiseConstant<Integer>
	{
		public SOS( List<Integer> profiles )
		{
			super( ControlValueType.SOS1, profiles );
		}

		/**
		 * Integer values are immutable, so no copy is needed.
		 */
		@Override
		protected Integer duplicate( Integer value )
		{
			return ( value );
		}

		private static List<Integer> createProfile( List<ContinuousTuple> defaultProfile )
		{
			ArrayList<Integer>	result = new ArrayList<Integer>();

			for ( ContinuousTuple tuple : defaultProfile )
			{
				result.add( getDefaultForTuple( tuple ) );
			}

			return ( result );
		}

		/**
		 * Rounds the initial value to the nearest integer; 2.5 gives 3.
		 */
		private static Integer getDefaultForTuple( ContinuousTuple tuple )
		{
			return ( Integer.valueOf( ( int )Math.round( tuple.getInitial() ) ) );
		}

		public static SOS create( List<ContinuousTuple> intervals, Control control )
		{
			List<ContinuousTuple>	defaultProfile;

			if ( intervals == null )
			{
				return ( new SOS( ( List<Integer>  )null ) );
			}
			else
			{
				defaultProfile = PiecewiseControl.getDefaultProfile( intervals, false, control );

				return ( new SOS( createProfile( defaultProfile ) ) );
			}
		}

		public static TimeInvariant makeInvariant( ContinuousTuple tuple )
		{
			return ( new SOS1TimeInvariant( getDefaultForTuple( tuple ).intValue() ) );
		}
	}

	/**
	 * Dispatches to the subclass create for type. SOS1 is rejected here with
	 * IllegalArgumentException, though createTimeInvariant accepts it; any other value ends in
	 * AssertionError.
	 */
	public static Control createPiecewiseConstant( ControlValueType type, List<ContinuousTuple> intervals, Control control )
	{
		switch ( type )
		{
			case CONTINUOUS:		return ( Continuous.create( intervals, control ) );
			case BINARY:			return ( Binary.create( intervals, control ) );
			case INTEGER:			return ( IntTuple.create( intervals, control ) );
			case ENUMERATED:		return ( Enumerated.create( intervals, control ) );

			case SOS1:
			{
				throw new IllegalArgumentException( "Piecewise constant control of special ordered set 1 not supported" );
			}

			default:
			{
				throw new AssertionError();
			}
		}
	}

	/**
	 * Builds a time-invariant control of the given type. It is seeded from control's default value
	 * when control is non-null and has one, and from the zero default tuple otherwise.
	 */
	public static TimeInvariant createTimeInvariant( ControlValueType type, Control control )
	{
		ContinuousTuple	cValue = null;

		if ( control != null )
		{
			cValue = control.getDefaultValue();
		}

		if ( cValue == null )
		{
			cValue = createDefaultTuple();
		}

		switch ( type )
		{
			case CONTINUOUS:		return ( Continuous.makeInvariant( cValue ) );
			case BINARY:			return ( Binary.makeInvariant( cValue ) );
			case INTEGER:			return ( IntTuple.makeInvariant( cValue ) );
			case ENUMERATED:		return ( Enumerated.makeInvariant( cValue ) );
			case SOS1:				return ( SOS.makeInvariant( cValue ) );
			default:				throw new AssertionError();
		}
	}
}

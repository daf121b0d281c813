package valviza.casekit.models;

import valviza.data.AbstractDomain;
import valviza.path.ResolutionException;
import valviza.path.SizedDomainRange;
import valviza.path.Slice;
import valviza.path.domains.IntegerDomainRange;
import valviza.util.ArrayBackedFloatVector;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.VectorException;

/**
 * Domain class. Holds domain points internally in a float vector.
 */
public class Domain extends AbstractDomain
{

	/**
	 * Every method that changes m_Points must also clear m_IsDiscrete, or a stale answer is
	 * returned.
	 */
	protected String						m_Name;

	protected ArrayBackedFloatVector			m_Points;

	/** Cached result of discreteness check. Resets if the domain is reset. */
	protected Boolean						m_IsDiscrete	= null;


	public Domain( String name )
	{
		m_Name = name;
		m_Points = new ArrayBackedFloatVector();
	}


	public Domain( String name, float[] points )
	{
		this( name );

		try {
			m_Points.add( points );
			m_Points.trimToSize(); // trimmed to reduce memory usage
		} catch( VectorException ex ) {
			Debug.caught( ex );
		}
	}


	public void addPoint( float f )
	{
		try {
			m_Points.add( f );
			// A new point can change discreteness, so the cached result is dropped.
			m_IsDiscrete = null;
			firePointsAdded( (int)( m_Points.size() - 1 ), (int)( m_Points.size() - 1 ) );
		} catch( VectorException ex ) {
			Debug.caught( ex );
		}
	}


	public void addPoints( float[] points )
	{
		// An empty array is reported as an error. Fired indices cover only the new points, e.g. 3
		// existing plus 2 added gives 3..4.
		ErrorService.errorIfFalse( points.length > 0 );
		try {
			m_Points.add( points );
			m_IsDiscrete = null;
			firePointsAdded( (int)( m_Points.size() - points.length ), (int)( m_Points.size() - 1 ) );
		} catch( VectorException ex ) {
			Debug.caught( ex );
		}
	}


	/** Returns point closest to f. If two points are equally close, it returns the greater one */
	public int getClosestPoint( float f )
	{
		if( m_Points.size() <= 0 ) {
			return -1;
		}

		int closest = 0;

		float diff = Math.abs( getValue( closest ) - f );
		for( int i = 1; i < getPointCount(); i++ ) {
			final float diff2 = Math.abs( getValue( i ) - f );
			// && binds tighter than ||. On a tie the later point wins when f lies above the
			// current one, e.g. points 1 and 3 with f=2 give index 1.
			if( diff2 < diff || diff2 == diff && f > getValue( closest ) ) {
				closest = i;
				diff = diff2;
			}
		}

		return closest;
	}


	/**
	 * Returns the first point within the range min to max. -1 if none
	 */
	public int getFirstPointWithinRange( float min, float max )
	{
		for( int i = 0; i < getPointCount(); i++ ) {
			final float val = getValue( i );
			if( val >= min && val <= max ) {
				return i;
			}
		}
		return -1;
	}


	public float getLowerValue()
	{
		return getValue( 0 );
	}


	public String getInternalName()
	{
		return m_Name;
	}


	public String getFriendlyName()
	{
		// replace underscore with space.
		return m_Name.replaceAll( "_", " " );
	}


	public String getNameWithLimits()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( m_Name );
		sb.append( " [" );
		if( getPointCount() > 0 ) {
			if( isDiscrete() ) {
				// Adding 0.1 before truncating absorbs float error, e.g. 2.9999998 prints as 3.
				sb.append( (int)( getLowerValue() + 0.1f ) );
				sb.append( " .. " );
				sb.append( (int)( getUpperValue() + 0.1f ) );
			} else {
				sb.append( getLowerValue() );
				sb.append( " .. " );
				sb.append( getUpperValue() );
			}
		}
		sb.append( "]" );

		return sb.toString();
	}


	/** {@inheritDoc} */
	@Override
	public int getPointCount()
	{
		return (int)m_Points.size();
	}


	/** {@inheritDoc} */
	@Override
	public float getValue( int index )
	{
		try {
			return m_Points.get( index );
		} catch( VectorException ex ) {
			Debug.caught( ex );
			return 0f;
		}
	}


	public float[] getValues()
	{
		try {
			return m_Points.get();
		} catch( VectorException ex ) {
			Debug.caught( ex );
			// On failure, zeros of the expected length are returned so callers can still index.
			return new float[getPointCount()];
		}
	}


	public float[] getValues( int from, int count )
	{
		try {
			return m_Points.get( from, count );
		} catch( VectorException ex ) {
			Debug.caught( ex );
			return new float[count];
		}
	}
	

	public float getUpperValue()
	{
		if( getPointCount() == 0 ) {
			return 0.0f;
		}

		return getValue( getPointCount() - 1 );
	}


	/**
	 * Returns labels for the entire set of points: integers for a discrete
	 * domain, floats otherwise. These may be given appropriate Strings in
	 * overriding methods.
	 */
	public Object[] getLabels()
	{
		final float[] vals = getValues();
		final Object[] result = new Object[vals.length];
		for( int i = 0; i < result.length; i++ ) {
			if( isDiscrete() ) {
				result[i] = (int)( vals[i] + 0.1f );
			} else {
				result[i] = vals[i];
			}
		}
		return result;
	}


	/**
	 * Returns the label of the point at the given index: an integer for a
	 * discrete domain, a float otherwise. This may be given an appropriate
	 * String in overriding methods.
	 */
	public Object getLabel( int index )
	{
		if( isDiscrete() ) {
			return (int)( getValue( index ) + 0.1f );
		} else {
			return getValue( index );
		}
	}


	/**
	 * Resets the domain's point store to an empty state.
	 */
	public void reset()
	{
		m_Points.clear();
		m_IsDiscrete = null;
	}


	@Override
	public String toString()
	{
		return m_Name;
	}


	/**
	 * Returns whether this domain is a discrete set of points, defined
	 * in the range [1..number_of_points]: the point at each position n
	 * must have the value n.
	 */
	public boolean isDiscrete()
	{
		// An empty domain is never discrete, and this result is not cached.
		if( getPointCount() == 0 ) {
			return false;
		}
		if( m_IsDiscrete != null ) {
			return m_IsDiscrete;
		}

		final int last = getPointCount();
		for( int n = 1; n <= last; n++ ) {
			try {
				// Tolerance is one ulp of 1.0. Points 1,2,3 are discrete; 0,1,2 are not.
				if( Math.abs( m_Points.get( n - 1 ) - n ) > Math.ulp( 1.0f ) ) {
					m_IsDiscrete = Boolean.FALSE;
					return false;
				}
			} catch( VectorException e ) {
				Debug.caught( e );
				// A read failure returns false without caching, so the check is retried next time.
				return false;
			}
		}

		m_IsDiscrete = Boolean.TRUE;
		return true;
	}


	public float getClosestValue( final float f )
	{
		return getValue( getClosestPoint( f ) );
	}


	public SizedDomainRange asDomainRange() throws ResolutionException
	{
		if( !isDiscrete() ) {
			throw new ResolutionException( "Continuous domains are not supported" );
		}
		// Only discrete domains convert, to an integer range from 1 to the last point.
		return IntegerDomainRange.create( 1, (int)( getUpperValue() + 0.1f ) );
	}


	public static Slice convertDomainsToSlice( Domain[] dist ) throws ResolutionException
	{
		SizedDomainRange[] ranges = new SizedDomainRange[dist.length];
		// The first continuous domain aborts the whole conversion.
		for( int ii = 0; ii != dist.length; ii++ )
			ranges[ii] = dist[ii].asDomainRange();
		return Slice.newSlice( ranges );
	}
}

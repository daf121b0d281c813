package valviza.util.update;

import java.util.Arrays;

/**
 * A representation of a version number. Version numbers are of the form
 * "&lt;major&gt;.&lt;minor&gt;.&lt;revision&gt;[.&lt;build&gt;]".
 */
public class Version implements Comparable<Version>
{
	//
	// INSTANCE VARIABLES
	//
	private int[] m_Version;

	/**
	 * Create a Version object
	 */
	public Version( int major, int minor, int revision )
	{
		this( new int[] { major, minor, revision } );
	}
	//end Version/3

	/**
	 * Create a Version object
	 */
	public Version( int major, int minor, int revision, int build )
	{
		this( new int[] { major, minor, revision, build } );
	}
	//end Version/4

	/**
	 * Create a Version object
	 */
	protected Version( int[] version )
	{
		// The array is cloned, so later changes by the caller don't alter this version.
		m_Version = version.clone();
		if( m_Version.length == 0 ){
			throw new IllegalArgumentException(
				"At least one version component is required" );
		}
		for( int ii = 0; ii != m_Version.length; ii++ ){
			if( m_Version[ii] < 0 ){
				throw new IllegalArgumentException(
					"Version components cannot be negative" );
			}
		}
	}
	//end Version/1

	/**
	 * Obtain the major version number
	 */
	public int getVersionMajor()
	{
		return( getVersionComponent( 0 ) );
	}
	//end getVersionMajor/0

	/**
	 * Obtain the minor version number
	 */
	public int getVersionMinor()
	{
		return( getVersionComponent( 1 ) );
	}
	//end getVersionMinor/0

	/**
	 * Obtain the revision version number
	 */
	public int getVersionRevision()
	{
		return( getVersionComponent( 2 ) );
	}
	//end getVersionRevision/0

	/**
	 * Obtain the build number. If the version object does not contain a
	 * build number, this will return zero.
	 */
	public int getVersionBuild()
	{
		return( getVersionComponent( 3 ) );
	}
	//end getVersionBuild/0

	/**
	 * Obtain the number of components in this version number.
	 */
	public int getVersionComponentCount()
	{
		return( m_Version.length );
	}
	//end getVersionComponentCount/0

	/**
	 * Obtain the specified component from the version number. Where the
	 * component is not provided, zero is returned.
	 */
	public int getVersionComponent( int component )
	{
		// Missing components read as zero, e.g. 1.2 has revision 0, yet they still count in equals
		// and compareTo.
		return( m_Version.length > component ? m_Version[component] : 0 );
	}
	//end getVersionComponent/1

	/**
	 * Compare to a version number
	 *
	 * @return	True if the specified object is equal to this one
	 */
	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof Version ){
			Version v = (Version)obj;
			// Component count matters: 1.2 and 1.2.0 are not equal.
			return( Arrays.equals( v.m_Version, m_Version ) );
		} else {
			return( false );
		}
	}
	//end equals/1

	/**
	 * Compare to a version number
	 *
	 * @return	< 0 if this version is less than the version, 0 if they are
	 *			equal or > 0 if this version is greater than the version
	 */
	public int compareTo( Version version )
	{
		// Components are compared left to right and the first difference decides, e.g. 1.10 is
		// above 1.9. The subtraction can't overflow because components are never negative. With an
		// equal prefix the longer version is greater: 1.2.0 is above 1.2.
		for( int ii = 0; ii != m_Version.length; ii++ ){
			if( version.m_Version.length <= ii ){
				// If we get here, then all the version numbers up to the end
				// of the shortest are equal, but ours is longer meaning we're
				// bigger.
				return( 1 );
			} else if( version.m_Version[ ii ] != m_Version[ ii ] ){
				// Found an unequal version component
				return( m_Version[ ii ] - version.m_Version[ ii ] );
			}
		}
		// All our components are equal; if the other version is longer,
		// it is the bigger one.
		if( version.m_Version.length > m_Version.length ){
			return( -1 );
		}
		// We got to the end without finding unequal components, so they
		// must be the same.
		return( 0 );
	}
	//end compareTo/1

	/**
	 * Obtain the hash-code for this object
	 */
	@Override
	public int hashCode()
	{
		int hash = 12;
		for( int ii = 0; ii != m_Version.length; ii++ ){
			// E.g. 1.2.3 gives 12, 445, 16467, 609282.
			hash = 37 * hash + m_Version[ii];
		}
		return( hash );
	}
	//end hashCode/0

	/**
	 * Obtain the string representation of this version number.
	 */
	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		for( int ii = 0; ii != m_Version.length; ii++ ){
			buffer.append( m_Version[ii] );
			if( ii != m_Version.length - 1 ){
				buffer.append( '.' );
			}
		}
		return( buffer.toString() );
	}
	//end toString/0

	//
	// STATIC
	//

	/**
	 * Parse a string representing a version into a Version object
	 */
	public static Version parseVersion( String text )
		throws VersionFormatException
	{
		// A limit of -1 keeps trailing empty parts, so "1.2." fails on its empty third part
		// instead of parsing as 1.2. Empty text yields one empty part and fails at offset 0.
		String[] components = text.split( "\\.", -1 );
		if( components.length == 0 ){
			throw new VersionFormatException( text, 0 );
		}
		int offset = 0;
		int[] version = new int[components.length];
		for( int ii = 0; ii != version.length; ii++ ){
			try{
				version[ii] = Integer.parseInt( components[ii] );
				// A text such as "-1" parses but is rejected here.
				if( version[ii] < 0 ){
					throw new VersionFormatException( text, offset );
				}
				// offset is where the next component starts, so "1.x.3" fails at offset 2.
				offset += components[ii].length() + 1;
			} catch( NumberFormatException exc ){
				throw new VersionFormatException( text, offset );
			}
		}
		return( new Version( version ) );
	}
	//end parseVersion/1
}
//end class Version

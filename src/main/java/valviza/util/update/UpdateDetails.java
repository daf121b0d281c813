package valviza.util.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import valviza.util.Debug;
import valviza.util.xml.XMLUtilities;

/**
 * A summary of the available releases.
 */
public class UpdateDetails
{
	//
	// INSTANCE VARIABLES
	//
	private SortedSet<Release> m_Releases;

	//
	// CONSTANTS
	//
	private static final String RELEASE_TAG = "Release";
	/**
	 * Element and attribute names of the update XML; DOM lookups on them are case-sensitive.
	 */
	private static final String CHANGE_LOG_TAG = "ChangeLog";
	private static final String URL_TAG = "URL";
	private static final String VERSION_ATTR = "version";
	private static final String DATE_ATTR = "date";
	private static final String URL_TYPE_ATTR = "type";
	private static final String URL_VALUE_ATTR = "href";

	/**
	 * A representation of the details of a particular release.
	 */
	protected static class Release implements Comparable<Release>
	{
		/**
		 * Ordering, equality and hashing use only the version, so two releases with the same
		 * version count as one even if their dates or URLs differ.
		 */
		private Version m_Version;
		private Date m_ReleaseDate;
		private String m_ChangeLog;
		private TreeMap<String,URL> m_URLs;

		/**
		 * Create a Release object
		 */
		public Release( Version version )
		{
			m_Version = version;
			// A TreeMap keeps URL types sorted, so getURLs() returns them in type order.
			m_URLs = new TreeMap<String,URL>();
		}
		//end Release/1

		/**
		 * Obtain this release's version.
		 */
		public Version getVersion()
		{
			return( m_Version );
		}
		//end getVersion/0

		/**
		 * Set the release date for this version
		 */
		public void setReleaseDate( Date when )
		{
			m_ReleaseDate = when;
		}
		//end setReleaseDate/1

		/**
		 * Obtain the date that this version was released
		 */
		public Date getReleaseDate()
		{
			return( m_ReleaseDate );
		}
		//end getReleaseDate/0

		/**
		 * Obtain the change log for this release
		 */
		public String getChangeLog()
		{
			return( m_ChangeLog );
		}
		//end getChangeLog/0

		/**
		 * Set the change log for this release
		 */
		public void setChangeLog( String changeLog )
		{
			m_ChangeLog = changeLog;
		}
		//end setChangeLog/1

		/**
		 * Add a URL for the specified release type
		 */
		public void addURL( String type, URL url )
		{
			// The first URL for a type wins; later ones are logged and dropped.
			if( m_URLs.get( type ) == null ){
				m_URLs.put( type, url );
			} else {
				Debug.warn( "Duplicate URL type '" + type + "' in version " +
					m_Version );
			}
		}
		//end addURL/2

		/**
		 * Obtain the URL for the specified release type
		 */
		public URL getURL( String type )
		{
			return( m_URLs.get( type ) );
		}
		//end getURL/1

		/**
		 * Obtain the complete set of URLs for this release
		 */
		@SuppressWarnings("unchecked")
		public Map.Entry<String,URL>[] getURLs()
		{
			// Holds the map's own entries in type order; the array is empty when there are no
			// URLs.
			Map.Entry<String,URL>[] result =
				new Map.Entry[m_URLs.size()];
			int count = 0;
			for( Map.Entry<String,URL> entry : m_URLs.entrySet() ){
				result[count++] = entry;
			}
			return( result );
		}
		//end getURLs/0

		/**
		 * Is this version the same as another one
		 */
		@Override
		public boolean equals( Object obj )
		{
			if( obj instanceof Release ){
				return( m_Version.equals( ((Release)obj).m_Version ) );
			} else {
				return( false );
			}
		}
		//end equals/1

		/**
		 * Compare this version to another one
		 */
		public int compareTo( Release release )
		{
			// Follows Version.compareTo, so 1.2 sorts before 1.2.0.
			return( m_Version.compareTo( release.m_Version ) );
		}
		//end compareTo/1

		/**
		 * Obtain the hash-code for this object
		 */
		@Override
		public int hashCode()
		{
			return( m_Version.hashCode() );
		}
		//end hashCode/0
	}
	//end class Release

	/**
	 * Create an UpdateDetails object
	 */
	protected UpdateDetails()
	{
		// A TreeSet keeps releases in ascending version order, so last() is the latest.
		m_Releases = new TreeSet<Release>();
	}
	//end UpdateDetails/0

	/**
	 * Add information about a particular release
	 */
	protected void addRelease( Release release )
	{
		// With a duplicate version, the first release seen is kept.
		if( m_Releases.contains( release ) ){
			Debug.warn( "Duplicate release version: " + release.getVersion() );
		} else {
			m_Releases.add( release );
		}
	}
	//end addRelease/1

	/**
	 * Obtain the latest release's version
	 */
	public Version getLatestVersion()
	{
		// Throws NoSuchElementException when no release was parsed.
		return( getLatestRelease().getVersion() );
	}
	//end getLatestVersion/0

	/**
	 * Obtain the URL of the specified type for the latest version
	 */
	public URL getLatestURL( String type )
	{
		return( getLatestRelease().getURL( type ) );
	}
	//end getLatestURL/1

	/**
	 * Obtain the complete set of update URLs for the latest version of this
	 * update.
	 */
	public Map.Entry<String,URL>[] getLatestURLs()
	{
		return( getLatestRelease().getURLs() );
	}
	//end getLatestURLs/0

	/**
	 * Obtain the complete set of changes in this update. Change logs of
	 * all releases between the specified versions is returned; releases may
	 * be excluded with the appropriate from/to parameters.
	 *
	 * @param	from	The version from which the changes should be taken;
	 *					the change log for this version is not included in the
	 *					change output. If null, changes from first updatable
	 *					version.
	 *
	 * @param	to		The version up to which the changes should be taken;
	 *					the change log for this version <b>is</b> included in
	 *					the change output. If null, the latest version will be
	 *					used.
	 */
	public String getChangeLog( Version from, Version to )
	{
		StringBuilder buffer = new StringBuilder();
		Iterator<Release> ii = m_Releases.iterator();
		while( ii.hasNext() ){
			Release release = ii.next();
			// from is exclusive and to inclusive. E.g. with releases 1.0, 1.1, 1.2 and 1.3, from
			// 1.0 to 1.2 gives the logs of 1.1 then 1.2, in ascending order. No match gives an
			// empty string.
			if( from != null && from.compareTo( release.getVersion() ) >= 0 ){
				continue;
			}
			if( to != null && to.compareTo( release.getVersion() ) < 0 ){
				continue;
			}
			// Releases without a change log add nothing.
			if( release.getChangeLog() != null ){
				buffer.append( release.getChangeLog() );
			}
		}
		return( buffer.toString() );
	}
	//end getChangeLog/2

	/**
	 * Obtain the most recent release for this set
	 */
	protected Release getLatestRelease()
	{
		// TreeSet.last() throws NoSuchElementException when the set is empty, e.g. when the XML
		// held no Release with a valid version.
		return( m_Releases.last() );
	}
	//end getLatestRelease/0

	//
	// STATIC
	//

	/**
	 * Obtain the UpdateDetails from the specified stream
	 */
	public static UpdateDetails getUpdateDetailsFromStream( InputStream input )
		throws UpdateDetailsParseException
	{
		try{
			Document doc = XMLUtilities.createDOM( input );
			UpdateDetails result = new UpdateDetails();

			// Find the releases in the returned document
			NodeList releases =
				doc.getDocumentElement().getElementsByTagName( RELEASE_TAG );
			// Release elements at any depth under the root are read, in document order.
			for( int ii = 0; ii != releases.getLength(); ii++ ){
				try{
					Release release = parseRelease( result,
						(Element)releases.item( ii ) );
					// A release with a bad version is skipped with a warning; the others are still
					// read.
					result.addRelease( release );
				} catch( VersionFormatException exc ){
					// Log a warning and carry on
					Debug.warn( "Invalid or missing release version: " +
						exc.getMessage() );
				}
			}
			// The result may hold no releases at all.
			return( result );
		} catch( IOException exc ){
			throw new UpdateDetailsParseException( "An error occurred reading the XML", exc );
		} catch( SAXException exc ){
			throw new UpdateDetailsParseException( "An error occurred parsing the XML", exc );
		} catch( ParserConfigurationException exc ){
			throw new UpdateDetailsParseException( "Could not create document parser", exc );
		}
	}
	//end getUpdateDetailsFromStream/1

	/**
	 * Parse a XML DOM element into a particular release.
	 */
	private static Release parseRelease( UpdateDetails details, Element elem )
		throws VersionFormatException
	{
		String vText = elem.getAttribute( VERSION_ATTR );
		if( vText == null ){
			throw new VersionFormatException( "No version specified", 0 );
		}
		Version version = Version.parseVersion( vText );
		Release release = new Release( version );

		// Find the release date for this version
		String dText = elem.getAttribute( DATE_ATTR );
		if( dText != null ){
			try{
				// The date is read as "yyyy-MM-dd HH:mm:ss" in the default time zone; an
				// unparsable date leaves it null but the release is kept.
				release.setReleaseDate(
					new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( dText ) );
			} catch( ParseException exc ){
				Debug.warn( "Invalid release date for version '" + version +
					"': " + dText );
			}
		}

		// Find and reformat the change log
		NodeList clElem = elem.getElementsByTagName( CHANGE_LOG_TAG );
		// Only a single ChangeLog element is used; none, or several at any depth, leave the change
		// log null.
		if( clElem != null && clElem.getLength() == 1 ){
			try{
				StringWriter output = new StringWriter();
				OutputFormat format = new OutputFormat();
				format.setLineSeparator( "\n" );
				format.setIndenting( true );
				// A line width of zero turns off wrapping. The text includes the ChangeLog
				// element's own tags.
				format.setLineWidth( 0 );
				format.setPreserveSpace( false );
				format.setOmitDocumentType( true );
				format.setOmitXMLDeclaration( true );
				XMLSerializer serializer = new XMLSerializer( output, format );

				serializer.asDOMSerializer();
				serializer.serialize( (Element)clElem.item( 0 ) );
				release.setChangeLog( output.toString() );
			} catch( IOException exc ){
				// A serialization failure leaves the change log null; the release is still
				// returned.
				Debug.caught( exc );
			}
		}

		// Find the update URLs for this version
		NodeList urlElems = elem.getElementsByTagName( URL_TAG );
		for( int ii = 0; ii != urlElems.getLength(); ii++ ){
			Element urlElem = (Element)urlElems.item( ii );
			String type = urlElem.getAttribute( URL_TYPE_ATTR );
			// A URL without a type is skipped with a warning.
			if( type == null || "".equals( type ) ){
				Debug.warn( "Missing URL type in version " + version );
			} else {
				String urlText = urlElem.getAttribute( URL_VALUE_ATTR );
				try{
					// A bad href drops only that URL; the release's other URLs are kept.
					release.addURL( type, new URL( urlText ) );
				} catch( NullPointerException exc ){
					// No URL attribute
					Debug.warn( "Missing URL of type '" + type +
						"' in version " + version );
				} catch( MalformedURLException exc ){
					// Invalid URL
					Debug.warn( "Malformed URL of type '" + type +
						"' in version " + version + ": " + urlText );
				}
			}
		}

		return( release );
	}
	//end parseRelease/2
}
//end class UpdateDetails

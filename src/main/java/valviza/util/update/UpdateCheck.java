package valviza.util.update;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * An object representing the process of checking for updates to an
 * application.
 */
public class UpdateCheck
{
	//
	// CONSTANTS
	//
	public static final int NOT_STARTED = 0;
	public static final int CHECKING = 1;
	public static final int ERROR = 2;
	public static final int NO_UPDATE_AVAILABLE = 3;
	public static final int UPDATE_AVAILABLE = 4;

	//
	// INSTANCE VARIABLES
	//
	private Version m_Current;
	private String m_Platform;
	private URL m_URL;
	private int m_State;
	private UpdateDetails m_Details;

	/**
	 * Create an UpdateCheck object
	 */
	public UpdateCheck( URL url, Version current, String platform )
	{
		m_State = NOT_STARTED;
		m_Current = current;
		m_Platform = platform;
		m_URL = url;
	}
	//end UpdateCheck(URL,Version,String)/1

	/**
	 * Obtain the URL that will be used to check for updates
	 */
	public URL getUpdateURL()
	{
		return( m_URL );
	}
	//end getUpdateURL/0

	/**
	 * Obtain the current platform
	 */
	public String getPlatform()
	{
		return( m_Platform );
	}
	//end getPlatform/0

	/**
	 * Perform an update check. This method will fail if an update check has
	 * already been requested for this object (i.e. the state is not
	 * NOT_STARTED).
	 */
	public synchronized void doUpdateCheck( UpdateCheckListener listener )
	{
		// An object runs at most one check; a second call throws even after ERROR, so a retry
		// needs a new UpdateCheck.
		if( m_State != NOT_STARTED ){
			throw new IllegalStateException( "Invalid state -- must be unstarted" );
		}
		// Because this method and getState() share the lock, other threads never see CHECKING;
		// they block until the final state is set.
		m_State = CHECKING;
		try{
			// A lastCheck of zero means no earlier check, so no If-Modified-Since header is sent.
			m_Details = getUpdateDetails( m_URL, m_Current, m_Platform, 0 );
			// Only a strictly newer release counts as an update; an equal or older one gives
			// NO_UPDATE_AVAILABLE. Exceptions other than UpdateCheckException, e.g. from details
			// with no releases, leave the state at CHECKING and notify no listener.
			if( m_Details.getLatestVersion().compareTo( m_Current ) > 0 ){
				m_State = UPDATE_AVAILABLE;
			} else {
				m_State = NO_UPDATE_AVAILABLE;
			}
			// The listener runs while this object's lock is still held.
			if( listener != null ){
				listener.updateCheckSucceeded( this, m_State == UPDATE_AVAILABLE,
					m_Details );
			}
		} catch( UpdateCheckException exc ){
			m_State = ERROR;
			if( listener != null ){
				listener.updateCheckFailed( this, exc.getMessage() );
			}
		}
	}
	//end doUpdateCheck/1

	/**
	 * Obtain the current state of this update check
	 */
	public synchronized int getState()
	{
		return( m_State );
	}
	//end getState/0

	/**
	 * Obtain the details of this update (null until a check has succeeded)
	 */
	public synchronized UpdateDetails getUpdateDetails()
	{
		return( m_Details );
	}
	//end getUpdateDetails/0

	/**
	 * Test harness
	 */
	public static void main( String[] args )
	{
		String usage = "[version] <URL>";
		// One argument is the URL, checked with version 1.0.0; two are version then URL.
		if( args.length == 0 || args.length > 2 ){
			System.err.println( "Usage: " + usage );
			System.exit( 1 );
			return;
		}
		String vText = "1.0.0", uText;
		if( args.length == 1 ){
			uText = args[0];
		} else {
			vText = args[0];
			uText = args[1];
		}
		// Validate version
		try{
			Version.parseVersion( vText );
		} catch( VersionFormatException exc ){
			System.err.println( "Invalid version string: " + vText );
			System.exit( 1 );
		}
		// Validate URL
		try{
			new URL( uText );
		} catch( MalformedURLException exc ){
			System.err.println( "Invalid URL: " + uText );
			System.exit( 1 );
		}
	}
	//end main/1

	//
	// STATIC
	//

	/**
	 * Obtain the latest version details from the specified URL
	 */
	private static UpdateDetails getUpdateDetails( URL url, Version version,
		String platform, long lastCheck ) throws UpdateCheckException
	{
		try{
			// Open a connection to the update URL
			URLConnection conn = url.openConnection();
			conn.setUseCaches( true );
			conn.setAllowUserInteraction( false );

			// Tell the server about our version and platform
			conn.addRequestProperty( "platform", platform );
			// The server receives the platform and version as request headers named "platform" and
			// "current-version".
			conn.addRequestProperty( "current-version", version.toString() );

			// If we haven't done an update check before, don't check the
			// lastCheck value
			if( lastCheck != 0 ){
				// lastCheck is in milliseconds since the epoch.
				conn.setIfModifiedSince( lastCheck );
			}
			
			throw new UpdateCheckException( "NYI" );
		} catch( IOException exc ){
			// Connection failures reach callers only as UpdateCheckException, with the cause kept.
			throw new UpdateCheckException( "An error occurred while checking for updates", exc );
		}
	}
	//end getUpdateDetails/4
}
//end class UpdateCheck

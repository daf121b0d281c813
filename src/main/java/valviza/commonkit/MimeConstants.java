package valviza.commonkit;

/**
* A collection of common MIME types
*/
@SuppressWarnings("nls")
public interface MimeConstants
{
	// XML content
	public static final String XML_CONTENT = "text/xml";
	
	// Common UI plain text content with no highlighting
	public static final String PLAIN_CONTENT = "text/x-gmbui-plain";
	
	// Common UI GPROMS content
	public static final String GPROMS_CONTENT = "text/gproms";
	
	// Common UI GPROMS AUX content
	public static final String GPROMS_AUX_CONTENT = "text/gproms-aux";
}

package valviza.util.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import valviza.util.Debug;
import valviza.util.FileUtilities;

/**
 * Maps entity and transform references to class-loader resources found under a list of package
 * roots.
 */
public class XMLResolver implements EntityResolver,URIResolver
{
	/**
	 * A list of root directories in which we should look for resource files
	 */
	private ArrayList<String> m_Packages = new ArrayList<>();
	
	/**
	 * Create a new XMLResolver which looks for resources in the given list
	 * of packages.
	 * 
	 * @param packages Prefixes of the root resource directories to search.
	 */
	public XMLResolver(String[] packages)
	{
		// Roots are searched in the order given, and the first one holding the resource wins.
		m_Packages.addAll(Arrays.asList(packages));
	}
	
	
	/**
	 * Resolve a URI to a Source. {@link #resolveEntity} is used to do the
	 * resolution.
	 */
	@Override
	public Source resolve(String href, String base) throws TransformerException
	{
		try
		{
			// We need the href to be some sort of resource file
			if (!href.contains("/")) return null;
			
			InputSource result = resolveEntity(null,href);
			if ( result == null ) return null;
			return new SAXSource(result);
		}
		catch ( SAXException exc )
		{
			// Carries the underlying cause directly when one exists.
			if ( exc.getException() == null ) throw new TransformerException(exc);
			throw new TransformerException ( exc.getException() );
		}
	}
	

	@Override
	public InputSource resolveEntity(String publicId,String systemId) throws SAXException
	{
		if (systemId != null)
		{
			// All of the files we'll process are looked up as local resources.
			// We first try to interpret the system ID as a URL and take its
			// decoded path (file names may contain encoded spaces). If it is not
			// a URL, such as "color_names.dtd", we assume it is a plain file
			// name. If the resource still can't be found, we give up.
			String path;
			try
			{
				// Parse the system ID as a URL and get the decoded path from it
				final URL url = new URL(systemId);
				// Only the decoded path is kept, so scheme and host are dropped and lookup is
				// always against local resources.
				path = valviza.util.FileUtilities.getDecodedPath(url);
			}
			catch (MalformedURLException exc)
			{
				// Take a guess
				path = "/" + systemId;
			}
			
			// Try to open the file
			URL localUrl = resolveResource(path);
			if (localUrl != null)
			{
				InputSource xis = null;
				xis = new InputSource();
				// Only the system ID is set, so the parser opens the resource URL itself.
				xis.setSystemId(localUrl.toString());
				return xis;
			}
			else
			{
				valviza.util.Debug.warn ( "Cannot resolve entity " + systemId ); //$NON-NLS-1$
				// A null result lets the parser fall back to its default handling of the original
				// system ID.
				return null;
			}
    }
		else return null;
	}

	
	/**
	 * Resolve a relative resource path, using this object's current list
	 * of root directories in which to search.
	 * 
	 * @param path A resource path, such as "/my.dtd"
	 * @return If the file can be found, then the "real" URL to that
	 * resource. Otherwise, null.
	 */
	protected URL resolveResource(String path)
	{
		// Look in each of our packages
		java.util.Iterator<String> i = m_Packages.iterator();
		while ( i.hasNext() )
		{
			String pkg = i.next();
			// The prefix and path are joined as is: root "a/b" with path "/x.dtd" looks up
			// "a/b/x.dtd".
			final URL url = this.getClass().getClassLoader().getResource(pkg+path);
			if ( url != null ) return url;
		}
		
		// Not found
		return null;
	}
}

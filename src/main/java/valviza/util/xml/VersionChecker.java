package valviza.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import valviza.util.ErrorService;

/**
 * A simple SAX parser which parses until it can determine the version of the
 * file being parsed, and then stops.
 */
public class VersionChecker extends DefaultHandler
{
	public static final String FORMAT_ATTR = "format"; //$NON-NLS-1$
	
	/**
	 * Thread-local storage for a singleton SAX parser object
	 */
	private static class ThreadLocalXMLReader extends ThreadLocal<XMLReader>
	{
		/**
		 * Return a new instance
		 * @return A new instance
		 */
		@Override
		public XMLReader initialValue()
		{
			try
			{
				return XMLUtilities.createXmlReaderWithBasicConfiguration();
			}
			catch (SAXException e)
			{
				ErrorService.error("Fatal error: createXMLReader failed."); //$NON-NLS-1$
				// The null becomes this thread's value, so parseVersion on this thread then fails
				// on the null parser.
				return null;
			}
		}
	}


	/**
	 * Singleton SAX parser to use for reading
	 */
	private static ThreadLocalXMLReader tl_XMLReader = new ThreadLocalXMLReader();
	
	/**
	 * The version of the data parsed, or -1 if it was not parsed
	 */
	private int m_Version = -1;
	


	/**
	 * Only the first element is ever examined: the exception thrown below ends the parse, so the
	 * version comes from the root element's attributes alone.
	 */
	@Override
  public void startElement ( 
    String uri, 
    String localName, 
    String qName, 
    Attributes attributes) throws SAXException
	{
		String format = attributes.getValue(FORMAT_ATTR);

		// Either read version from <format> format attribute or as an attribute directly
		// on the document object
		if (format==null)
			m_Version = DelegatingHandler.getVersion(attributes);
		else
		{
			// Any format value other than "1" gives -1, the same value as an unparsed file.
			if (format.equals("1"))					 //$NON-NLS-1$
				m_Version = 1;
			else
				m_Version = -1;
		}
		
		
		// We're done
		throw new AbandonParseException();
	}
	
	
	public int getVersion() { return m_Version; }
	
	
	public static int parseVersion(InputStream is) throws IOException
	{ return parseVersion(new InputSource(is)); }
	
		
	public static int parseVersion(Reader reader) throws IOException
	{ return parseVersion(new InputSource(reader)); }
		

	private static int parseVersion(InputSource input) throws IOException
	{
		// Get our singleton SAX parser and attach this file to it
		XMLReader parser = tl_XMLReader.get();
		VersionChecker checker = new VersionChecker();
		// The reader is reused per thread, so a fresh checker is attached on every call. Setting
		// it as error handler too routes parse errors through it.
		parser.setErrorHandler(checker);
		parser.setContentHandler(checker);
		
		// Parse the file
		try
		{
			// This normally ends with AbandonParseException at the root element rather than by
			// reading the whole input.
			parser.parse(input);
		}
		catch (AbandonParseException e) { /* Do nothing */ }
		catch (SAXException e) { throw new IOException(e.getMessage(), e); }
		
		return checker.getVersion();
	}
	
	
	
	/**
	 * If this exception is thrown while parsing an XML file, the contents of
	 * the file are discarded.
	 */
	private static class AbandonParseException extends SAXException { }
}

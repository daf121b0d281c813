/*
 * Reads a grain's typed property elements from XML and writes each value back through the matching
 * property descriptor. The SAX calls run in order: startElement picks the descriptor by the
 * element's "name" attribute and starts a fresh text buffer, characters collects the text, and
 * endElement converts it to the tag's value type and calls the descriptor's write method on the
 * grain. The grain is either fixed at construction or, with a group resolver, looked up again at
 * every element start.
 */
package valviza.commonkit.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.xml.DelegatingHandler;
import valviza.util.xml.XMLHandlerDelegate;

/** 
 * Responsible for parsing XML tags &lt;Properties&gt; and 
 * &lt;Integer,Real,String,Date,Boolean&gt;Property 
 */
final public class AttributeHandler implements XMLHandlerDelegate {
	/** Obsolete properties that are ignored without a warning */
	private static final String[] DEPRECATED_PROPERTIES = new String[] { "UserReadOnly" };

	public static final String ATTRIBUTES_TAG = "Properties";

	/**
	 * Each typed tag fixes the conversion in endElement: Real to Double, Integer to Long, Boolean
	 * to Boolean, Date to Date and String as plain text.
	 */
	public static final String REAL_TAG = "RealProperty";
	public static final String INTEGER_TAG = "IntegerProperty";
	public static final String STRING_TAG = "StringProperty";
	public static final String DATE_TAG = "DateProperty";
	public static final String BOOLEAN_TAG = "BooleanProperty";

	/**
	 * The grain whose attributes are being serialized/deserialized.
	 * Either this or m_GroupResolver will be not null.
	 */
	private Grain m_Grain;
	/** Cached array of attribute descriptors */
	private GrainPropertyDescriptor[] m_Properties;
	/**
	 * Stays null for an unknown property name, so that element's value is still converted but then
	 * discarded.
	 */
	private GrainPropertyDescriptor m_CurrentProperty;

	private HandlerGroupResolver m_GroupResolver;
	/**
	 * Created anew at each property element start, so values never run into each other.
	 */
	private StringBuilder m_Buffer;

	/**
	 * The 'Z' is matched as a literal, and the static block below sets the time zone to GMT.
	 */
	public static final SimpleDateFormat XMLDATETIMEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

	static {
		XMLDATETIMEFORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Descriptors are fetched once here, because the grain never changes for this handler.
	 */
	public AttributeHandler(Grain g) {
		ErrorService.errorIfNull(g);
		m_Grain = g;
		m_Properties = g.getPropertyInfo();
	}

	/**
	 * Grain and descriptors stay unset until startElement asks the resolver for the current group.
	 */
	public AttributeHandler(HandlerGroupResolver groupResolver) {
		ErrorService.errorIfNull(groupResolver);
		m_GroupResolver = groupResolver;
	}

	public void startDelegation(String uri, String local, String qName, Attributes attrs) {
		// Nothing to do, top level of parsing happens in start element.
	}

	public void endDelegation(String uri, String local, String qName) {
		// Nothing to do
	}

	public void startElement(String uri, String local, String qName, Attributes attrs)
	throws SAXException {
		// Cleared first so that an element with no matching descriptor can't reuse the previous
		// one.
		m_CurrentProperty = null;
		if (m_GroupResolver != null) {
			m_Grain = m_GroupResolver.getCurrentGroup();
			if (m_Grain == null)
				throw new SAXException("Group resolver '" + m_GroupResolver.getClass().getName() + "' returned null");
			m_Properties = m_Grain.getPropertyInfo();
		}
		int version = DelegatingHandler.getVersion(attrs);
		// Only format version 1 or lower is accepted; for example, version 2 throws.
		if (version > 1)
			throw new IncompatibleVersionException("attributes", 1, version);
		if (qName.equals(REAL_TAG)
				|| qName.equals(INTEGER_TAG)
				|| qName.equals(STRING_TAG)
				|| qName.equals(DATE_TAG)
				|| qName.equals(BOOLEAN_TAG)) {
			String name = attrs.getValue("name");
			// The first descriptor whose XML name attribute equals the name wins. Descriptors with
			// no XML name are skipped.
			for (GrainPropertyDescriptor property : m_Properties) {
				String nameAttribute = property.getXmlNameAttribute();
				if (nameAttribute != null && nameAttribute.equals(name)) {
					m_CurrentProperty = property;
					break;
				}
			}
			// Deprecated names such as "UserReadOnly" are dropped quietly, while other unknown
			// names only log a warning.
			if (m_CurrentProperty == null && !ArrayUtilities.contains(DEPRECATED_PROPERTIES, name)) {
				Debug.warn("Unknown property '" + attrs.getValue("name") + "' on grain of type " + m_Grain.getClass().getName());
			}
			m_Buffer = new StringBuilder();
			return;
		}
	}

	public void endElement(String uri, String local, String qName)
	throws SAXException {
		Object value;
		try {
			if (qName.equals(REAL_TAG))
				value = Double.valueOf(m_Buffer.toString());
			else if (qName.equals(INTEGER_TAG))
				value = Long.valueOf(m_Buffer.toString());
			else if (qName.equals(BOOLEAN_TAG))
				value = Boolean.valueOf(m_Buffer.toString());
			else if (qName.equals(DATE_TAG)) {
				try {
					value = XMLDATETIMEFORMAT.parse(m_Buffer.toString());
				}
				catch (ParseException ex) {
					Debug.log("Unable to parse date/time for property " + qName, ex);
					// A date that can't be parsed becomes the epoch (0 ms) and does not stop the
					// parse.
					value = new Date(0);
				}
			}
			else if (qName.equals(STRING_TAG))
				value = m_Buffer.toString();
			else {
				// Defensive coding.
				throw new SAXException("Unexpected property tag: " + qName);
			}
			if (m_CurrentProperty != null) {
				try {
					// The converted value is passed to the setter by reflection. Any failure
					// becomes a SAXException naming the setter, grain, value and value class.
					m_CurrentProperty.getWriteMethod().invoke(m_Grain, value);
				}
				catch (Exception ex) {
					Debug.warn("endElement", ex);
					throw new SAXException("Unable to set property using " + m_CurrentProperty.getWriteMethod().getName()
					                  + " on grain " + m_Grain.getName() + " of type " + m_Grain.getClass().getName()
					                  + " to " + value + " (" + value.getClass().getName() + ")", ex);
				}
			}
		}
		finally {
			// Cleared even when conversion throws, for example a NumberFormatException from "abc"
			// in a RealProperty.
			m_CurrentProperty = null;
		}
	}

	public void characters(char[] ch, int start, int length)
	throws SAXException {
		// Text that arrives before the first property element has no buffer and is ignored.
		if (m_Buffer != null)
			m_Buffer.append(ch, start, length);
	}

	/** @inheritDoc */
	public void startCDATA() throws SAXException {
		// nothing to do
	}

	/** @inheritDoc */
	public void endCDATA() throws SAXException {
		// nothing to do
	}
}

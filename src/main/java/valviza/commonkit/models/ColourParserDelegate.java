package valviza.commonkit.models;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.xml.DelegatingHandler;

/** Used to parse out colour XML settings. */
public abstract class ColourParserDelegate extends DelegatingHandler {
	/** The xml attributes for values */
	public static final String COLOUR_RED_ATTR = "Red";
	public static final String COLOUR_GREEN_ATTR = "Green";
	public static final String COLOUR_BLUE_ATTR = "Blue";

	private int red;
	private int green;
	private int blue;

	/**
	 * All three attributes must be present and hold integers; a missing one makes parseInt throw
	 * NumberFormatException.
	 */
	public void startDelegation(String uri, String local, String qName, Attributes attrs)
	throws SAXException {
		// Obtain the RGB settings from the attributes
		red = Integer.parseInt(attrs.getValue(COLOUR_RED_ATTR));
		green = Integer.parseInt(attrs.getValue(COLOUR_GREEN_ATTR));
		blue = Integer.parseInt(attrs.getValue(COLOUR_BLUE_ATTR));
	}

	/**
	 * Color rejects any component outside 0 to 255 with IllegalArgumentException, so processColour
	 * is then not called.
	 */
	@Override
	public void endDelegation(String uri, String local, String qName)
	throws SAXException {
		super.endDelegation(uri, local, qName);
		// Build the colour from the RGB settings
		Color rtnValue = new Color(red, green, blue);
		// Process the colour
		processColour(rtnValue);

		// Delegates are removed only after the colour has been processed.
		removeAllDelegates();
	}

	/**
	 * Pass the information contained in this parser to be processed
	 * @param colour the parsed colour
	 */
	abstract public void processColour(Color colour);

	@Override
	public void undelegatedStartElement(String uri, String local, String qName, Attributes attrs)
	throws SAXException {
		super.undelegatedStartElement(uri, local, qName, attrs);
	}

	@Override
	public void undelegatedEndElement(String uri, String local, String qName)
	throws SAXException {
		super.undelegatedEndElement(uri, local, qName);

	}
}

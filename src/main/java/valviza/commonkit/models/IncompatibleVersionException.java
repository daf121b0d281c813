package valviza.commonkit.models;

import org.xml.sax.SAXException;

import valviza.util.ProductIdentity;
import valviza.util.ServiceLocator;

/**
 * A IncompatibleVersionException occurs where version number of element is unknown or more recent
 * than the one specified or implied at construction.  Used in conjunction with the SAX XML parser.
 */
public class IncompatibleVersionException extends SAXException {

	private int m_Version;

	private int m_Current;

	private String m_Element;

	public IncompatibleVersionException(String element, int current, int version) {
		// The message is built by a static method because super must be called before any fields
		// are set.
		super(composeErrorMessage(element, current, version));
		m_Version = version;
		m_Current = current;
		m_Element = element;
	}

	private static String composeErrorMessage(String element, int current, int version) {
		StringBuilder sb = new StringBuilder();
		// -1 marks a missing or unparsable version. A higher version means a newer product.
		// Anything else is reported as unknown.
		if (version == -1) {
			sb.append("Invalid or unspecifed ").append(element).append(" version");
		} else if (version > current) {

			// A ProductIdentity must be registered with ServiceLocator when this is constructed,
			// or the product name cannot be read.
			sb.append(element).append(" was probably created with a newer version of ").append(ServiceLocator.get(ProductIdentity.class).getProductName());
		} else {
			sb.append("Unknown ").append(element).append(" version");
		}
		return sb.toString();
	}

	public int getVersion() {
		return m_Version;
	}

	public int getCurrentVersion() {
		return m_Current;
	}

	public String getElement() {
		return m_Element;
	}

}

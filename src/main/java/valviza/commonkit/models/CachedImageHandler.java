/*
 * Registers cached icons from ImageCache elements, taking either a resource named in the "res"
 * attribute or base64 image bytes in the element body.
 */
package valviza.commonkit.models;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.Base64Utils;
import valviza.util.Debug;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.SimpleHandlerDelegate;

/** Responsible for handling IMAGE_CACHE_TAG body parsing. */
public class CachedImageHandler extends SimpleHandlerDelegate {
	// Whether the image was already created from a resource
	private boolean m_ElementProcessed = false;

	public static final String IMAGE_CACHE_TAG = "ImageCache";

	@Override
	public void startDelegation(String uri, String local, String qName, Attributes attrs)
	throws SAXException {
		// Reset for each element so one element's resource flag can't suppress the next one's
		// body.
		m_ElementProcessed = false;
		String resource = attrs.getValue("res");
		if (resource != null) {
			CachedIcon.createFromResource(resource);
			m_ElementProcessed = true;
		}
		super.startDelegation(uri, local, qName, attrs);
	}

	protected void processBuffer(String buffer) {
		// A resource already created the icon, so the body is ignored.
		if (m_ElementProcessed) {
			m_ElementProcessed = false;
		}
		else {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The body text is decoded from base64 into raw image bytes.
				Base64Utils.decode(buffer.getBytes(), buffer.getBytes().length, out);
				CachedIcon.createFromByteArray(out.toByteArray());
			}
			catch (IOException ex) {
				Debug.caught(ex);
			}
		}
	}
}

package valviza.commonkit.models;

import org.xml.sax.SAXException;

import valviza.util.InvocationTargetRuntimeException;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.xml.SimpleHandlerDelegate;

/**
 * This class handles the text body of a document, unescaping CDATA
 * end sequences as necessary.
 */
public class BodyHandler extends SimpleHandlerDelegate {
	public static final String BODY_TAG = "Body";
	/**
	 * The escaped form of ]]> inside the body. It is matched one character at a time, and
	 * m_CDataState carries a partial match across characters() calls.
	 */
	private static final char[] ESCAPE_END_CDATA = "]ATADC]!>".toCharArray();
	// Hookup to the provider of the text
	private DocumentEntity m_Entity;
	// Number of characters of the escaped CDATA end sequence matched so far
	private int m_CDataState = 0;

	/**
	 * Construct a handler that sets the text of the given entity.
	 * @param en the entity whose text is set
	 */
	public BodyHandler(DocumentEntity en) {
		m_Entity = en;
		m_CDataState = 0;
	}

	public void characters(char[] ch, int start, int length)
	throws SAXException {
		// With Win32 line separation, LF is turned into CR+LF
		boolean win32LineSeparation = m_Entity.getWin32LineSeparation();
		// Look for the escaped CDATA end sequence as each character is passed in
		// and replace it by ]]>
		for (int ii = start; ii < start + length; ii++) {
			// In Win32 mode each LF is stored as CR+LF, and any partial match is dropped.
			if (win32LineSeparation && (ch[ii] == '\n')) {
				m_Buffer.append("\r\n");
				m_CDataState = 0;
			}
			else {
				m_Buffer.append(ch[ii]);
				// The CDATA end sequence ]]> is encoded as ]ATADC]!>
				// On a mismatch, matching restarts with the next character.
				if (ESCAPE_END_CDATA[m_CDataState] == ch[ii]) {
					m_CDataState++;
					if (ESCAPE_END_CDATA.length == m_CDataState) {
						int len = m_Buffer.length();
						// Replaces the last nine characters with three; for example a buffer
						// ending "x]ATADC]!>" becomes "x]]>".
						m_Buffer.replace(len - ESCAPE_END_CDATA.length, len, "]]>");
						m_CDataState = 0;
					}
				}
				else
					m_CDataState = 0;
			}
		}
	}

	protected void processBuffer(final String buffer)
	throws SAXException {
		try {
			// Ensure this gets done on the Swing thread, even if we're not
			PSESwingUtilities.invokeAndWait(
				new Runnable() {
					@Override
					public void run() {
						m_Entity.setText(buffer);
					}
				}
			);
		}
		catch (InterruptedException exc) {
			throw new SAXException(exc);
		}
		catch (InvocationTargetRuntimeException exc) {
			// An Exception cause is wrapped directly. Any other cause, such as an Error, is
			// wrapped inside its runtime wrapper.
			if (exc.getCause() instanceof Exception)
				throw new SAXException((Exception) exc.getCause());
			throw new SAXException(exc);
		}
	}
}

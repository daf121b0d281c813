/*
 * Reads guarded-block elements during SAX parsing and adds each block to the document entity given
 * at construction. Each element must carry a tag, an integer offset and an integer length. A
 * missing or non-integer value, or a position the document rejects, is reported as a SAXException
 * with the same message. Delegation start and end, element end, character data and CDATA events
 * are ignored, so only the attributes of each start tag matter.
 */
package valviza.commonkit.models;

import javax.swing.text.BadLocationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import valviza.util.StringUtils;
import valviza.util.xml.XMLHandlerDelegate;

public class GuardedBlocksHandler implements XMLHandlerDelegate {

	public static final String GUARDED_BLOCKS_TAG = "GuardedBlocks";

	public static final String GUARDED_BLOCK_TAG = "GuardedBlock";

	public static final String TAG_ATTR = "tag";

	public static final String OFFSET_ATTR = "offset";

	public static final String LENGTH_ATTR = "length";

	private final static String INVALID_GUARDED_BLOCK_MSG = "Invalid GuardedBlock";

	private AbstractDocumentEntity m_DocumentEntity;

	public GuardedBlocksHandler(AbstractDocumentEntity documentEntity) {
		m_DocumentEntity = documentEntity;
	}

	@Override
	public void startDelegation(String uri, String local, String qName, Attributes attrs) {
	}

	@Override
	public void endDelegation(String uri, String local, String qName) {
	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes attrs) throws SAXException {
		String tag = attrs.getValue(TAG_ATTR);
		// The check below rejects the element when either of these parses yields null.
		Integer offset = StringUtils.parseIntegerNoThrow(attrs.getValue(OFFSET_ATTR));
		Integer length = StringUtils.parseIntegerNoThrow(attrs.getValue(LENGTH_ATTR));

		if (tag == null || offset == null || length == null) {
			throw new SAXException(INVALID_GUARDED_BLOCK_MSG);
		}

		// This flag is cleared before each block is added, and the handler never sets it back.
		m_DocumentEntity.setAllowAddOrRemoveGuardedBlocksInCase(false);
		try {
			m_DocumentEntity.addGuardedBlockInternal(tag, offset, length);
		} catch (BadLocationException e) {
			throw new SAXException(INVALID_GUARDED_BLOCK_MSG);
		}
	}

	@Override
	public void endElement(String uri, String local, String qName) throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void startCDATA() throws SAXException {
	}

	@Override
	public void endCDATA() throws SAXException {
	}
}

package valviza.util.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document which behaves like PlainDocument, but restricts the number of characters it can contain
 */
public class LimitDocument extends PlainDocument {
	private int m_Limit;

	/**
	 * Constructor
	 *
	 * @param limit character limit
	 */
	public LimitDocument(int limit) {
		this.m_Limit = limit;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {

		// Text that would exceed the limit is rejected whole, not truncated. Example: limit 10,
		// length 8, a 3-character paste inserts nothing.
		if (s.length() + getLength() <= m_Limit) {
			super.insertString(offset, s, a);
		}
	}
}

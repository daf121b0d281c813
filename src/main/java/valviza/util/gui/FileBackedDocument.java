package valviza.util.gui;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * A convenience class providing line API and initial file content set
 */
public class FileBackedDocument
	extends AbstractDocument
{

	/**
	 * Implementation of Element which serves as document root
	 */
	private class RootElement
		implements Element
	{

		/**
		 * @return <code>null</code> always
		 * 
		 * @see Element#getAttributes()
		 */
		public AttributeSet getAttributes()
		{
			return null;
		}

		/**
		 * @return the owning document
		 * 
		 * @see Element#getDocument()
		 */
		public Document getDocument()
		{
			return FileBackedDocument.this;
		}

		/**
		 * @see Element#getElement(int)
		 */
		public Element getElement(int index)
		{
			FileBackedContent fbc = (FileBackedContent) getContent();

			int start = fbc.getLinePosition(index);
			int end;

			// CHECKSTYLE IGNORE LineLength FOR 1 LINE
			if (index < fbc.getLineCount()-1)
			{
				end = fbc.getLinePosition(index+1);
			}
			else
			{
				// The last line ends at length(), which includes the extra final character, so
				// leaves cover the whole document.
				end = fbc.length();
			}

			// A new leaf is built on each call from the current line index.
			return createLeafElement(m_Root, null, start, end);
		}

		/**
		 * @see javax.swing.text.Element#getElementCount()
		 */
		public int getElementCount()
		{
			return ((FileBackedContent) getContent()).getLineCount();
		}
		/**
		 * @see javax.swing.text.Element#getElementIndex(int)
		 */
		public int getElementIndex(int offset)
		{
			// Binary search over line start positions; an offset inside a line maps to that line.
			return ((FileBackedContent) getContent()).getLineIndex(offset);
		}
		/**
		 * @return <code>0</code> always
		 * 
		 * @see Element#getStartOffset()
		 */
		public int getStartOffset()
		{
			return 0;
		}
		/**
		 * @see Element#getEndOffset()
		 */
		public int getEndOffset()
		{
			return ((FileBackedContent) getContent()).length();
		}
		/**
		 * @return "Root"
		 * 
		 * @see Element#getName()
		 */
		public String getName()
		{
			return "Root";
		}
		/**
		 * @return <code>null</code>
		 * 
		 * @see Element#getParentElement()
		 */
		public Element getParentElement()
		{
			return null;
		}
		/**
		 * @return <code>false</code>
		 * 
		 * @see Element#isLeaf()
		 */
		public boolean isLeaf()
		{
			return false;
		}
	}

	/** Root element of the document */
	private final RootElement	m_Root = new RootElement();

	/**
	 * @param file
	 *            initial file
	 * @param evBus
	 *            Google event bus used to post notification of file changes
	 * @throws IOException if an error occurs while attempting to read the file
	 */
	public FileBackedDocument(File file, EventBus evBus)
		throws IOException
	{
		// The content is scanned before the document exists. A file that cannot be read fails
		// construction.
		super(new FileBackedContent(file, evBus));
	}

	/**
	 * Change the file backing this document
	 * 
	 * @param file
	 *            desired new backing file.
	 * @param changed
	 *            whether listeners are notified of a content change
	 * @throws IOException 
	 */
	public synchronized void setFile(File file, boolean changed)
		throws IOException
	{
		((FileBackedContent) getContent()).setFile(file);
		if (changed)
		{
			// getLength() is length() - 1 of the new content, so the event covers the text just
			// scanned.
			fireChangedUpdate(new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE));
		}
	}

	@Override
	public Element getParagraphElement(int pos) {
		// Each line is treated as a paragraph.
		return m_Root.getElement(m_Root.getElementIndex(pos));
	}

	@Override
	public Element getDefaultRootElement()
	{
		return m_Root;
	}

	/**
     * Close the document (ie: tell the backing content object to close).
     */
    public void close()
    {
    	getFileBackedContent().close();
    }
    
    /**
     * syntactic sugar
     * @return the {@link FileBackedContent} instance associated with this document
     */
    private FileBackedContent getFileBackedContent()
    {
    	return (FileBackedContent) getContent();
    }
}

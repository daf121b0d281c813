/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the editor document. A plain
   text document bound to its editor kit class; it holds only "\n" line ends (written out with the
   document's end-of-line string), keeps the draw marks and reports its undoable edits as
   BaseDocumentEvents. */
package org.netbeans.editor;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

/**
 * Plain text document of an editor kit class.
 */
public class BaseDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	/** Property holding the string written for each line end. */
	public static final String WRITE_LINE_SEPARATOR_PROP = DefaultEditorKit.EndOfLineStringProperty;

	private final Class m_KitClass;
	private final List<MarkFactory.DrawMark> m_DrawMarks = new ArrayList<MarkFactory.DrawMark>();

	/**
	 * @param kitClass class of the kit that edits this document; its settings and syntax apply
	 * @param addToRegistry kept for callers of the library; documents are not registered
	 */
	public BaseDocument(Class kitClass, boolean addToRegistry)
	{
		m_KitClass = kitClass;
		putProperty(PlainDocument.tabSizeAttribute, SettingsDefaults.defaultTabSize);
	}

	public Class getKitClass()
	{
		return m_KitClass;
	}

	/**
	 * Inserts text; "\r\n" and "\r" line ends are stored as "\n".
	 */
	@Override
	public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException
	{
		if (text != null && text.indexOf('\r') >= 0)
		{
			text = text.replace("\r\n", "\n").replace('\r', '\n');
		}
		super.insertString(offset, text, attrs);
	}

	/**
	 * Fills the segment with the whole range asked for, as the library's documents do, also when
	 * the segment allows a partial return.
	 */
	@Override
	public void getText(int offset, int length, Segment txt) throws BadLocationException
	{
		boolean partial = txt.isPartialReturn();
		txt.setPartialReturn(false);
		try
		{
			super.getText(offset, length, txt);
		}
		finally
		{
			txt.setPartialReturn(partial);
		}
	}

	/**
	 * Writes part of the text, each line end as the document's end-of-line string (the
	 * "__EndOfLine__" property, "\n" when unset).
	 */
	public void write(Writer writer, int pos, int len) throws IOException, BadLocationException
	{
		String text = getText(pos, len);
		Object eol = getProperty(WRITE_LINE_SEPARATOR_PROP);
		if (eol instanceof String && !"\n".equals(eol))
		{
			text = text.replace("\n", (String) eol);
		}
		writer.write(text);
		writer.flush();
	}

	/**
	 * Reports each text change to undo listeners as a {@link BaseDocumentEvent}.
	 */
	@Override
	protected void fireUndoableEditUpdate(UndoableEditEvent e)
	{
		if (e.getEdit() instanceof DefaultDocumentEvent)
		{
			DefaultDocumentEvent docEvent = (DefaultDocumentEvent) e.getEdit();
			e = new UndoableEditEvent(e.getSource(), new BaseDocumentEvent(this, docEvent, docEvent));
		}
		super.fireUndoableEditUpdate(e);
	}

	void addDrawMark(MarkFactory.DrawMark mark)
	{
		synchronized (m_DrawMarks)
		{
			m_DrawMarks.add(mark);
		}
	}

	void removeDrawMark(MarkFactory.DrawMark mark)
	{
		synchronized (m_DrawMarks)
		{
			m_DrawMarks.remove(mark);
		}
	}

	/**
	 * @return the draw marks whose offsets lie in [startOffset, endOffset]
	 */
	List<MarkFactory.DrawMark> getDrawMarks(int startOffset, int endOffset)
	{
		List<MarkFactory.DrawMark> result = new ArrayList<MarkFactory.DrawMark>();
		synchronized (m_DrawMarks)
		{
			for (MarkFactory.DrawMark mark : m_DrawMarks)
			{
				try
				{
					int off = mark.getOffset();
					if (off >= startOffset && off <= endOffset)
					{
						result.add(mark);
					}
				}
				catch (InvalidMarkException e)
				{
					// removed meanwhile
				}
			}
		}
		return result;
	}

	/**
	 * @return true if the range holds guarded text; overridden by guarded documents
	 */
	boolean isGuardedRange(int startOffset, int endOffset)
	{
		return false;
	}
}

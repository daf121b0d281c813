/* Stand-in for the old NetBeans editor library (org.netbeans.editor): static helpers for rows
   (lines) of a document, marks and the editor UI of a component. */
package org.netbeans.editor;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Document and editor helpers. Rows are the lines of the document; row and line indexes start at
 * 0.
 */
public class Utilities
{
	private Utilities()
	{
	}

	private static void checkOffset(BaseDocument doc, int offset) throws BadLocationException
	{
		if (offset < 0 || offset > doc.getLength())
		{
			throw new BadLocationException("Invalid offset " + offset, offset);
		}
	}

	/**
	 * @return the start of the row lineShift rows after (or before, if negative) the row holding
	 *         the offset, or -1 if there is no such row
	 */
	public static int getRowStart(BaseDocument doc, int offset, int lineShift)
		throws BadLocationException
	{
		checkOffset(doc, offset);
		Element root = doc.getDefaultRootElement();
		int line = root.getElementIndex(offset) + lineShift;
		if (line < 0 || line >= root.getElementCount())
		{
			return -1;
		}
		return root.getElement(line).getStartOffset();
	}

	/** @return the start of the row holding the offset */
	public static int getRowStart(BaseDocument doc, int offset) throws BadLocationException
	{
		return getRowStart(doc, offset, 0);
	}

	/** @return the end of the row holding the offset (the offset of its line end) */
	public static int getRowEnd(BaseDocument doc, int offset) throws BadLocationException
	{
		checkOffset(doc, offset);
		Element root = doc.getDefaultRootElement();
		Element line = root.getElement(root.getElementIndex(offset));
		return Math.min(line.getEndOffset() - 1, doc.getLength());
	}

	/** @return the index of the line holding the offset */
	public static int getLineOffset(BaseDocument doc, int offset) throws BadLocationException
	{
		checkOffset(doc, offset);
		return doc.getDefaultRootElement().getElementIndex(offset);
	}

	/** @return the start of the line with the index, or -1 if there is no such line */
	public static int getRowStartFromLineOffset(BaseDocument doc, int lineIndex)
	{
		Element root = doc.getDefaultRootElement();
		if (lineIndex < 0 || lineIndex >= root.getElementCount())
		{
			return -1;
		}
		return root.getElement(lineIndex).getStartOffset();
	}

	/** @return the number of lines of the document */
	public static int getRowCount(BaseDocument doc)
	{
		return doc.getDefaultRootElement().getElementCount();
	}

	/**
	 * Inserts a draw mark into the document at the offset.
	 */
	public static void insertMark(BaseDocument doc, MarkFactory.DrawMark mark, int offset)
		throws InvalidMarkException, BadLocationException
	{
		checkOffset(doc, offset);
		mark.insert(doc, offset);
	}

	/** @return the editor UI of a component with a BaseTextUI, or null */
	public static EditorUI getEditorUI(JTextComponent target)
	{
		TextUI ui = (target == null) ? null : target.getUI();
		return (ui instanceof BaseTextUI) ? ((BaseTextUI) ui).getEditorUI() : null;
	}

	/** @return the kit of a component with a BaseTextUI, or null */
	public static BaseKit getKit(JTextComponent target)
	{
		EditorUI ui = getEditorUI(target);
		return (ui == null) ? null : ui.getKit();
	}

	/**
	 * @return the editor component that last had the focus and is still showing, or null
	 */
	public static JTextComponent getLastActiveComponent()
	{
		JTextComponent c = EditorUI.getLastActive();
		return (c != null && c.isShowing()) ? c : null;
	}

	/**
	 * @return the acceptor of identifier characters of the component's kit ("identifier-acceptor"
	 *         setting); letters, digits and '_' when unset
	 */
	public static Acceptor getIdentifierAcceptor(JTextComponent target)
	{
		EditorUI ui = getEditorUI(target);
		Object a = (ui == null) ? null : Settings.getValue(ui.getKitClass(), "identifier-acceptor");
		if (a instanceof Acceptor)
		{
			return (Acceptor) a;
		}
		return new Acceptor()
		{
			public boolean accept(char ch)
			{
				return Character.isLetterOrDigit(ch) || ch == '_';
			}
		};
	}
}

/* Stand-in for the old NetBeans editor library (org.netbeans.editor): splits each line into drawing
   fragments. The kit's Syntax scans the line (its start state is cached per line, so multi-line
   tokens such as block comments carry over); every token gets its colouring from the settings; the
   draw layers of the editor then change the fragments where their draw marks switch them on. */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

/**
 * Line tokenizer and fragment builder of one editor.
 */
final class DrawEngine implements DocumentListener
{
	/** Part of a line drawn with one set of attributes. */
	static final class Fragment
	{
		int start;
		int end;
		Font font;
		Color fore;
		Color back;
		Color underline;
		Color strikeThrough;
	}

	/** Fragments of a line and the background filling the line after its text, or null. */
	static final class Line
	{
		final List<Fragment> fragments = new ArrayList<Fragment>();
		Color eolBack;
	}

	/** One scanned token, in document offsets. */
	private static final class Token
	{
		final int start;
		final int end;
		final TokenID id;

		Token(int start, int end, TokenID id)
		{
			this.start = start;
			this.end = end;
			this.id = id;
		}
	}

	private static final Coloring NO_COLORING = new Coloring();

	private final EditorUI m_EditorUI;
	private Document m_Document;
	private Syntax m_Syntax;
	/** Scanner state at the start of each line, valid for the first size() lines. */
	private final List<Syntax.StateInfo> m_LineStates = new ArrayList<Syntax.StateInfo>();
	private final Map<String, Coloring> m_Colorings = new HashMap<String, Coloring>();
	private final Segment m_Segment = new Segment();

	DrawEngine(EditorUI editorUI)
	{
		m_EditorUI = editorUI;
	}

	void setDocument(Document doc)
	{
		if (m_Document != null)
		{
			m_Document.removeDocumentListener(this);
		}
		m_Document = doc;
		m_LineStates.clear();
		m_Syntax = null;
		if (doc != null)
		{
			doc.addDocumentListener(this);
			BaseKit kit = m_EditorUI.getKit();
			m_Syntax = (kit != null) ? kit.createSyntax(doc) : null;
		}
	}

	void settingsChanged()
	{
		// The scanner may depend on settings (e.g. highlighting switched off), so rescan too.
		m_Colorings.clear();
		m_LineStates.clear();
	}

	public void insertUpdate(DocumentEvent e)
	{
		invalidate(e.getOffset());
	}

	public void removeUpdate(DocumentEvent e)
	{
		invalidate(e.getOffset());
	}

	public void changedUpdate(DocumentEvent e)
	{
		JTextComponent c = m_EditorUI.getComponent();
		if (c != null)
		{
			c.repaint();
		}
	}

	/** Forgets the line start states after the changed line and repaints the editor. */
	private void invalidate(int offset)
	{
		int line = m_Document.getDefaultRootElement().getElementIndex(offset);
		while (m_LineStates.size() > line + 1)
		{
			m_LineStates.remove(m_LineStates.size() - 1);
		}
		JTextComponent c = m_EditorUI.getComponent();
		if (c != null)
		{
			// A change can alter the state of every later line (e.g. an opened comment).
			c.repaint();
		}
	}

	private Syntax.StateInfo getLineStartState(int lineIndex)
	{
		if (m_LineStates.isEmpty())
		{
			m_LineStates.add(m_Syntax.createStateInfo());
		}
		while (m_LineStates.size() <= lineIndex)
		{
			m_LineStates.add(scanLine(m_LineStates.size() - 1, null));
		}
		return m_LineStates.get(lineIndex);
	}

	/**
	 * Scans a line (with its line end) from its start state.
	 *
	 * @param tokens receives the tokens, or null
	 * @return the scanner state at the end of the line
	 */
	private Syntax.StateInfo scanLine(int lineIndex, List<Token> tokens)
	{
		Syntax.StateInfo startState = getLineStartState(lineIndex);
		Element root = m_Document.getDefaultRootElement();
		Element line = root.getElement(lineIndex);
		int start = line.getStartOffset();
		int end = Math.min(line.getEndOffset(), m_Document.getLength());
		boolean last = (lineIndex == root.getElementCount() - 1);
		Segment seg = m_Segment;
		try
		{
			m_Document.getText(start, Math.max(0, end - start), seg);
		}
		catch (BadLocationException e)
		{
			return startState;
		}
		char[] buffer = seg.array;
		int base = start - seg.offset;
		int stop = seg.offset + seg.count;
		Syntax syntax = m_Syntax;
		syntax.load(startState, buffer, seg.offset, seg.count, last);
		Syntax.StateInfo tokenStartState = syntax.createStateInfo();
		while (true)
		{
			syntax.storeState(tokenStartState);
			TokenID id = syntax.nextToken();
			int tokenOffset = syntax.getTokenOffset();
			int tokenLength = syntax.getTokenLength();
			if (id == null && tokenLength == 0 && tokenOffset >= stop)
			{
				break;
			}
			if (id == null && syntax.getOffset() >= stop && !last)
			{
				// The token goes on in the next line: keep the state for it, and find the id of
				// its part on this line by scanning that part as if the text ended there.
				Syntax.StateInfo endState = syntax.createStateInfo();
				syntax.storeState(endState);
				if (tokens != null)
				{
					syntax.loadState(tokenStartState);
					syntax.relocate(buffer, tokenOffset, stop - tokenOffset, true);
					TokenID partID = syntax.nextToken();
					tokens.add(new Token(base + tokenOffset, base + stop, partID));
				}
				return endState;
			}
			if (tokenLength == 0)
			{
				// No progress: give the character no token, so the scan moves on.
				syntax.relocate(buffer, tokenOffset + 1, stop - tokenOffset - 1, last);
				tokenLength = 1;
				id = null;
			}
			if (tokens != null)
			{
				tokens.add(new Token(base + tokenOffset, base + tokenOffset + tokenLength, id));
			}
		}
		Syntax.StateInfo endState = syntax.createStateInfo();
		syntax.storeState(endState);
		return endState;
	}

	private Coloring getTokenColoring(TokenID id)
	{
		if (id == null || m_Syntax == null)
		{
			return null;
		}
		TokenContextPath path = m_Syntax.getTokenContextPath();
		String name = (path != null) ? path.getFullTokenName(id) : id.getName();
		Coloring coloring = m_Colorings.get(name);
		if (coloring == null)
		{
			coloring = SettingsUtil.getColoring(m_EditorUI.getKitClass(), name);
			if (coloring == null && id.getCategory() != null)
			{
				String catName = (path != null) ? path.getFullTokenName(id.getCategory())
					: id.getCategory().getName();
				coloring = SettingsUtil.getColoring(m_EditorUI.getKitClass(), catName);
			}
			if (coloring == null)
			{
				coloring = NO_COLORING;
			}
			m_Colorings.put(name, coloring);
		}
		return (coloring == NO_COLORING) ? null : coloring;
	}

	/**
	 * Builds the fragments of a line (without its line end).
	 */
	Line getLine(int lineIndex)
	{
		Line result = new Line();
		Document doc = m_Document;
		JTextComponent c = m_EditorUI.getComponent();
		if (doc == null || c == null || m_Syntax == null)
		{
			return result;
		}
		Element line = doc.getDefaultRootElement().getElement(lineIndex);
		if (line == null)
		{
			return result;
		}
		int ls = line.getStartOffset();
		int le = Math.max(ls, Math.min(line.getEndOffset() - 1, doc.getLength()));

		List<Token> tokens = new ArrayList<Token>();
		scanLine(lineIndex, tokens);

		TreeSet<Integer> bounds = new TreeSet<Integer>();
		bounds.add(ls);
		bounds.add(le);
		for (Token t : tokens)
		{
			if (t.start > ls && t.start < le)
			{
				bounds.add(t.start);
			}
		}

		DrawLayer[] layers = m_EditorUI.getLayers();
		List<MarkFactory.DrawMark> marks = new ArrayList<MarkFactory.DrawMark>();
		if (layers.length > 0 && doc instanceof BaseDocument)
		{
			for (MarkFactory.DrawMark m : ((BaseDocument) doc).getDrawMarks(ls, le))
			{
				if (m.getEditorUI() == null || m.getEditorUI() == m_EditorUI)
				{
					marks.add(m);
					try
					{
						bounds.add(m.getOffset());
					}
					catch (InvalidMarkException e)
					{
						// removed meanwhile
					}
				}
			}
		}

		Font baseFont = c.getFont();
		Color baseFore = c.getForeground();
		Color baseBack = c.getBackground();
		DrawContext ctx = new DrawContext(m_EditorUI);
		boolean[] active = new boolean[layers.length];
		int[] next = new int[layers.length];
		int tokenIndex = 0;
		int p = ls;
		do
		{
			while (tokenIndex < tokens.size() && tokens.get(tokenIndex).end <= p)
			{
				tokenIndex++;
			}
			Token token = (tokenIndex < tokens.size() && tokens.get(tokenIndex).start <= p)
				? tokens.get(tokenIndex) : null;
			ctx.reset(p, (token == null) ? null : token.id, baseFont, baseFore, baseBack);
			Coloring coloring = (token == null) ? null : getTokenColoring(token.id);
			if (coloring != null)
			{
				// Only the style of the token font is used, so the text keeps the geometry of the
				// editor font that the caret and the views measure with.
				ctx.setFont(baseFont.deriveFont(coloring.apply(baseFont).getStyle()));
				if (coloring.getForeColor() != null)
				{
					ctx.setForeColor(coloring.getForeColor());
				}
				if (coloring.getBackColor() != null)
				{
					ctx.setBackColor(coloring.getBackColor());
				}
			}
			Integer higher = bounds.higher(p);
			int q = (higher == null) ? le : Math.min(higher, le);
			if (token != null && token.end > p && token.end < q)
			{
				q = token.end;
			}
			boolean eol = false;
			for (int i = 0; i < layers.length; i++)
			{
				MarkFactory.DrawMark mark = findMark(marks, layers[i].getName(), p);
				if (mark != null)
				{
					active[i] = layers[i].isActive(ctx, mark);
					next[i] = layers[i].getNextActivityChangeOffset();
				}
				else if (active[i] && p >= next[i])
				{
					active[i] = layers[i].isActive(ctx, null);
					next[i] = layers[i].getNextActivityChangeOffset();
				}
				if (active[i] && next[i] > p && next[i] < q)
				{
					q = next[i];
				}
			}
			ctx.setFragmentLength(q - p);
			for (int i = 0; i < layers.length; i++)
			{
				if (active[i])
				{
					layers[i].updateContext(ctx);
					eol |= layers[i].extendsEOL();
				}
			}
			if (q > p)
			{
				Fragment f = new Fragment();
				f.start = p;
				f.end = q;
				f.font = ctx.getFont();
				f.fore = ctx.getForeColor();
				f.back = ctx.getBackColor();
				f.underline = ctx.getUnderlineColor();
				f.strikeThrough = ctx.getStrikeThroughColor();
				result.fragments.add(f);
			}
			if (q >= le && eol)
			{
				result.eolBack = ctx.getBackColor();
			}
			p = q;
		}
		while (p < le);
		return result;
	}

	private static MarkFactory.DrawMark findMark(List<MarkFactory.DrawMark> marks, String layerName,
		int offset)
	{
		for (MarkFactory.DrawMark m : marks)
		{
			try
			{
				if (m.getOffset() == offset && layerName != null && layerName.equals(m.getLayerName()))
				{
					return m;
				}
			}
			catch (InvalidMarkException e)
			{
				// removed meanwhile
			}
		}
		return null;
	}
}

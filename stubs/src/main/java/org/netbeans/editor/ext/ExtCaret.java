/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): the caret of the extended
   editor. It highlights the brace before the caret and its matching brace when the
   "highlight-match-brace" setting is on, in the "highlight-match-brace" colouring. */
package org.netbeans.editor.ext;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.Utilities;

/**
 * Caret with brace matching.
 */
public class ExtCaret extends DefaultCaret
{
	private static final long serialVersionUID = 1L;
	private static final String BRACES = "()[]{}";
	/** Longest distance searched for the matching brace. */
	private static final int MAX_SCAN = 100000;

	private final Object[] m_Tags = new Object[2];
	private boolean m_UpdatePending;

	public ExtCaret()
	{
	}

	@Override
	protected void fireStateChanged()
	{
		super.fireStateChanged();
		if (!m_UpdatePending)
		{
			m_UpdatePending = true;
			// Deferred: the caret moves while the document is being changed.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					m_UpdatePending = false;
					updateMatchBrace();
				}
			});
		}
	}

	@Override
	public void deinstall(JTextComponent c)
	{
		removeHighlights(c);
		super.deinstall(c);
	}

	private void removeHighlights(JTextComponent c)
	{
		Highlighter h = (c == null) ? null : c.getHighlighter();
		for (int i = 0; i < m_Tags.length; i++)
		{
			if (m_Tags[i] != null && h != null)
			{
				h.removeHighlight(m_Tags[i]);
			}
			m_Tags[i] = null;
		}
	}

	private void updateMatchBrace()
	{
		JTextComponent c = getComponent();
		if (c == null)
		{
			return;
		}
		removeHighlights(c);
		EditorUI ui = Utilities.getEditorUI(c);
		if (ui == null || getDot() != getMark()
			|| !SettingsUtil.getBoolean(ui.getKitClass(), "highlight-match-brace", true))
		{
			return;
		}
		Document doc = c.getDocument();
		int dot = getDot();
		try
		{
			if (dot <= 0 || dot > doc.getLength())
			{
				return;
			}
			char ch = doc.getText(dot - 1, 1).charAt(0);
			int kind = BRACES.indexOf(ch);
			if (kind < 0)
			{
				return;
			}
			boolean forward = (kind % 2) == 0;
			char open = BRACES.charAt(kind - kind % 2);
			char close = BRACES.charAt(kind - kind % 2 + 1);
			int match = -1;
			// The match is found by counting the raw characters, so in this stub a brace inside a
			// comment or a string literal counts too, unlike NetBeans, whose ExtCaret asks the
			// document's syntax support for the matching block and goes by its tokens.
			if (forward)
			{
				int len = Math.min(doc.getLength() - dot, MAX_SCAN);
				String text = doc.getText(dot, len);
				int depth = 1;
				for (int i = 0; i < len && match < 0; i++)
				{
					char t = text.charAt(i);
					depth += (t == open) ? 1 : (t == close) ? -1 : 0;
					if (depth == 0)
					{
						match = dot + i;
					}
				}
			}
			else
			{
				int from = Math.max(0, dot - 1 - MAX_SCAN);
				String text = doc.getText(from, dot - 1 - from);
				int depth = 1;
				for (int i = text.length() - 1; i >= 0 && match < 0; i--)
				{
					char t = text.charAt(i);
					depth += (t == close) ? 1 : (t == open) ? -1 : 0;
					if (depth == 0)
					{
						match = from + i;
					}
				}
			}
			if (match < 0)
			{
				return;
			}
			Coloring coloring = SettingsUtil.getColoring(ui.getKitClass(), "highlight-match-brace");
			Color back = (coloring != null && coloring.getBackColor() != null) ? coloring.getBackColor()
				: ExtSettingsDefaults.defaultHighlightMatchBraceColoring.getBackColor();
			Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(back);
			m_Tags[0] = c.getHighlighter().addHighlight(dot - 1, dot, painter);
			m_Tags[1] = c.getHighlighter().addHighlight(match, match + 1, painter);
		}
		catch (BadLocationException e)
		{
			removeHighlights(c);
		}
	}
}

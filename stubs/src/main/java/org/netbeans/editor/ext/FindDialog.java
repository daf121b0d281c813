/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): the find / replace and
   go-to-line dialogs of the editor, made through DialogSupport. */
package org.netbeans.editor.ext;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.DialogSupport;
import org.netbeans.editor.Utilities;

/**
 * Find, replace and go-to-line dialogs.
 */
final class FindDialog implements ActionListener
{
	/** Text searched last, offered again by the next dialog. */
	private static String s_LastFind = "";
	private static String s_LastReplace = "";
	private static boolean s_MatchCase;
	private static boolean s_WholeWords;
	private static boolean s_Backward;
	private static boolean s_Wrap = true;

	private final JTextComponent m_Target;
	private final boolean m_Replace;
	private final JTextField m_FindField = new JTextField(s_LastFind, 25);
	private final JTextField m_ReplaceField = new JTextField(s_LastReplace, 25);
	private final JCheckBox m_MatchCase = new JCheckBox("Match case", s_MatchCase);
	private final JCheckBox m_WholeWords = new JCheckBox("Whole words", s_WholeWords);
	private final JCheckBox m_Backward = new JCheckBox("Search backward", s_Backward);
	private final JCheckBox m_Wrap = new JCheckBox("Wrap around", s_Wrap);
	private final JLabel m_Status = new JLabel(" ");
	private final JButton m_FindButton = new JButton("Find");
	private final JButton m_ReplaceButton = new JButton("Replace");
	private final JButton m_ReplaceAllButton = new JButton("Replace All");
	private final JButton m_CloseButton = new JButton("Close");
	private Dialog m_Dialog;

	private FindDialog(JTextComponent target, boolean replace)
	{
		m_Target = target;
		m_Replace = replace;
		String selected = target.getSelectedText();
		if (selected != null && !selected.isEmpty() && selected.indexOf('\n') < 0)
		{
			m_FindField.setText(selected);
		}
		m_FindField.selectAll();
	}

	static void showFind(JTextComponent target, boolean replace)
	{
		FindDialog fd = new FindDialog(target, replace);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 6, 2, 6);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		gc.gridy = 0;
		panel.add(new JLabel("Find:"), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		panel.add(fd.m_FindField, gc);
		if (replace)
		{
			gc.gridx = 0;
			gc.gridy++;
			gc.fill = GridBagConstraints.NONE;
			gc.weightx = 0;
			panel.add(new JLabel("Replace with:"), gc);
			gc.gridx = 1;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			panel.add(fd.m_ReplaceField, gc);
		}
		JPanel options = new JPanel(new java.awt.GridLayout(2, 2));
		options.add(fd.m_MatchCase);
		options.add(fd.m_WholeWords);
		options.add(fd.m_Backward);
		options.add(fd.m_Wrap);
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		panel.add(options, gc);
		gc.gridy++;
		panel.add(fd.m_Status, gc);
		JButton[] buttons = replace
			? new JButton[] { fd.m_FindButton, fd.m_ReplaceButton, fd.m_ReplaceAllButton,
				fd.m_CloseButton }
			: new JButton[] { fd.m_FindButton, fd.m_CloseButton };
		fd.m_Dialog = DialogSupport.createDialog(replace ? "Replace" : "Find", panel, false, buttons,
			true, 0, buttons.length - 1, fd);
		fd.m_Dialog.setLocationRelativeTo(target);
		fd.m_Dialog.setVisible(true);
		fd.m_FindField.requestFocusInWindow();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		rememberOptions();
		if (source == m_CloseButton)
		{
			m_Dialog.setVisible(false);
			m_Dialog.dispose();
			m_Target.requestFocusInWindow();
		}
		else if (source == m_FindButton)
		{
			report(find(m_Backward.isSelected()) ? " " : "Not found: " + s_LastFind);
		}
		else if (source == m_ReplaceButton && m_Replace)
		{
			try
			{
				if (selectionMatches())
				{
					m_Target.getDocument().remove(m_Target.getSelectionStart(),
						m_Target.getSelectionEnd() - m_Target.getSelectionStart());
					int start = m_Target.getCaretPosition();
					m_Target.getDocument().insertString(start, s_LastReplace, null);
					if (m_Backward.isSelected())
					{
						m_Target.setCaretPosition(start);
					}
				}
				report(find(m_Backward.isSelected()) ? " " : "Not found: " + s_LastFind);
			}
			catch (BadLocationException ex)
			{
				report("Cannot replace here (read-only text)");
			}
		}
		else if (source == m_ReplaceAllButton && m_Replace)
		{
			report(replaceAll() + " replaced");
		}
	}

	private void report(String text)
	{
		m_Status.setText(text);
	}

	private void rememberOptions()
	{
		s_LastFind = m_FindField.getText();
		s_LastReplace = m_ReplaceField.getText();
		s_MatchCase = m_MatchCase.isSelected();
		s_WholeWords = m_WholeWords.isSelected();
		s_Backward = m_Backward.isSelected();
		s_Wrap = m_Wrap.isSelected();
	}

	private boolean selectionMatches()
	{
		String sel = m_Target.getSelectedText();
		if (sel == null || s_LastFind.isEmpty())
		{
			return false;
		}
		return s_MatchCase ? sel.equals(s_LastFind) : sel.equalsIgnoreCase(s_LastFind);
	}

	/**
	 * @return the offset of the next match from the offset, or -1
	 */
	private int search(String text, int from, boolean backward)
	{
		String pattern = s_LastFind;
		if (pattern.isEmpty())
		{
			return -1;
		}
		String t = s_MatchCase ? text : text.toLowerCase();
		String p = s_MatchCase ? pattern : pattern.toLowerCase();
		Acceptor id = Utilities.getIdentifierAcceptor(m_Target);
		int pos = backward ? t.lastIndexOf(p, from) : t.indexOf(p, from);
		while (pos >= 0 && s_WholeWords
			&& ((pos > 0 && id.accept(t.charAt(pos - 1)))
				|| (pos + p.length() < t.length() && id.accept(t.charAt(pos + p.length())))))
		{
			pos = backward ? t.lastIndexOf(p, pos - 1) : t.indexOf(p, pos + 1);
		}
		return pos;
	}

	/**
	 * Selects the next match after (or before) the selection.
	 *
	 * @return false if there is none
	 */
	private boolean find(boolean backward)
	{
		Document doc = m_Target.getDocument();
		String text;
		try
		{
			text = doc.getText(0, doc.getLength());
		}
		catch (BadLocationException e)
		{
			return false;
		}
		int from = backward ? m_Target.getSelectionStart() - 1 : m_Target.getSelectionEnd();
		int pos = (from < 0) ? -1 : search(text, from, backward);
		if (pos < 0 && s_Wrap)
		{
			pos = search(text, backward ? text.length() : 0, backward);
		}
		if (pos < 0)
		{
			return false;
		}
		m_Target.setCaretPosition(pos);
		m_Target.moveCaretPosition(pos + s_LastFind.length());
		m_Target.getCaret().setSelectionVisible(true);
		return true;
	}

	private int replaceAll()
	{
		Document doc = m_Target.getDocument();
		int count = 0;
		int from = 0;
		try
		{
			while (true)
			{
				String text = doc.getText(0, doc.getLength());
				int pos = search(text, from, false);
				if (pos < 0)
				{
					break;
				}
				try
				{
					doc.remove(pos, s_LastFind.length());
					doc.insertString(pos, s_LastReplace, null);
					count++;
					from = pos + s_LastReplace.length();
				}
				catch (BadLocationException e)
				{
					// read-only text: skip this match
					from = pos + 1;
				}
			}
		}
		catch (BadLocationException e)
		{
			// the document shrank meanwhile
		}
		return count;
	}

	/**
	 * Asks for a line number and moves the caret to the start of that line.
	 */
	static void showGoto(final JTextComponent target)
	{
		final Document doc = target.getDocument();
		final Element root = doc.getDefaultRootElement();
		int current = root.getElementIndex(target.getCaretPosition()) + 1;
		final JTextField field = new JTextField(String.valueOf(current), 10);
		field.selectAll();
		final JLabel status = new JLabel(" ");
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 6, 2, 6);
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Line (1 - " + root.getElementCount() + "):"), gc);
		gc.gridx = 1;
		panel.add(field, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 2;
		panel.add(status, gc);
		final JButton go = new JButton("Go To");
		final JButton cancel = new JButton("Cancel");
		final Dialog[] dialog = new Dialog[1];
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == go)
				{
					int line;
					try
					{
						line = Integer.parseInt(field.getText().trim());
					}
					catch (NumberFormatException ex)
					{
						status.setText("Not a line number");
						return;
					}
					line = Math.max(1, Math.min(line, root.getElementCount()));
					int start = root.getElement(line - 1).getStartOffset();
					target.setCaretPosition(Math.min(start, doc.getLength()));
				}
				dialog[0].setVisible(false);
				dialog[0].dispose();
				target.requestFocusInWindow();
			}
		};
		dialog[0] = DialogSupport.createDialog("Go to Line", panel, true, new JButton[] { go, cancel },
			false, 0, 1, listener);
		dialog[0].setLocationRelativeTo(target);
		dialog[0].setVisible(true);
	}
}

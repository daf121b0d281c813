/* Stand-in for the old NetBeans editor library (org.netbeans.editor): the editor kit. It gives its
   editor panes the BaseTextUI (which draws with the kit's Syntax), makes BaseDocuments, and holds
   the kit actions, looked up by name. */
package org.netbeans.editor;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import org.netbeans.editor.ext.plain.PlainSyntax;

/**
 * Editor kit of the editor library.
 */
public class BaseKit extends DefaultEditorKit
{
	private static final long serialVersionUID = 1L;

	/** Removes the word (or the white space) before the caret. */
	public static final String removeWordAction = "remove-word";

	private Action[] m_Actions;
	private Map<String, Action> m_ActionMap;

	public BaseKit()
	{
	}

	@Override
	public String getContentType()
	{
		return "text/plain";
	}

	@Override
	public Document createDefaultDocument()
	{
		return new BaseDocument(getClass(), true);
	}

	/** @return a new scanner for the document's text */
	public Syntax createSyntax(Document doc)
	{
		return new PlainSyntax();
	}

	@Override
	public Caret createCaret()
	{
		// Returns a plain Swing DefaultCaret, while the library's BaseKit returns its own
		// BaseCaret here.
		return new DefaultCaret();
	}

	/** @return a new editor UI for a component of this kit */
	public EditorUI createEditorUI()
	{
		return new EditorUI();
	}

	/** @return a new text UI for a component of this kit */
	protected BaseTextUI createTextUI()
	{
		return new BaseTextUI();
	}

	/**
	 * Gives the pane a BaseTextUI bound to this kit.
	 */
	@Override
	public void install(JEditorPane c)
	{
		super.install(c);
		c.setUI(createTextUI());
	}

	@Override
	public void deinstall(JEditorPane c)
	{
		if (c.getUI() instanceof BaseTextUI)
		{
			c.setUI((TextUI) UIManager.getUI(c));
		}
		super.deinstall(c);
	}

	/**
	 * @return the actions of this kit; subclasses add theirs to the result of the superclass
	 */
	protected Action[] createActions()
	{
		return TextAction.augmentList(super.getActions(), new Action[] { new RemoveWordAction() });
	}

	@Override
	public synchronized Action[] getActions()
	{
		if (m_Actions == null)
		{
			m_Actions = createActions();
			m_ActionMap = new HashMap<String, Action>();
			for (Action a : m_Actions)
			{
				m_ActionMap.put((String) a.getValue(Action.NAME), a);
			}
		}
		return m_Actions.clone();
	}

	/** @return the kit action with the name, or null */
	public Action getActionByName(String name)
	{
		getActions();
		synchronized (this)
		{
			return m_ActionMap.get(name);
		}
	}

	/**
	 * Action of the editor library: it works on the component of the event, or else on the editor
	 * that last had the focus.
	 */
	public static abstract class BaseAction extends TextAction
	{
		private static final long serialVersionUID = 1L;

		public BaseAction(String name)
		{
			super(name);
		}

		public void actionPerformed(ActionEvent evt)
		{
			actionPerformed(evt, getTarget(evt));
		}

		/**
		 * @param target the component to work on, may be null
		 */
		public abstract void actionPerformed(ActionEvent evt, JTextComponent target);

		/** @return the component the action works on, or null */
		protected JTextComponent getTarget(ActionEvent evt)
		{
			Object source = (evt == null) ? null : evt.getSource();
			if (source instanceof JTextComponent)
			{
				return (JTextComponent) source;
			}
			JTextComponent last = Utilities.getLastActiveComponent();
			return (last != null) ? last : getFocusedComponent();
		}
	}

	/**
	 * Removes the word before the caret; if white space is before the caret, removes that.
	 * Identifier characters come from the "identifier-acceptor" setting.
	 */
	public static class RemoveWordAction extends BaseAction
	{
		private static final long serialVersionUID = 1L;

		public RemoveWordAction()
		{
			super(removeWordAction);
		}

		@Override
		public void actionPerformed(ActionEvent evt, JTextComponent target)
		{
			if (target == null || !target.isEditable() || !target.isEnabled())
			{
				return;
			}
			Document doc = target.getDocument();
			int dot = target.getCaretPosition();
			try
			{
				if (target.getSelectionStart() != target.getSelectionEnd())
				{
					target.replaceSelection("");
					return;
				}
				Acceptor id = Utilities.getIdentifierAcceptor(target);
				String text = doc.getText(0, dot);
				int start = dot;
				if (start > 0 && Character.isWhitespace(text.charAt(start - 1)))
				{
					while (start > 0 && Character.isWhitespace(text.charAt(start - 1))
						&& text.charAt(start - 1) != '\n')
					{
						start--;
					}
					if (start == dot)
					{
						start--;
					}
				}
				else if (start > 0 && id.accept(text.charAt(start - 1)))
				{
					while (start > 0 && id.accept(text.charAt(start - 1)))
					{
						start--;
					}
				}
				else if (start > 0)
				{
					start--;
				}
				if (start < dot)
				{
					doc.remove(start, dot - start);
				}
			}
			catch (BadLocationException e)
			{
				target.getToolkit().beep();
			}
		}
	}
}

/* Stand-in for the old NetBeans editor library (org.netbeans.editor.ext): the extended editor kit,
   adding tool tips, brace matching (ExtCaret), and the find, replace and go-to-line actions. */
package org.netbeans.editor.ext;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import org.netbeans.editor.BaseKit;
import org.netbeans.editor.EditorUI;

/**
 * Extended editor kit.
 */
public class ExtKit extends BaseKit
{
	private static final long serialVersionUID = 1L;

	public static final String buildToolTipAction = "build-tool-tip";
	public static final String findAction = "find";
	public static final String replaceAction = "replace";
	public static final String gotoAction = "goto";

	public ExtKit()
	{
	}

	@Override
	public Caret createCaret()
	{
		return new ExtCaret();
	}

	@Override
	public EditorUI createEditorUI()
	{
		return new ExtEditorUI();
	}

	@Override
	protected Action[] createActions()
	{
		return TextAction.augmentList(super.createActions(), new Action[] {
			new BuildToolTipAction(), new FindAction(), new ReplaceAction(), new GotoAction() });
	}

	/**
	 * Builds the tool tip of the editor when the mouse rests over it: the text the component gives
	 * for the mouse position.
	 */
	public static class BuildToolTipAction extends BaseAction
	{
		private static final long serialVersionUID = 1L;

		public BuildToolTipAction()
		{
			super(buildToolTipAction);
		}

		/**
		 * @return the tool tip text for the last mouse position over the target, or null
		 */
		protected String buildText(JTextComponent target)
		{
			ExtEditorUI ui = ExtUtilities.getExtEditorUI(target);
			MouseEvent me = (ui == null) ? null : ui.getToolTipSupport().getLastMouseEvent();
			return (me == null) ? null : target.getToolTipText(me);
		}

		@Override
		public void actionPerformed(ActionEvent evt, JTextComponent target)
		{
			ExtEditorUI ui = ExtUtilities.getExtEditorUI(target);
			if (ui != null)
			{
				ui.getToolTipSupport().setToolTipText(buildText(target));
			}
		}
	}

	/**
	 * Opens the find dialog for the editor.
	 */
	public static class FindAction extends BaseAction
	{
		private static final long serialVersionUID = 1L;

		public FindAction()
		{
			super(findAction);
		}

		@Override
		public void actionPerformed(ActionEvent evt, JTextComponent target)
		{
			if (target != null)
			{
				FindDialog.showFind(target, false);
			}
		}
	}

	/**
	 * Opens the find and replace dialog for the editor.
	 */
	public static class ReplaceAction extends BaseAction
	{
		private static final long serialVersionUID = 1L;

		public ReplaceAction()
		{
			super(replaceAction);
		}

		@Override
		public void actionPerformed(ActionEvent evt, JTextComponent target)
		{
			if (target != null)
			{
				FindDialog.showFind(target, target.isEditable());
			}
		}
	}

	/**
	 * Asks for a line number and moves the caret to the start of that line.
	 */
	public static class GotoAction extends BaseAction
	{
		private static final long serialVersionUID = 1L;

		public GotoAction()
		{
			super(gotoAction);
		}

		@Override
		public void actionPerformed(ActionEvent evt, JTextComponent target)
		{
			if (target != null)
			{
				FindDialog.showGoto(target);
			}
		}
	}
}

/*
 * Editor kit for text/gproms documents that uses the gPROMS syntax and replaces the inherited
 * tool-tip action with one that shows its text in a styled JTextPane. createActions copies the
 * inherited actions in order and swaps out each BuildToolTipAction. The replacement builds the tip
 * text and, when it is not empty, hands a pane from createTextToolTip to the editor's tool-tip
 * support. The pane overrides setSize so it does not grow past its content: it shrinks to its
 * preferred width, or to the height of its wrapped text.
 */
package valviza.gpromskit.views;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.PopupManager;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.ext.ExtKit;
import org.netbeans.editor.ext.ExtUtilities;
import org.netbeans.editor.ext.ToolTipSupport;

import valviza.commonkit.models.GuardedDocumentEditorKit;
import valviza.util.gui.HTMLGuiUtil;

public class GpromsEditorKit extends GuardedDocumentEditorKit
{
	@Override
	public String getContentType()
	{
		return "text/gproms";
	}

	@Override
	public Syntax createSyntax(Document doc)
	{
		return new GpromsSyntax();
	}

	@Override
	protected Action[] createActions()
	{
		List<Action> actions = new ArrayList<>();

		Action[] baseActions = super.createActions();

		int count = baseActions.length;

		for (int i = 0; i < count; i++)
		{
			Action action = baseActions[i];

			// instanceof also matches subclasses, so every tool-tip action in the inherited list
			// is replaced, while all other actions keep their place.
			if (action instanceof ExtKit.BuildToolTipAction)
			{
				action = new GpromsBuildToolTipAction();
			}

			actions.add(action);
		}

		return actions.toArray(new Action[actions.size()]);
	}

	private static class GpromsBuildToolTipAction extends ExtKit.BuildToolTipAction
	{
		@Override
		public void actionPerformed(ActionEvent evt, JTextComponent target)
		{
			if (target == null)
			{
				return;
			}

			ToolTipSupport tts = ExtUtilities.getExtEditorUI(target).getToolTipSupport();

			String text = buildText(target);

			// Null or empty text leaves the current tool tip as it is.
			if (!Strings.isNullOrEmpty(text))
			{
				tts.setToolTip(createTextToolTip(text));
			}
		}
	}

	/**
	 * Creates/configures a JTextPane for tool tip display of the provided text.
	 * 
	 * @param text Text to display in the tool tip
	 * @return Pre configured tool tip text pane
	 */
	private static JTextPane createTextToolTip(String text)
	{
		JTextPane tt = new JTextPane()
		{
			@Override
			public void setSize(int width, int height)
			{
				boolean sufficientHeight = true;

				int docLen = getDocument().getLength();

				// An empty document skips the fitting and takes the offered size.
				if (docLen > 0)
				{
					Dimension prefSize = getPreferredSize();

					// When the offered width exceeds what is needed, the pane takes its preferred
					// width, and also its preferred height if the offered height covers it.
					if (width > prefSize.width)
					{
						width = prefSize.width;

						if (height >= prefSize.height)
						{
							height = prefSize.height;
						}
						else
						{
							sufficientHeight = false;
						}
					}
					else
					{
						// Narrower than preferred: the pane is laid out at the offered width with
						// a very tall height so the text wraps freely, then the bottom of the last
						// character is measured. E.g. offered 200x80 with the last character at y
						// 60 and height 16 gives 76, which is under 80, so the pane becomes
						// 200x76.
						super.setSize(width, 100000);

						try
						{
							Rectangle r = modelToView(docLen - 1);
							int prefHeight = (r.y + r.height);

							if (prefHeight < height)
							{
								height = prefHeight;
							}
							else
							{
								sufficientHeight = false;
							}
						}
						catch (BadLocationException e)
						{
						}
					}
				}

				Object placement = getClientProperty(PopupManager.Placement.class);
				
				// When the text does not fit and the placement property's string ends in
				// "Preferred", the placement is cleared and no size is applied.
				if (!sufficientHeight && String.valueOf(placement).endsWith("Preferred"))
				{
					putClientProperty(PopupManager.Placement.class, null);
				}
				else
				{
					super.setSize(width, height);
				}
			}
		};

		Color backColor = UIManager.getColor("ToolTip.background");
		Color foreColor = UIManager.getColor("ToolTip.foreground");

		if (foreColor != null)
		{
			tt.setForeground(foreColor);
		}

		if (backColor != null)
		{
			tt.setBackground(backColor);
		}

		tt.setOpaque(true);
		tt.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(tt.getForeground()),
			BorderFactory.createEmptyBorder(0, 3, 0, 3)));

		// An empty ActionMap leaves the pane with no key-bound actions.
		tt.setActionMap(new ActionMap());
		// The HTML and font setup is done before setText, so the text goes into the prepared pane.
		HTMLGuiUtil.setHtmlContentWithFont(tt, UIManager.getFont("ToolTip.font"));
		tt.setText(text);

		return tt;
	}
}

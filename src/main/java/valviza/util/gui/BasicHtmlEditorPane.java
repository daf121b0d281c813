package valviza.util.gui;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A simple JEditorpane configured to accept HTML and render well.
 */
public class BasicHtmlEditorPane extends JEditorPane
{
	/**
	 * Constructor builds a read-only editorpane with an html editorkit.
	 */
	public BasicHtmlEditorPane()
	{
		this.setEditorKit(new HTMLEditorKit());
		// With this property set, the pane's own font and foreground colour are used wherever the
		// HTML does not set them.
		this.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		this.setEditable(false);
		HTMLGuiUtil.setHTMLContentWithoutBoldText(this);
	}
}

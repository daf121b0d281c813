package valviza.util.gui;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

public class HTMLGuiUtil {

    /** Sets the content type of the given {@link JEditorPane} to HTML with
     * the font set to that of the {@link UIManager}'s Label.font.
     *
     * @param pane the pane
     */
    public static void setHTMLContentWithoutBoldText(JEditorPane pane) {
        // A null Label.font makes the call below throw a NullPointerException.
        setHtmlContentWithFont(pane, UIManager.getFont("Label.font"));
    }

    /** Sets the HTML content type and font face of the given {@link JEditorPane}
     *
     * @param pane the pane
     * @param font the font
     */
    public static void setHtmlContentWithFont(JEditorPane pane, final Font font) {
        // Must come first: switching to text/html installs the HTMLDocument that the cast below
        // relies on.
        pane.setContentType("text/html");

        final String bodyRule = new StringBuilder()
            .append("body { font-family: ")
            .append(font.getFamily())
            .append("; ")
            .append("font-size: ")
            .append(font.getSize())
            .append("pt; ")
            .append("font-weight: normal")
            .append(" }")
            .toString();

        ((HTMLDocument)pane.getDocument()).getStyleSheet().addRule(bodyRule);
    }

    /** Tries to maintain the caret position when changing the HTML contents in a
     * {@link JEditorPane}.
     *
     * @param pane the pane
     * @param html the new HTML
     */
    public static void setHTML(JEditorPane pane, String html) {
        // The new document may be shorter, so the old caret position is clamped to its length.
        int pos = pane.getCaretPosition();

        // Remove the charset declaration before setting the text.
        html = html.replaceAll("; charset=ISO-8859-1", "");

        pane.setText(html);

        final int len = pane.getDocument().getLength();
        pane.setCaretPosition(Math.min(len, pos));
    }
}

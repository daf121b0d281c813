/*
 * Wraps one HTML string for data transfer. It serves the string either raw, as a String or a
 * Reader, or as plain text. The plain text comes from running Swing's HTML parser over it, keeping
 * text runs and a line break per flow-breaking simple tag. The flavour list and line separator are
 * set once in the static block. Ownership loss needs no action.
 */
package valviza.util.gui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import valviza.util.Debug;

/**
 * Implements three data flavours of Transferable.
 *
 * <ul>
 * <li>text/html;class=java.lang.String
 * <li>text/html;class=java.io.Reader
 * <li>DataFlavor.stringFlavor (a plain text version, without HTML tags, with newlines denoted by {@link System#getProperty(String) System.getProperty("line.separator")}
 * </ul>
 */
public class HtmlSelection implements Transferable, ClipboardOwner {

    /** Newline line-ending used in plain-text version. */
    private static final String NEW_LINE;

    private String m_Text;

    /**
     * Listed in preference order. It becomes empty if a flavour's class cannot be found, and then
     * no flavour is supported.
     */
    private static DataFlavor FLAVOURS[];

    static {
        try {
            FLAVOURS = new DataFlavor[] {
                                       new DataFlavor("text/html;class=java.lang.String"),
                                       new DataFlavor("text/html;class=java.io.Reader"),
                                       DataFlavor.stringFlavor
                                   };
        }
        catch (ClassNotFoundException ex) {
            Debug.caught(ex);
            FLAVOURS = new DataFlavor[] { };
        }
        final String newlineProp = System.getProperty("line.separator");
        // Falls back to "\n" when the property is unset.
        NEW_LINE = newlineProp == null ? "\n" : newlineProp;
    }

    /**
     * Parses the whole reader inside its constructor, so getText is complete as soon as the object
     * exists. Passing true to parse ignores any charset declared in the HTML.
     */
    static final class Html2Text extends HTMLEditorKit.ParserCallback {
        StringBuilder m_SB;

        public Html2Text(Reader reader) throws IOException {
            super();
            m_SB = new StringBuilder();
            ParserDelegator delegator = new ParserDelegator();
            delegator.parse(reader, this, true);
        }

        @Override
        public void handleText(char[] text, int pos) {
            // Text runs are appended as they come, with no separator between them.
            m_SB.append(text);
        }

        @Override
        public void handleSimpleTag(HTML.Tag t, final MutableAttributeSet a, final int pos) {
          // Only simple tags arrive here; start and end tags add nothing. For example, "a<br>b"
          // becomes "a", NEW_LINE, "b".
          if (t.breaksFlow()) m_SB.append(NEW_LINE);
      }

      public String getText() {
          return m_SB.toString();
      }
    }

    /**
     * Creates a {@link Transferable} capable of transferring the specified
     * html string.
     * @param html the HTML to transfer.
     */
    public HtmlSelection(String html) {
        m_Text = html;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy so callers cannot alter the shared static array.
        return FLAVOURS.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Membership uses DataFlavor.equals against the three listed flavours.
        return Arrays.asList(FLAVOURS).contains(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {

        // Checked first because stringFlavor also has String as its class, and the next branch
        // would otherwise return the raw HTML.
        if (DataFlavor.stringFlavor.getMimeType().equals(flavor.getMimeType())) {
            try {
                return new Html2Text(new StringReader(m_Text)).getText();
            }
            catch(IOException e) {
                // If Debug.unexpected returns, control falls to the UnsupportedFlavorException
                // below.
                Debug.unexpected();
            }
        }
        else if (String.class.equals(flavor.getRepresentationClass())) {
            return m_Text;
        }
        else if (Reader.class.equals(flavor.getRepresentationClass())) {
            return new StringReader(m_Text);
        }

        // Reached for any flavour matching none of the branches above.
        throw new UnsupportedFlavorException(flavor);
    }

     @Override
    public void lostOwnership(Clipboard clip, Transferable tran) {
        // Nothing to do.
    }
}

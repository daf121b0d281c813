/*
 * Supplies shared completion-item behaviour: it stores the item text and category, and replaces a
 * range of a Swing document with either the whole text or its leading characters. Subclasses add
 * only the info texts, and every item counts as public and permissible from any scope unless a
 * subclass overrides that.
 */
package valviza.gpromskit.completion;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Grain;

/**
 * Implements common boilerplate for {@link CompletionResultItem}s.
 */

public abstract class AbstractResultItem implements CompletionResultItem {

    private final String m_Text;
    private final SymbolCategory m_Category;

    /**
     * Creates a new completion data item.
     * 
     * @param text the item text
     * @param category the item category
     */

    public AbstractResultItem(String text, SymbolCategory category) {
        m_Text = text;
        m_Category = category;
    }

    @Override
    public boolean substituteCommonText(JTextComponent c, int offset, int len, int subLen) {
        Document doc = c.getDocument();

        try {
            // Removal comes before insertion at the same offset, so the typed len characters are
            // replaced rather than extended; an invalid range makes the method return false
            // instead of throwing.
            doc.remove(offset, len);
            // Only the first subLen characters go in, so text "integral" with subLen 3 inserts
            // "int".
            doc.insertString(offset, m_Text.substring(0, subLen), null);
            return true;
        } catch (BadLocationException exc) {
            return false;
        }
    }

    @Override
    public boolean substituteText(JTextComponent c, int offset, int len, boolean shift) {
        Document doc = c.getDocument();

        try {
            doc.remove(offset, len);
            doc.insertString(offset, m_Text, null);
            return true;
        } catch (BadLocationException exc) {
            return false;
        }
    }

    @Override
    public String getItemText() {
        return m_Text;
    }

    @Override
    public boolean isPermissible(Grain scope) {
        return true;
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public SymbolCategory getCategory() {
        return m_Category;
    }
}

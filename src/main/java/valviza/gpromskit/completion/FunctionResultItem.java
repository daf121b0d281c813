/*
 * Completion item for a function whose stored text may end in "()". The listed text drops the
 * parentheses, while insertion writes the full stored text and then moves the caret back one place
 * so it sits between them.
 */
package valviza.gpromskit.completion;

import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Project;

/**
 * A completion result item representing a function.
 */

public class FunctionResultItem extends AbstractResultItem {

    public FunctionResultItem(final String text) {
        super(text, SymbolCategory.FUNCTION);
    }

    @Override
    public String getLongInfoText(Project project) {
        return null;
    }

    @Override
    public String getShortInfoText() {
        return "Function";
    }

    @Override
    public String getItemText() {
        final String itemText = super.getItemText();
        // For example "sqrt()" is listed as "sqrt"; text without the suffix is returned unchanged.
        if (itemText.endsWith("()")) {
            return itemText.substring(0, itemText.length() - 2);
        } else {
            return itemText;
        }
    }

    @Override
    public boolean substituteCommonText(JTextComponent c, int offset, int len, int subLen) {
        // super.getItemText() is checked below because this class's own override strips the
        // parentheses and so would never match.
        final boolean result = super.substituteCommonText(c, offset, len, subLen);

        // Place the caret between the parentheses.
        if (result && super.getItemText().endsWith("()")) {
            c.getCaret().setDot(c.getCaret().getDot() - 1);
        }
        return result;
    }

    @Override
    public boolean substituteText(JTextComponent c, int offset, int len, boolean shift) {
        final boolean result = super.substituteText(c, offset, len, shift);

        if (result && super.getItemText().endsWith("()")) {
            c.getCaret().setDot(c.getCaret().getDot() - 1);
        }
        return result;
    }
}

/*
 * Declares a completion entry: its text, info strings, category and visibility checks, and two
 * insertion methods. CompletionResult calls substituteCommonText with the length of the prefix all
 * items share, ignoring case, and calls substituteText for one chosen item.
 */
package valviza.commonkit.completion;

import javax.annotation.Nullable;
import javax.swing.text.JTextComponent;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;

public interface CompletionResultItem
{
    boolean substituteCommonText(JTextComponent component, int offset, int replaceLength, int commonLength);

    boolean substituteText(JTextComponent component, int offset, int replaceLength, boolean shift);

    String getItemText();

    String getShortInfoText();
    
    String getLongInfoText(@Nullable Project project);

    SymbolCategory getCategory();

    boolean isPermissible(Grain grain);

    boolean isPublic();
}

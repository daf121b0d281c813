package valviza.util.gui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.awt.Component;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

/**
 * KeySelectionManager intended to work with arbitrary ListCellRenderers
 */
public class RendererBasedKeySelectionManager
          implements JComboBox.KeySelectionManager {
    private final ListCellRenderer m_Renderer;
    private final Set<String> m_ToSkip = Sets.newHashSet();

    /**
     * Constructs a KeySelectionManager for use with a JComboBox that may be
     * used with a non-standard ListCellRenderer
     * @param renderer The renderer to be used with the combo box
     * @param toSkip Values to ignore during selection.
     */
    public RendererBasedKeySelectionManager(
            ListCellRenderer renderer, Set<String> toSkip) {
        m_Renderer = Preconditions.checkNotNull(renderer);
        // Copied, so later changes to the caller's set have no effect.
        m_ToSkip.addAll(Preconditions.checkNotNull(toSkip));
    }

    @Override
    public int selectionForKey(char aKey, ComboBoxModel aModel) {

        // Matching ignores case: 'A' and 'a' select the same item.
        char lowerCaseKey = Character.toLowerCase(aKey);

        for (int i = 0; i < aModel.getSize(); i++) {

            Object item = aModel.getElementAt(i);
            // Matches on the text the renderer shows rather than on the item's own toString.
            Component rendered = ComboBoxUtils.render(m_Renderer, item);

            // Renderers that do not produce a JLabel give no text, so their items are never
            // chosen.
            String text = (rendered instanceof JLabel) ?
                    ((JLabel) rendered).getText() : "";

            if (!text.isEmpty()) {
                if (!m_ToSkip.contains(text)) {
                    if (Character.toLowerCase(text.charAt(0)) == lowerCaseKey) {
                        // The search always starts from the top, so pressing the same key again
                        // gives the same item.
                        return i;
                    }
                }
            }
        }
        return -1;
    }

}

package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import valviza.commonkit.views.SimpleHTMLDialog;
import valviza.util.PSEResource;
import valviza.util.PSEResourceTokenHandler;
import valviza.util.TextTokenReplacer;
import valviza.util.gui.DialogUtilities;

/**
 * {@code SimpleHTMLDialogAction} triggers the display of a dialog containing some HTML content
 * that's been prepared and placed in the PSE Resources.
 */
public class SimpleHTMLDialogAction extends AbstractResourceInitialisedAction {

    /**
     * Created on first use and then reused. Resource text, title and size are therefore read only
     * once.
     */
    private SimpleHTMLDialog m_Dialog;
    private final String m_ResourceKey;
    private final int m_DefaultWidth;
    private final int m_DefaultHeight;

    /**
     * Creates an Action that complies with contract <code>AbstractResourceInitialisedAction</code>, with
     * a default width/height of 500x450
     *
     * @param key the key used in the PSE Resource to find this action's characteristics
     */
    public SimpleHTMLDialogAction(String key) {
        // Default size of 500x450, used unless the resources supply both dimensions.
        this(key, 500, 450);
    }

    /**
     * Creates an Action that complies with contract <code>AbstractResourceInitialisedAction</code>, with
     * the specified width/height, if the corresponding properties are not found in the PSE resource.
     *
     * @param key       the key used in the PSE Resource to find this action's characteristics
     * @param defWidth  the default dialog width
     * @param defHeight the default dialog height
     */
    public SimpleHTMLDialogAction(String key, int defWidth, int defHeight) {
        super(key);
        m_DefaultWidth = defWidth;
        m_DefaultHeight = defHeight;
        m_ResourceKey = key;
    }

    public void actionPerformed(ActionEvent e) {
        if (m_Dialog == null) {
            initDialog();
        }
        m_Dialog.setVisible(true);
    }

    private void initDialog() {
        // Resources are looked up under the key plus ".Text", ".Title", ".Width" and ".Height".
        String text = PSEResource.getInstance().getText(m_ResourceKey + ".Text");
        // Tokens in the text are replaced in HTML form before display.
        text = new TextTokenReplacer(text, new PSEResourceTokenHandler()).getReplacedTextForHTML();
        String title = PSEResource.getInstance().getMacroExpandedString(m_ResourceKey + ".Title");
        Integer width = PSEResource.getInstance().getInteger(m_ResourceKey + "." + "Width");
        Integer height = PSEResource.getInstance().getInteger(m_ResourceKey + "." + "Height");
        Dimension size;
        // Both Width and Height must be present. If only Width=600 is set, the dialog is still
        // 500x450.
        if (width != null && height != null) {
            size = new Dimension(width, height);
        } else {
            size = new Dimension(m_DefaultWidth, m_DefaultHeight);
        }
        m_Dialog = new SimpleHTMLDialog(DialogUtilities.getWindowForComponent(null), title, text, size);
    }

}

package valviza.commonkit.completion;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * A {@link JPanel} implementation for use with an associated {@link javax.swing.JList},
 * which implements {@link ListCellRenderer}.  This provides the basis for
 * 'auto completion' functions.
 * 
 */
@SuppressWarnings("serial")
public abstract class AbstractCompletionCellRenderer extends JPanel implements ListCellRenderer {

    protected final Color m_Color;
    protected final String m_IconResource;

    /**
     * Colour and icon resource name are fixed at construction for subclasses to use when
     * rendering.
     */
    protected AbstractCompletionCellRenderer (Color color, String iconResource) {
        m_Color = color;
        m_IconResource = iconResource;
    }

}

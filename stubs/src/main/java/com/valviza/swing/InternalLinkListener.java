/* Stand-in for the unserved library class com.valviza.swing.InternalLinkListener:
 * follows links within an HTML document ("#name") by scrolling to the named anchor. */
package com.valviza.swing;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Scrolls a JEditorPane to the anchor named by an activated link of the form "#name". Other
 * links are left to other listeners.
 */
public class InternalLinkListener implements HyperlinkListener
{
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        String desc = e.getDescription();
        if (desc != null && desc.startsWith("#") && e.getSource() instanceof JEditorPane)
            ((JEditorPane) e.getSource()).scrollToReference(desc.substring(1));
    }
}

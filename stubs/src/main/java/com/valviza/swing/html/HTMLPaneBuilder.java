/* Stand-in for the unserved library class com.valviza.swing.html.HTMLPaneBuilder:
 * builds read-only HTML panes in the look of the surrounding dialogs. */
package com.valviza.swing.html;

import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLEditorKit;

import com.valviza.swing.InternalLinkListener;
import com.valviza.swing.desktop.DesktopIntegration;
import com.valviza.swing.desktop.DesktopIntegrationErrorReporter;

/**
 * Builder of read-only HTML panes. A built pane uses the label font and colours wherever the
 * HTML sets none, follows links to anchors within itself, and (unless switched off) opens web,
 * mail and file links in the desktop's browser. With scrollWithCaret(false), setting the text
 * does not scroll the pane.
 */
public class HTMLPaneBuilder
{
    private boolean m_ScrollWithCaret = true;
    private boolean m_OpenHyperlinksInDefaultBrowser = true;

    /**
     * @return a new builder with the default settings
     */
    public static HTMLPaneBuilder createHtmlPane()
    {
        return new HTMLPaneBuilder();
    }

    /**
     * @param scroll false to keep the view still when the text changes
     */
    public HTMLPaneBuilder scrollWithCaret(boolean scroll)
    {
        m_ScrollWithCaret = scroll;
        return this;
    }

    /**
     * @param open false to leave external links alone
     */
    public HTMLPaneBuilder openHyperlinksInDefaultBrowser(boolean open)
    {
        m_OpenHyperlinksInDefaultBrowser = open;
        return this;
    }

    public JEditorPane build()
    {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new HTMLEditorKit());
        pane.setEditable(false);
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        if (UIManager.getFont("Label.font") != null)
            pane.setFont(UIManager.getFont("Label.font"));
        if (!m_ScrollWithCaret && pane.getCaret() instanceof DefaultCaret)
            ((DefaultCaret) pane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        pane.addHyperlinkListener(new InternalLinkListener());
        if (m_OpenHyperlinksInDefaultBrowser)
            pane.addHyperlinkListener(new BrowserLinkListener());
        return pane;
    }

    /**
     * Opens activated http, https, mailto and file links with the desktop.
     */
    private static final class BrowserLinkListener implements HyperlinkListener
    {
        private final DesktopIntegrationErrorReporter m_Reporter = new DesktopIntegrationErrorReporter("link");

        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null)
                return;
            String protocol = e.getURL().getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol) && !"mailto".equals(protocol)
                    && !"file".equals(protocol))
                return;
            try
            {
                URI uri = e.getURL().toURI();
                new DesktopIntegration().browseTo(uri, m_Reporter);
            }
            catch (URISyntaxException ex)
            {
                // not a valid URI: nothing to open
            }
        }
    }
}

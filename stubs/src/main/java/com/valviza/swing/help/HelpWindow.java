/* Stand-in for the viewer window of the unserved library com.valviza.swing.help: shows the
 * product's plain HTML help pages in a Swing window and follows their links. */
package com.valviza.swing.help;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The one help window: a page is shown in an HTML pane, scrolled to the URI's fragment if it has
 * one; clicking a link shows its page in the same window.
 */
public class HelpWindow extends JFrame
{
    private static HelpWindow s_Window;

    private final JEditorPane m_Pane = new JEditorPane();

    private HelpWindow()
    {
        super("Help");
        m_Pane.setEditable(false);
        m_Pane.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
                    showPage(e.getURL());
            }
        });
        JScrollPane scroll = new JScrollPane(m_Pane);
        scroll.setPreferredSize(new Dimension(640, 560));
        getContentPane().add(scroll);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows <code>uri</code> in the help window, made and shown if needed.
     *
     * @throws IOException if the page cannot be read
     */
    public static synchronized HelpWindow show(URI uri) throws IOException
    {
        if (s_Window == null)
            s_Window = new HelpWindow();
        s_Window.m_Pane.setPage(uri.toURL());
        s_Window.setVisible(true);
        s_Window.toFront();
        return s_Window;
    }

    /** @return the URL of the page shown, or null if none */
    public URL getPage()
    {
        return m_Pane.getPage();
    }

    private void showPage(URL url)
    {
        try
        {
            m_Pane.setPage(url);
        }
        catch (IOException e)
        {
            m_Pane.setText("<html><body>Cannot show " + url + ": " + e.getMessage() + "</body></html>");
        }
    }
}

/* Stand-in for the unserved library class com.valviza.swing.desktop.DesktopIntegrationErrorReporter:
 * tells the user that something could not be opened through the desktop. */
package com.valviza.swing.desktop;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.net.URI;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Reports a failure to open a document of a named kind (e.g. "model help") in a message dialog
 * over the active window.
 */
public class DesktopIntegrationErrorReporter
{
    private final String m_What;

    /**
     * @param what what is being opened, used in the message, e.g. "model help"
     */
    public DesktopIntegrationErrorReporter(String what)
    {
        m_What = what;
    }

    /**
     * Tells the user that <code>uri</code> could not be opened, and why.
     */
    public void reportError(final URI uri, final String reason)
    {
        Runnable show = new Runnable()
        {
            public void run()
            {
                Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
                JOptionPane.showMessageDialog(owner,
                        "Unable to open the " + m_What + ":\n" + uri + "\n\n" + reason,
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            show.run();
        else
            SwingUtilities.invokeLater(show);
    }
}

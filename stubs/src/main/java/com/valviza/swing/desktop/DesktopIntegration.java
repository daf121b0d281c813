/* Stand-in for the unserved library class com.valviza.swing.desktop.DesktopIntegration:
 * opens documents in the desktop's default applications through java.awt.Desktop. */
package com.valviza.swing.desktop;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Hands URIs on to the desktop's default browser (or, for local files, the application the
 * desktop associates with them). Failures go to the given reporter.
 */
public class DesktopIntegration
{
    /**
     * Opens <code>uri</code> in the default browser; a "file" URI is opened with the desktop's
     * application for the file.
     *
     * @return true if the desktop accepted the request
     */
    public boolean browseTo(URI uri, DesktopIntegrationErrorReporter reporter)
    {
        if (!Desktop.isDesktopSupported())
        {
            reporter.reportError(uri, "Opening documents is not supported on this desktop.");
            return false;
        }
        Desktop desktop = Desktop.getDesktop();
        try
        {
            if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getFragment() == null
                    && desktop.isSupported(Desktop.Action.OPEN))
            {
                File file = new File(uri);
                if (!file.exists())
                {
                    reporter.reportError(uri, "The file does not exist.");
                    return false;
                }
                desktop.open(file);
                return true;
            }
            if (!desktop.isSupported(Desktop.Action.BROWSE))
            {
                reporter.reportError(uri, "No web browser is available on this desktop.");
                return false;
            }
            desktop.browse(uri);
            return true;
        }
        catch (IOException e)
        {
            reporter.reportError(uri, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        catch (RuntimeException e)
        {
            reporter.reportError(uri, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        return false;
    }
}

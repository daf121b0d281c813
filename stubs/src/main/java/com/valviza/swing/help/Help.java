/* Stand-in for the unserved library class com.valviza.swing.help.Help:
 * shows the product's help pages in its help window. */
package com.valviza.swing.help;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import com.valviza.swing.desktop.DesktopIntegrationErrorReporter;

/**
 * The help system. Help lives under a base URI (the "help.baseUri" resource): either an absolute
 * URI, or a path relative to the product's home directory (environment variable GPRODUCTHOME,
 * else the working directory). A topic is shown by opening that page in the help window, with the
 * topic id as its fragment; topic {@link #DOCUMENT_ROOT} opens the page itself.
 */
public class Help
{
    /** The topic id of the help's front page. */
    public static final int DOCUMENT_ROOT = 1;

    private final String m_BaseUri;
    private final DesktopIntegrationErrorReporter m_Reporter = new DesktopIntegrationErrorReporter("help");

    /**
     * @param baseUri where the help pages are; may be null if the product has no help
     */
    public Help(String baseUri)
    {
        m_BaseUri = baseUri;
    }

    /**
     * Opens the help page for <code>topicId</code>.
     */
    public void showHelpFor(int topicId)
    {
        URI base = getBaseUri();
        if (base == null)
        {
            try
            {
                m_Reporter.reportError(new URI("help:" + topicId), "No help location is configured.");
            }
            catch (URISyntaxException e)
            {
                // cannot happen for this fixed form
            }
            return;
        }
        URI target = base;
        if (topicId != DOCUMENT_ROOT)
        {
            try
            {
                target = new URI(base.getScheme(), base.getSchemeSpecificPart(), String.valueOf(topicId));
            }
            catch (URISyntaxException e)
            {
                target = base;
            }
        }
        try
        {
            HelpWindow.show(target);
        }
        catch (IOException e)
        {
            m_Reporter.reportError(target, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /**
     * @return the absolute URI of the help front page, or null if none is configured
     */
    public URI getBaseUri()
    {
        if (m_BaseUri == null || m_BaseUri.trim().length() == 0)
            return null;
        String text = m_BaseUri.trim();
        try
        {
            URI uri = new URI(text);
            if (uri.isAbsolute() && uri.getScheme().length() > 1)
                return uri;
        }
        catch (URISyntaxException e)
        {
            // not a URI: taken as a file path below
        }
        File file = new File(text);
        if (!file.isAbsolute())
        {
            String home = System.getenv("GPRODUCTHOME");
            file = new File(home != null ? new File(home) : new File(System.getProperty("user.dir")), text);
        }
        return file.toURI();
    }
}

/*
 * Converts a URL to a URI in two tries: first the strict conversion, then the multi-argument URI
 * constructor that quotes illegal characters. The constructor is only reached when the strict
 * conversion throws, and a URL neither try accepts is logged and yields null.
 */
package valviza.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Static helpers for URLs and URIs.
 */
public final class NetUtils
{
    private NetUtils()
    {
    }

    /**
     * Converts the URL to a URI. URLs may hold characters a URI does not allow unquoted, such as
     * spaces in file URLs; these are quoted in the URI.
     * @param url the URL to convert
     * @return the URI, or null if the URL cannot be converted
     */
    public static URI toURI(URL url)
    {
        try
        {
            // Works for URLs that are already valid URIs, keeping their existing escapes as they
            // are.
            return url.toURI();
        }
        catch (URISyntaxException ex)
        {
            // Fall through: the URL holds characters that must be quoted.
        }
        try
        {
            // The multi-argument constructor quotes illegal characters in each component.
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                           url.getPath(), url.getQuery(), url.getRef());
        }
        catch (URISyntaxException ex)
        {
            // Callers must handle a null result; the failure is only logged, not thrown.
            Debug.log("Cannot convert URL to URI: " + url, ex);
            return null;
        }
    }
}

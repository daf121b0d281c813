/*
 * Restricts resource bundle lookup to properties files by overriding the list of formats tried for
 * each base name.
 */
package valviza.util;

import java.util.List;
import java.util.ResourceBundle;

/**
 * The control used to load the product's resource bundles (see {@link PSEResource#addBundle}).
 * The bundles ship as plain <code>.properties</code> files on the class path and are loaded as
 * they are; class-based bundles are not looked for.
 */
public class EncryptedResourceBundleControl extends ResourceBundle.Control
{
    @Override
    public List<String> getFormats(String baseName)
    {
        // ResourceBundle.Control requires a NullPointerException for a null base name, so the
        // override keeps that rule.
        if (baseName == null)
        {
            throw new NullPointerException();
        }
        // FORMAT_PROPERTIES lists only the properties format, so no class-based bundle is ever
        // tried.
        return FORMAT_PROPERTIES;
    }
}

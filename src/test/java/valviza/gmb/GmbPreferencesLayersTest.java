/*
 * Writes a legacy settings file into a fresh home directory and starts the program. It then reads
 * the resulting preferences to see which values came from that file and which from the default
 * layers.
 */
package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import valviza.userprefs.IUserPreferences;
import valviza.userprefs.UserPreferencesLocator;

/**
 * Preferences at the start: a user with only the legacy ~/.gmb-config gets its settings in the
 * user layer, over the core defaults, the product defaults and the site file of the install.
 */
public class GmbPreferencesLayersTest
{
    @Test
    public void legacyUserFileIsImportedOverTheDefaultLayers() throws Exception
    {
        File home = Files.createTempDirectory("gmb-prefs").toFile();
        Files.write(new File(home, ".gmb-config").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Settings><UserSettings>"
                + "<Property><Name>editorFontSize</Name><Value>17</Value></Property>"
                + "<Property><Name>Palette-docked-state</Name><Value>3</Value></Property>"
                + "</UserSettings></Settings>\n").getBytes(StandardCharsets.UTF_8));
        // Set before the start, so ImeStart keeps this home instead of making one under target.
        System.setProperty("user.home", home.getPath());

        ImeStart.start();

        IUserPreferences prefs = UserPreferencesLocator.get();
        assertEquals("17", prefs.getString("editorFontSize", ""));
        // The docked-state value from the legacy file is expected not to be carried over.
        assertFalse("3".equals(prefs.getString("Palette-docked-state", "")));
        // None of these three is in the legacy file or set by the test, so they must come from the
        // default layers.
        assertEquals("12", prefs.getString("tree_text_size", ""));
        assertEquals("true", prefs.getString("mdiEditing", ""));
        assertEquals("false", prefs.getString("AllowRemoteLogging", ""));
        assertTrue(new File(home, ".pse").isDirectory());
    }
}

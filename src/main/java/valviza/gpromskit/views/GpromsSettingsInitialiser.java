/*
 * Feeds gPROMS editor settings into the NetBeans editor settings maps. The colouring settings are
 * shared, and the gPROMS token context is added to the list for the gPROMS kit class.
 */
package valviza.gpromskit.views;

import java.util.Map;

import org.netbeans.editor.BaseKit;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenContext;

import valviza.commonkit.views.EditorSettingsInitializer;

public class GpromsSettingsInitialiser extends EditorSettingsInitializer
{

    /**
     * Static, so every initialiser instance shares one colouring set built from the single gPROMS
     * token context.
     */
    private static LanguageColouringInitialiser g_Colouring =
	new LanguageColouringInitialiser(GpromsTokenContext.getInstance());

    private Class<GpromsEditorKit> m_EditorKitClass;

    public GpromsSettingsInitialiser(Class<GpromsEditorKit> kitClass) {
	super("gPROMS-settings-initializer");
	m_EditorKitClass = kitClass;
    }

    /**
     * The superclass runs first. The base kit then receives the colouring entries, and the gPROMS
     * kit class gets its token-context-list extended. Any other kit gets only the superclass
     * settings.
     */
    public void updateSettingsMap(Class kit, Map settings) {
	super.updateSettingsMap(kit, settings);

	if (kit == BaseKit.class)
	    g_Colouring.updateSettingsMap(kit, settings);
	else if (kit == m_EditorKitClass)
	    SettingsUtil.updateListSetting
	    (
		settings,
		"token-context-list",
		new TokenContext[] {g_Colouring.getTokenContext()}
	    );
    }

}

package valviza.gpromskit.views;

import java.util.Map;

import org.netbeans.editor.BaseKit;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenContext;

import valviza.commonkit.views.EditorSettingsInitializer;

/** This is information that can be used in order to override any default
 * settings in a base kit for which a subclass wants to define a different
 * value.
 */

public class GpromsAuxSettingsInitialiser extends EditorSettingsInitializer
{
	/**
	 * Shared by all instances: one colouring initialiser for the aux token context.
	 */
	private static LanguageColouringInitialiser g_Colouring = new LanguageColouringInitialiser(
		GpromsAuxTokenContext.getInstance());

	private Class<GpromsAuxEditorKit> m_EditorKitClass;

	public GpromsAuxSettingsInitialiser(Class<GpromsAuxEditorKit> kitClass)
	{
		super("gPROMS-aux-settings-initializer");
		m_EditorKitClass = kitClass;
	}

	@Override
	public void updateSettingsMap(Class kit, Map settings)
	{
		super.updateSettingsMap(kit, settings);

		if (kit == BaseKit.class)
		{
			// Colouring settings are applied to the base kit.
			g_Colouring.updateSettingsMap(kit, settings);
		}
		else if(kit == m_EditorKitClass)
		{
			// Only the aux kit gets the aux token context in its token context list; other kits
			// keep their own.
			SettingsUtil.updateListSetting(settings, "token-context-list", 
				new TokenContext[] { g_Colouring.getTokenContext() });
		}
	}
}

/*
 * Builds an EditorKitRegistry that maps four content types to editor kit classes when start is
 * called, then publishes that registry through ServiceLocator under its own class.
 */
package valviza.coredatamodule;

import valviza.commonkit.models.EditorKitRegistry;
import valviza.commonkit.models.GuardedDocumentEditorKit;
import valviza.commonkit.models.PlainEditorKit;
import valviza.util.ServiceLocator;

/**
 * Required integration glue code for {@code valviza.coredatamodule}.
 *
 */
public class CoreActivator {

	public CoreActivator() {
	}
	
	public void start() {
        registerEditorKits();
	}
	
    private void registerEditorKits() {
        EditorKitRegistry kitRegistry = new EditorKitRegistry();
        
        kitRegistry.registerEditorKit("text/gproms", GuardedDocumentEditorKit.class);
        kitRegistry.registerEditorKit("text/gproms-aux", GuardedDocumentEditorKit.class);
        kitRegistry.registerEditorKit("text/x-gmbui-plain", PlainEditorKit.class);
        kitRegistry.registerEditorKit("text/xml", PlainEditorKit.class);
        
        // This runs after all four registrations, so the registry that ServiceLocator hands out
        // already holds every mapping.
        ServiceLocator.register(EditorKitRegistry.class, kitRegistry);
    }

}

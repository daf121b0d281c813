/*
 * Starts the program once for the class, with a look-and-feel option and several -X options. The
 * tests then check what the look-and-feel manager, the option service and the authorization
 * service report.
 */
package valviza.gmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Grain;
import valviza.export.GflareExportTask;
import valviza.export.GrainExportTask;
import valviza.util.IUndocumentedOptions;
import valviza.util.ServiceLocator;
import valviza.util.authorization.IAuthorizationService;

/**
 * Command line options: the look and feel override applied at the start, and the undocumented
 * -X options reaching their readers, the licence-gated ones staying refused.
 */
public class GmbCommandLineOptionsTest
{
    @BeforeClass
    public static void start()
    {
        // Runs once before both tests. -Xtrace=3 is expected to become property trace with value
        // 3, and -Xd to become property d.
        Gmb.main(new String[] { "-nosplash", "-laf", "nimbus", "-Xd", "-Xflare", "-Xtrace=3" });
    }

    @Test
    public void lookAndFeelOptionOverridesThePreference() throws Exception
    {
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
    }

    @Test
    public void undocumentedOptionsReachTheirReadersAndLicensedOnesStayOff() throws Exception
    {
        IUndocumentedOptions options = ServiceLocator.get(IUndocumentedOptions.class);
        assertTrue(options.containsProperty("d"));
        assertEquals("3", options.getProperty("trace"));
        assertFalse(options.containsProperty("pse"));

        IAuthorizationService auth = ServiceLocator.get(IAuthorizationService.class);
        assertFalse(auth.isFeatureAuthorized("gMDB_Debug"));
        // An empty selection is enough here. The flare export is expected to stay hidden although
        // -Xflare was given, in line with gMDB_Debug not being authorized.
        GflareExportTask flare = new GflareExportTask();
        assertEquals(GrainExportTask.EnabledState.HIDDEN, flare.getEnabledState(new Grain[0]));
        assertFalse(auth.isFeatureAuthorized("gMPB"));
    }
}

/*
 * Starts the application behind a splash window, all inside one Runnable passed to
 * PSESwingUtilities.invokeAndWaitNoExceptions. It handles help arguments, initialises resources,
 * builds the splash from resource strings and the distribution type, shows it unless told not to,
 * and hands it to Gmb.startGmb. Any Throwable in that sequence hides the splash, prints the trace,
 * shows an error dialog and exits with status 1.
 */
package valviza.gmb;

import javax.swing.JOptionPane;

import valviza.commonkit.models.IMEResourceManager;
import valviza.util.ArrayUtilities;
import valviza.util.Distribution;
import valviza.util.PSEResource;
import valviza.util.ThrowableUtilities;
import valviza.util.gui.GuiUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;
import valviza.util.gui.SplashWindow;

public class GmbStartSplash {

    public static void run(final String[] resources, final String[] args) {
        GuiUtilities.fixMemoryLeakInAllDialogs();
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable() {
            @Override
            public void run() {
                SplashWindow splash = null;
                try {                    
                    Gmb.helpInfo(args);

                    IMEResourceManager.INSTANCE.init(resources);
                    
                    String splashResourcePrefix = PSEResource.getInstance().getString("splashScreen");
                    
                    splash = new GproductSplashScreenBuilder(splashResourcePrefix, Distribution.getDistributionType(), PSEResource.getInstance().getString("product.buildDate").substring(0, 4)).createSplashWindow();
                    
                    // The splash is built even with -nosplash, because Gmb.startGmb still receives
                    // it; the flag only keeps it hidden.
                    if (!ArrayUtilities.contains(args, "-nosplash")) {
                        splash.setVisible(true);
                    }

                    Gmb.startGmb(args, splash);
                } catch (Throwable thr) {
                    // splash is still null when the failure happened before the window was built.
                    if (splash != null) {
                        splash.setVisible(false);
                    }
                    thr.printStackTrace();
                    PSEOptionPane.showMessageDialog(null,
                            "An error occurred on start up:\n" + ThrowableUtilities.getLastThrowableWithDetailMessage(thr),
                            "Error starting gPROMS IME",
                            JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
        });
    }
}

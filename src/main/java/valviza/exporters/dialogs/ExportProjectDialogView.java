package valviza.exporters.dialogs;

import java.awt.Window;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogView;
import valviza.util.gui.PSESwingUtilities;

/**
 * View of a dialog allowing for the export of a project to a target file.
 */
public class ExportProjectDialogView
    extends ImportExportAndProtectDialogView {

    /**
     * Sole constructor.
     * Calls the superclass constructor.
     * @see ImportExportAndProtectDialogView#ImportExportAndProtectDialogView(
     * java.lang.String, java.awt.Window)
     */
    public ExportProjectDialogView(final String title, final Window parent) {
        // Keeps the superclass layout unchanged, unlike the case and protected project views.
        super (title, parent);
    }
    
    /**
     * Main method to instantiate the view and run it for visual testing.
     *
     * @param args command-line args.
     */
    public static void main(String[] args) {
        // The view is created and shown on the Swing event thread, and main waits for run() to
        // return.
        PSESwingUtilities.invokeAndWaitNoInterrupted (new Runnable(){
            @Override
            public void run() {
                final ExportProjectDialogView view = new ExportProjectDialogView (
                    "Export Project", null
                );
                
                view.prepTestView ();
                view.setVisible (true);
            }
        });
        
        // The exit stops the JVM even if Swing threads are still alive.
        System.out.println ("Exiting");
        System.exit (0);
    }
    


    
}

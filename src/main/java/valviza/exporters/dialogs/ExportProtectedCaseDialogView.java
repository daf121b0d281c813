package valviza.exporters.dialogs;

import java.awt.Window;

import valviza.util.gui.PSESwingUtilities;

/**
 * View of a dialog allowing for the export of a protected case project to file.
 */
public class ExportProtectedCaseDialogView
    extends ExportCaseDialogView {

    /**
     * Sole constructor.
     * Calls the superclass constructor.
     * @see ExportCaseDialogView#ExportCaseDialogView(
     * java.lang.String, java.awt.Window)
     */
    public ExportProtectedCaseDialogView(final String title, final Window parent) {
        // Inherits the ExportCaseDialogView layout unchanged, so protected and unprotected case
        // dialogs show the same controls.
        super (title, parent);
    }
    
    
    /**
     * Main method to instantiate the view and run it for visual testing.
     *
     * @param args command-line args.
     */
    public static void main(String[] args) {
        // Visual test entry point. main waits for run() on the Swing event thread, then exits the
        // JVM so remaining Swing threads cannot keep it alive.
        PSESwingUtilities.invokeAndWaitNoInterrupted (new Runnable(){
            @Override
            public void run() {
                final ExportProtectedCaseDialogView view = new ExportProtectedCaseDialogView (
                    "Export Protected Case", null
                );
                
                view.prepTestView ();
                view.setVisible (true);
            }
        });
        
        System.out.println ("Exiting");
        System.exit (0);
    }
    
}

package valviza.exporters.dialogs;

import info.clearthought.layout.TableLayout;

import java.awt.Window;

import javax.swing.JPanel;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogView;
import valviza.util.gui.PSESwingUtilities;

/**
 * View of a dialog allowing for the export of a case project to file.
 */
public class ExportCaseDialogView
    extends ImportExportAndProtectDialogView {

    /**
     * Sole constructor.
     * Calls the superclass constructor.
     * @see ImportExportAndProtectDialogView#ImportExportAndProtectDialogView(
     * java.lang.String, java.awt.Window)
     */
    public ExportCaseDialogView(final String title, final Window parent) {
        super (title, parent);
    }

    /**
     * Replaces the superclass layout. The first row holds the label, text field and browse button.
     * The second row spans all four columns for the message pane. Only these four controls are
     * placed.
     */
    @Override
    protected void layoutMainPanel(final JPanel panel) {
       
        
        // Define some size constants.
        
        final double F = TableLayout.FILL;
        final double P = TableLayout.PREFERRED;
        // Row heights follow the browse button, so the first row fits it and the message row is 3
        // × H tall.
        final double H = m_BrowseButton.getPreferredSize().getHeight();
        
        // Define the sizes of rows and columns.
        
        final double[][] size = {
            {P, P, F, P},
            {H, 3.0 * H}
        };
        
        // Lay out the dialog.
        
        final TableLayout layout = new TableLayout (size);
        layout.setHGap (6);
        layout.setVGap (6);
        
        panel.setLayout (layout);
        panel.add (m_FileLabel,   "0, 0");
        // The text field spans columns 1 and 2, so it takes the FILL width of column 2 as the
        // dialog grows.
        panel.add (m_FileTextField, "1, 0, 2, 0");
        panel.add (m_BrowseButton,  "3, 0");
        panel.add (m_MessagePane,   "0, 1, 3, 1");

    }
    
    /**
     * Main method to instantiate the view and run it for visual testing.
     *
     * @param args command-line args.
     */
    public static void main(String[] args) {
        PSESwingUtilities.invokeAndWaitNoInterrupted (new Runnable(){
            @Override
            public void run() {
                final ExportCaseDialogView view = new ExportCaseDialogView (
                    "Export Case", null
                );
                
                view.prepTestView ();
                view.setVisible (true);
            }
        });
        
        // This is reached once run() has returned. The exit ends the JVM even if Swing threads are
        // still alive.
        System.out.println ("Exiting");
        System.exit (0);
    }
    
}

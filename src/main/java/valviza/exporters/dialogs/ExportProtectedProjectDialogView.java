package valviza.exporters.dialogs;

import info.clearthought.layout.TableLayout;

import java.awt.Window;

import javax.swing.JPanel;

import valviza.commonkit.modelprotection.ImportExportAndProtectDialogView;
import valviza.util.gui.PSESwingUtilities;

/**
 * View of a dialog allowing for the export of a protected 
 * project to a target file.
 */
public class ExportProtectedProjectDialogView
    extends ImportExportAndProtectDialogView {

    /**
     * Sole constructor.
     * Calls the superclass constructor.
     * @see ImportExportAndProtectDialogView#ImportExportAndProtectDialogView(
     * java.lang.String, java.awt.Window)
     */
    public ExportProtectedProjectDialogView(final String title, final Window parent) {
        super (title, parent);
    }

    /**
     * Same layout as ExportCaseDialogView. The first row holds the label, a stretching text field
     * and the browse button. The message pane below spans every column and is three button-heights
     * tall. Only these four controls are placed.
     */
    @Override
    protected void layoutMainPanel(final JPanel panel) {
       
        
        // Define some size constants.
        
        final double F = TableLayout.FILL;
        final double P = TableLayout.PREFERRED;
        // The button's preferred height sizes the first row, so the button is never clipped; the
        // message row is 3 × H.
        final double H = m_BrowseButton.getPreferredSize().getHeight();
        
        // Define the sizes of rows and columns.
        
        final double[][] size = {
            {P, P, F, P},
            {H, 3.0 * H}
        };
        
        // Lay out the dialog.
        
        final TableLayout layout = new TableLayout (size);
        // Sets a 6-unit gap between every pair of columns and rows.
        layout.setHGap (6);
        layout.setVGap (6);
        
        panel.setLayout (layout);
        panel.add (m_FileLabel,   "0, 0");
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
        // Visual test entry point: builds and shows the view on the Swing event thread, waits,
        // then exits.
        PSESwingUtilities.invokeAndWaitNoInterrupted (new Runnable(){
            @Override
            public void run() {
                final ExportProtectedProjectDialogView view 
                    = new ExportProtectedProjectDialogView (
                    "Export Protected Project", null
                );
                
                view.prepTestView ();
                view.setVisible (true);
            }
        });
        
        System.out.println ("Exiting");
        System.exit (0);
    }
    


    
}

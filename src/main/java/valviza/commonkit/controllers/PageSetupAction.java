/*
 * Opens the print manager's page setup dialog over the main application frame, showing a wait
 * cursor while it is up.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import valviza.commonkit.print.PrintManager;
import valviza.commonkit.print.PrintUtil;
import valviza.commonkit.views.AbstractMainFrame;
import valviza.util.ServiceLocator;

/**
 * Action that shows the page setup dialog of the print manager
 */
public class PageSetupAction extends AbstractResourceInitialisedAction
{
    /**
     * Create a new instance of the action class
     */
    public PageSetupAction()
    {
        super("projectPageSetup");
        // Enabled state is read from PrintManager.isEnabled here, at construction.
        setEnabled(PrintManager.isEnabled());
    }

    /* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        JFrame mainFrame = ServiceLocator.get(AbstractMainFrame.class);
        Cursor cursor = mainFrame.getCursor();
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            PrintUtil.getPrintManager().showPageSetupDialog(mainFrame);
        } finally
        {
            // Restores the cursor saved before the call, in finally so that a failing dialog still
            // removes the wait cursor.
            mainFrame.setCursor(cursor);
        }
    }
}

/*
 * Shows the About dialog, parented to the window that DialogUtilities returns for a null
 * component.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.commonkit.views.HelpAboutDialog;
import valviza.util.gui.DialogUtilities;

@SuppressWarnings("serial")
public class HelpAboutAction extends AbstractResourceInitialisedAction
{
    public HelpAboutAction()
    {
        super("helpAbout");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        HelpAboutDialog aboutDialog = new HelpAboutDialog(
                DialogUtilities.getWindowForComponent(null));
        
        // A new dialog is built on each invocation and disposed once setVisible returns, so no
        // dialog instance is kept between uses.
        aboutDialog.setVisible(true);
        aboutDialog.dispose();
    }
}

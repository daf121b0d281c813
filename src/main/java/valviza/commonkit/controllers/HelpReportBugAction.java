/*
 * Starts a user error report through the BugReporter, which is looked up from ServiceLocator on
 * each invocation rather than when the action is created.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.commonkit.views.BugReporter;
import valviza.util.ServiceLocator;

@SuppressWarnings("serial")
public class HelpReportBugAction extends AbstractResourceInitialisedAction
{
    private static final String KEY = "helpReportBug";
    
    public HelpReportBugAction()
    {
        super(KEY);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        ServiceLocator.get(BugReporter.class).reportUserError();
    }
}

/*
 * Exit action that builds a SessionShutdown over the located Session and runs its interactive exit
 * each time it fires. It keeps no state between firings.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.commonkit.models.Session;
import valviza.util.ServiceLocator;

/**
 * Shuts the session down.
 */
public class ProjectExitAction extends AbstractResourceInitialisedAction
{
    //- Constructor -------------------------------------------------------/
    public ProjectExitAction()
    {
        // Label and other properties are read from the "projectExit" resource entry.
        super("projectExit");
    }

    //- Overriden ----------------------------------------------------------/
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Call the non-static shutdown method.
        new SessionShutdown(ServiceLocator.get(Session.class)).interactiveExit();
    }
}

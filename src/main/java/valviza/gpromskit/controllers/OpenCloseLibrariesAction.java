/*
 * Action keyed by its resource name that only calls GpromsLibraryManager.manageLibraries when
 * triggered. It holds no state and has no enabling logic of its own.
 */
package valviza.gpromskit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.gpromskit.librarymanager.GpromsLibraryManager;

/**
 * Tells the GpromsLibraryManager to open the manage libraries dialog.
 */
public class OpenCloseLibrariesAction extends AbstractResourceInitialisedAction
{

	public OpenCloseLibrariesAction()
	{
		super("openCloseLibraries");
	}

	public void actionPerformed( ActionEvent e )
	{
		GpromsLibraryManager.manageLibraries();
	}

}

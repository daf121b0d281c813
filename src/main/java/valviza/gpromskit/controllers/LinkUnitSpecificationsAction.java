/*
 * Toggles whether the single active PROCESS includes unit specifications, through one shared
 * instance that starts disabled and unselected. Both actionPerformed and selectionChanged end in
 * updateState, so the enabled flag and the "Selected" toggle value follow the process after each
 * change. Unlinking first asks whether the settings stay as editable text. Linking asks nothing.
 */
package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;

import java.awt.event.ActionEvent;
import java.util.List;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEOptionPane;

/**
 * Changes whether the PROCESS is including unit specifications, optionally keeping the unlinked settings in the
 * process as text.
 */
public class LinkUnitSpecificationsAction extends AbstractActiveGrainAction
{
	private static final String LINK_ACTION = "linkUS";

	private static final String TEXT_DISPOSAL_TITLE = "Unlinking unit specifications";
	private static final String TEXT_DISPOSAL_MSG = "Do you want the unit specification settings to remain in the process as editable text?";

	private static final LinkUnitSpecificationsAction s_Instance = new LinkUnitSpecificationsAction();

	protected LinkUnitSpecificationsAction()
	{
		super(LINK_ACTION);
		setStateNotRelevant();
	}

	public static LinkUnitSpecificationsAction getInstance()
	{
		return s_Instance;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		Grain g = ServiceLocator.get(SessionView.class).getActiveGrains().first();
		if (g instanceof ProcessEntity && g.getProject().isWritable())
		{
			ProcessEntity process = (ProcessEntity) g;

			if (process.isIncludingSpecifications())
			{
				int code = getUnitSpecificationsKeepTextOption(g);
				// A code of -1 ends the action with the process unchanged and no state refresh.
				// Any other code goes on to unlink.
				if(code == -1) return;
				
				// boolean variable true if 0, i.e. keep option selected.
				process.unlinkUnitSpecifications(code == 0);
			}
			else
			{
				process.linkUnitSpecifications();
			}

			// Refresh after the toggle so the "Selected" value matches the new linking state.
			updateState(process);
		}
	}
	
	@VisibleForTesting
	int getUnitSpecificationsKeepTextOption(Grain grain)
	{
		String options[] = new String[] { "Keep", "Remove" };
		// The caller reads 0, the first option "Keep", as keeping the text, and reads -1 as
		// cancel.
		int code = PSEOptionPane.showOptionDialog( 
				GrainViewManager.getParentForDialogs(grain), TEXT_DISPOSAL_MSG, TEXT_DISPOSAL_TITLE,
    	    	PSEOptionPane.QUESTION_MESSAGE, null, options, options[0]
    	);
		return code;
	}

	@Override
	protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains)
	{
		if (newGrains.size() == 1)
		{
			Grain grain = newGrains.get(0);
			if (grain instanceof ProcessEntity)
			{
				updateState((ProcessEntity) grain);
				return;
			}
		}

		// Any selection other than exactly one ProcessEntity disables the action and clears its
		// toggle.
		setStateNotRelevant();
	}

	private void setStateNotRelevant()
	{
		setEnabled(false);
		putValue("Selected", false);
	}

	private void updateState(ProcessEntity process)
	{
		// Enabled only when the project is a GpromsProject and writable. actionPerformed itself
		// checks only writability.
		setEnabled(process.getProject() instanceof GpromsProject && process.getProject().isWritable());
		putValue("Selected", process.isIncludingSpecifications());
	}
}

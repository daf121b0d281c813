/*
 * Base for actions that add files to the active project, whose enabled state follows that
 * project's writability. One listener moves across the projects of each new selection. It
 * re-evaluates the enabled state whenever any of those projects reports a writability change.
 */
package valviza.gpromskit.controllers;

import java.util.List;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.ServiceLocator;

public abstract class ProjectAddFileAction extends AbstractActiveGrainAction
{
	/**
	 * Reads the active project from the session and ignores the event, so it may be called with a
	 * null event.
	 */
	private class WritabilityListener extends GrainAdapter
	{
		public void grainWritableChange( GrainWritableEvent evt )
		{
			Project project = ServiceLocator.get( SessionView.class ).getActiveProject();
			setEnabled( project != null && project.isWritable() );
		}
	}
	
	private WritabilityListener m_Listener = new WritabilityListener();
	
	public ProjectAddFileAction( String key )
	{
		super(key);
	}
	
	/**
	 * Moves the writability listener from the old projects to the new ones and updates the enabled state.
	 */
	protected void selectionChanged( List<Grain> oldGrains, List<Grain> newGrains )
	{
		List<Project> oldProjects = GrainUtilities.getProjects( oldGrains );
		List<Project> newProjects = GrainUtilities.getProjects( newGrains );
		
		// Old projects are detached first, so a project in both selections ends the loop
		// registered.
		for( Project project: oldProjects )
			project.removeGrainListener( m_Listener );
		
		for(  Project project: newProjects )
			project.addGrainListener( m_Listener );
		
		// Called directly with null to set the enabled state for the new selection at once,
		// without waiting for a writability event.
		m_Listener.grainWritableChange(null);
	}
}

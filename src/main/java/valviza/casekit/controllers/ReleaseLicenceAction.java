/*
 * Singleton menu action that releases the execution kernel of each applicable selected case; a
 * case applies only when its execution driver reports it as releasable.
 */
package valviza.casekit.controllers;

import java.awt.event.ActionEvent;

import valviza.casekit.models.CaseProject;
import valviza.util.gui.HideableAction;

public final class ReleaseLicenceAction extends AbstractActivityStateAction implements HideableAction
	{
	private static final ReleaseLicenceAction s_Instance = new ReleaseLicenceAction();

	
	private ReleaseLicenceAction()
		{
		super("releaseLicence");
		}

	public static ReleaseLicenceAction instance()
		{
		return s_Instance;
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		for(CaseProject project : getApplicableCases())
			{
			project.getExecutionDriver().releaseKernel();
			}
		}

	@Override
	public boolean hideFromMenu()
		{
		// Hidden only when it is disabled and at most one case is selected; with several cases
		// selected it stays visible even when disabled.
		return getSelectedCasesCount() <= 1 && !isEnabled();
		}

	@Override
	protected boolean isApplicableToCase(CaseProject caseProject)
		{
		return caseProject.getExecutionDriver().isReleasable();
		}
	}

/*
 * Runs the selected grain as an optimisation through the shared run-selected path.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.OptimisationEntity;

/**
 * Optimise activity action.
 */
public class ActivitiesOptimiseAction extends AbstractActivityAction {

	public ActivitiesOptimiseAction() {
		super("activitiesOptimise");
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		ActivitiesRunSelectedAction.executeSelectedGrain(e);
	}


	@Override
	protected void grainChanged(final Grain g) {
		// Enabled only for an OptimisationEntity whose own isEnabled returns true; any other grain
		// or null disables it.
		if (g != null && g instanceof OptimisationEntity) {
			setEnabled(((OptimisationEntity) g).isEnabled());
		}
		else {
			setEnabled(false);
		}
	}
}

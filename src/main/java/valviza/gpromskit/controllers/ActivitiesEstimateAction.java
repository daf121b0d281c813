/*
 * Runs the selected grain as an estimation and is enabled only while the active grain is an
 * EstimationEntity; a null grain disables it.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.EstimationEntity;

/**
 * Estimate activity action.
 */
public class ActivitiesEstimateAction extends AbstractActivityAction {

	public ActivitiesEstimateAction() {
		super("activitiesEstimate");
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		ActivitiesRunSelectedAction.executeSelectedGrain(e);
	}


	@Override
	protected void grainChanged(final Grain g) {
		setEnabled(g instanceof EstimationEntity);
	}
}

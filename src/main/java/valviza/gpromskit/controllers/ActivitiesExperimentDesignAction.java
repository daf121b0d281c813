/*
 * Runs the selected grain as an experiment design and is enabled only while the active grain is an
 * ExperimentDesignEntity; a null grain disables it.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ExperimentDesignEntity;

/**
 * Experiment Design activity action.
 */
public class ActivitiesExperimentDesignAction extends AbstractActivityAction {

	public ActivitiesExperimentDesignAction() {
		super("activitiesExperimentDesign");
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		ActivitiesRunSelectedAction.executeSelectedGrain(e);
	}


	@Override
	protected void grainChanged(final Grain g) {
		setEnabled(g instanceof ExperimentDesignEntity);
	}
}

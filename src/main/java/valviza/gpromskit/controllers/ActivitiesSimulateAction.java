/*
 * Runs the selected grain through ActivitiesRunSelectedAction's interactive path, including the
 * settings step. It is enabled only for a process, a performed experiment, or a model whose
 * project holds a process of the same name.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ExperimentPerformedEntity;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;

public class ActivitiesSimulateAction extends AbstractActivityAction {

    public ActivitiesSimulateAction() {
        super("activitiesSimulate");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ActivitiesRunSelectedAction.executeSelectedGrain(evt);
    }

    @Override
    protected void grainChanged(Grain g) {
        if ((g instanceof ProcessEntity) || (g instanceof ExperimentPerformedEntity)) {
            setEnabled(true);
        } else if (g instanceof ModelEntity && ActivitiesRunSelectedAction.getProcessForModel((ModelEntity) g) != null) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

}

/*
 * Responds to a problem on a unit by opening the topology view of the model that owns the unit and
 * centring it on that unit.
 */
package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Preconditions;

import java.awt.Toolkit;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblemHandler;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.Problem;
import valviza.util.ServiceLocator;

public class ProcessUnitProblemHandler implements UnitProblemHandler {

    @Override
    public void handleProblem(final UnitElement unit, Problem problem) {

        Preconditions.checkNotNull(unit);

        // The owner is cast to ModelEntity, so an owner of any other type throws
        // ClassCastException.
        showTopologyForModelCenteredOnUnit((ModelEntity) unit.getOwner(), unit);

    }

    private void showTopologyForModelCenteredOnUnit(ModelEntity model, UnitElement unit) {
        // With no owning model there is nothing to show, so the user gets only a beep.
        if (model == null) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        GrainViewManager manager = ServiceLocator.get(GrainViewManager.class);

        GrainView<?> grainView = manager.showView(model, GrainTab.TOPOLOGY);
        // Centring is done only when the view manager returns a ModelEntityView; other view types
        // are shown uncentred.
        if (grainView instanceof ModelEntityView) {
            ModelEntityView modelEntityView = (ModelEntityView) grainView;
            modelEntityView.centreOnUnit(unit.getName());
        }
    }

}

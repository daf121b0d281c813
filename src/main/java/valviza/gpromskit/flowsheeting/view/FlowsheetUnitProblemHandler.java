package valviza.gpromskit.flowsheeting.view;

import com.google.common.base.Preconditions;

import java.awt.Toolkit;
import java.util.Collections;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.views.GrainViewManager;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.models.UnitProblem;
import valviza.gpromskit.models.UnitProblemHandler;
import valviza.gpromskit.models.UnitProblemType;
import valviza.gpromskit.unitspec.UnitSpecDialog;
import valviza.util.Problem;
import valviza.util.ServiceLocator;

/**
 * Handles unit problems by opening a relevant view of the unit's model or of the unit specification.
 */
public class FlowsheetUnitProblemHandler implements UnitProblemHandler {

    /**
     * Attempt to fix a unit problem by opening a relevant view.
     * 
     * Only problems of type MODEL and SPECIFICATION are handled; for other problems no action is taken.
     */
    @Override
    public void handleProblem(UnitElement unit, Problem problem) {
        // The unit must be non-null even for problems that are then ignored.
        Preconditions.checkNotNull(unit);
        // Problems that are not UnitProblems are ignored silently.
        if (problem instanceof UnitProblem) {
            UnitProblem unitProblem = (UnitProblem) problem;
            // The type is cast to UnitProblemType, so any other type throws ClassCastException. A
            // null type fails in the switch.
            switch (unitProblem.getType()) {
                case MODEL:
                    showModelDialog(unit.resolveDefaultModel(), getGrainTabForProblemSubType(unitProblem.getSubType()));
                    break;
                case SPECIFICATION:
                    showUnitSpecDialog(unit);
                    break;
                default:
                    // ignore
                    break;
            }
        }
    }

    private GrainTab getGrainTabForProblemSubType(UnitProblem.SubType subType) {
        // Only MODEL_LANGUAGE opens the language tab. Every other subtype, including null, opens
        // the specification tab.
        return subType == UnitProblem.SubType.MODEL_LANGUAGE ? GrainTab.LANGUAGE : GrainTab.SPECIFICATION;
    }

    /**
     * Show the model on the given tab (if the model is not null).
     */
    private void showModelDialog(ModelEntity model, GrainTab tab) {
        // When the unit has no default model, a beep replaces the view.
        if (model == null) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        ServiceLocator.get(GrainViewManager.class).showView(model, tab);
    }

    /**
     * Show the unit specification for the given unit.
     */
    private void showUnitSpecDialog(UnitElement unit) {
        // The unit's owner is cast to ModelEntity, whose project is used to open the dialog.
        ModelEntity model = (ModelEntity) unit.getOwner();
        UnitSpecDialog.showSpecificationDialog(model.getProject(), Collections.singletonList(unit));
    }

}

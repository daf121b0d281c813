/*
 * Creates a project through "projectNew", adds a MODEL named Pump whose fourth line has a doubled
 * "=", and opens its view on the TOPOLOGY tab. It then runs "entityCheckSyntax" with no event. It
 * reads the first LANGUAGE problem and the view's selected tab, then runs the check again on
 * corrected text. Each model and view call is made on the event thread through onEdt.
 */
package valviza.gpromskit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import valviza.commonkit.models.GrainProblemKind;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Entity>Check syntax on an open MODEL: an error is listed at its line and the view goes to the
 * language tab; the corrected text passes.
 */
public class EntityCheckSyntaxActionTest
{
    @Test
    public void errorsAreListedAtTheirLineAndCorrectTextPasses() throws Exception
    {
        ImeStart.start();
        final ModelEntity pump = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            Project project = ServiceLocator.get(SessionView.class).getActiveProject();
            ModelEntity m = project.addNewEntity(project, ModelEntity.class, "Pump", "", true);
            m.setText("VARIABLE\nx AS NoType\nEQUATION\n$x = = 1 ;\n");
            // Opening on TOPOLOGY means that the LANGUAGE tab seen later can only come from the
            // check action.
            ServiceLocator.get(GrainViewManager.class).showView(m, GrainTab.TOPOLOGY);
            return m;
        });
        final ComponentView<?> view = (ComponentView<?>) ImeStart.onEdt(
            () -> ServiceLocator.get(GrainViewManager.class).getOpenView(pump));

        String message = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("entityCheckSyntax").actionPerformed(null);
            // get(0) throws if the check recorded no problem, so that case fails here before the
            // message is tested.
            return pump.getProblems(GrainProblemKind.LANGUAGE).get(0).getMessage();
        });
        assertTrue(message, message.startsWith("Line 4,"));
        assertEquals(GrainTab.LANGUAGE, ImeStart.onEdt(
            () -> view.getViewPanel().getTabbedPane().getSelectedGrainTab()));

        boolean errors = ImeStart.onEdt(() -> {
            pump.setText("VARIABLE\nx AS NoType\nEQUATION\n$x = 1 ;\n");
            ServiceLocator.get(ActionRegister.class).get("entityCheckSyntax").actionPerformed(null);
            return pump.hasErrors(GrainProblemKind.LANGUAGE);
        });
        assertFalse(errors);
    }
}

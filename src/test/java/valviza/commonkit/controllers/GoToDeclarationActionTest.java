/*
 * Builds a project with a variable type Flow and a MODEL whose text declares a variable of type
 * Flow, puts the caret on that name in the MODEL's language editor, then runs
 * entityGoToDeclaration and checks what the active view shows. Flow's view is closed first, so the
 * null check proves that the action, not the creation, opened it.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Entity>Go to Declaration with the caret on a variable type's name in a MODEL's text opens that
 * variable type.
 */
public class GoToDeclarationActionTest
{
    @Test
    public void goesToTheDeclaredVariableType() throws Exception
    {
        ImeStart.start();
        final GrainViewManager views = ServiceLocator.get(GrainViewManager.class);
        final VariableTypeEntity flow = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            Project p = ServiceLocator.get(SessionView.class).getActiveProject();
            VariableTypeEntity f = p.addNewEntity(p, VariableTypeEntity.class, "Flow", "", true);
            views.closeView(f);
            ModelEntity m = p.addNewEntity(p, ModelEntity.class, "Tank", "", true);
            m.setText("VARIABLE\nx AS Flow\nEQUATION\n$x = 1 ;\n");
            m.parse(false);
            ModelEntityView v = (ModelEntityView) views.showView(m, GrainTab.LANGUAGE);
            // Offset 16 is inside "Flow": "VARIABLE\n" takes offsets 0 to 8 and "x AS " takes 9 to
            // 13, so Flow runs from 14 to 17.
            v.getCompletionSupport().getCompletionComponent().setCaretPosition(16);
            return f;
        });
        assertNull(ImeStart.onEdt(() -> views.getOpenView(flow)));

        Object shown = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("entityGoToDeclaration").actionPerformed(null);
            // The model of whichever view is active after the action is returned; it may be Flow
            // itself or its group.
            return views.getActiveView().getModel();
        });
        // A variable type is shown in the table of its group
        assertTrue(String.valueOf(shown), shown == flow || shown == flow.getParent());
    }
}

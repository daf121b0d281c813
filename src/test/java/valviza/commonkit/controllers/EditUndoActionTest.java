/*
 * Checks that text typed into a MODEL's language editor reaches the entity's text at once, and
 * that the editUndo and editRedo actions from the ActionRegister take it back and put it back. The
 * text is captured before the edit, so each assertion compares against it.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;

import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.views.ModelEntityView;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Edit>Undo takes back a text edit made in the entity's editor and Edit>Redo makes it again.
 */
public class EditUndoActionTest
{
    @Test
    public void undoAndRedoATextEdit() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final ModelEntity tank = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            return p.addNewEntity(p, ModelEntity.class, "Tank", "", true);
        });
        // Read before the editor is shown, so the expected values are the template text alone and
        // that text with "X" added.
        final String before = ImeStart.onEdt(() -> tank.getText());
        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrain(tank);
            ModelEntityView v = (ModelEntityView) ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.LANGUAGE);
            Document doc = v.getCompletionSupport().getCompletionComponent().getDocument();
            // Inserting at getLength appends, so the entity text should end with the added "X".
            doc.insertString(doc.getLength(), "X", null);
            return null;
        });
        assertEquals(before + "X", ImeStart.onEdt(() -> tank.getText()));

        // Each action and the read of the text run in the same task, so the text is taken right
        // after that action.
        assertEquals(before, ImeStart.onEdt(() -> {
            actions.get("editUndo").actionPerformed(null);
            return tank.getText();
        }));
        assertEquals(before + "X", ImeStart.onEdt(() -> {
            actions.get("editRedo").actionPerformed(null);
            return tank.getText();
        }));
    }
}

/*
 * Starts the application, creates a new project through the registered projectNew action, adds a
 * Tank model and opens its language tab. In one event-thread task it then types one character at
 * the end of the completion component's document and switches to the topology tab. Undo and redo
 * are fired through the same ActionRegister names the Edit menu uses. Each result is compared as
 * the model text joined to the selected tab's name, so one assertion covers both the text and the
 * tab.
 */
package valviza.gpromskit.views;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;

import org.junit.Test;

import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * After a text edit on the model editor's language tab and a switch to another tab, Edit>Undo
 * takes the tab change back together with the edit; Edit>Redo makes the edit again.
 */
public class TabChangeEditTest
{
    @Test
    public void undoTakesBackATabChangeWithTheEdit() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final ModelEntityView editor = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            // The project just created is read back as the session view's active project, so the
            // model is added to that project.
            Project p = view.getActiveProject();
            ModelEntity tank = p.addNewEntity(p, ModelEntity.class, "Tank", "", true);
            view.getActiveGrains().setGrain(tank);
            return (ModelEntityView) ServiceLocator.get(GrainViewManager.class).showView(tank, GrainTab.LANGUAGE);
        });
        final ModelEntity tank = editor.getModel();
        final String before = ImeStart.onEdt(() -> {
            // The text is captured before the insert, so it is the expected text after undo; redo
            // expects it with X appended.
            String text = tank.getText();
            Document doc = editor.getCompletionSupport().getCompletionComponent().getDocument();
            // The character is inserted at the document's length, that is at the very end. This is
            // why the redo expectation is before plus X.
            doc.insertString(doc.getLength(), "X", null);
            // The tab switch happens in the same event-thread task as the insert. Undo must take
            // both back together and land on the language tab again.
            editor.getTabbedPane().setSelectedTab(GrainTab.TOPOLOGY);
            return text;
        });

        assertEquals(before + " " + GrainTab.LANGUAGE, ImeStart.onEdt(() -> {
            actions.get("editUndo").actionPerformed(null);
            return tank.getText() + " " + editor.getTabbedPane().getSelectedGrainTab();
        }));
        assertEquals(before + "X " + GrainTab.LANGUAGE, ImeStart.onEdt(() -> {
            actions.get("editRedo").actionPerformed(null);
            return tank.getText() + " " + editor.getTabbedPane().getSelectedGrainTab();
        }));
    }
}

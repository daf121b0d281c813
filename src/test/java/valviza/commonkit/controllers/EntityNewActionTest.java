package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.tree.TreeModel;

import org.junit.Test;

import valviza.commonkit.models.DuplicateNameException;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.InvalidNameException;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Entity>New on a project made by File>New: a MODEL made from the template shows under its group
 * in the project tree; a taken or invalid name is refused.
 */
public class EntityNewActionTest
{
    @Test
    public void newModelShowsInTheTreeAndBadNamesAreRefused() throws Exception
    {
        ImeStart.start();
        ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            return null;
        });
        final SessionView view = ServiceLocator.get(SessionView.class);
        final Project project = ImeStart.onEdt(() -> view.getActiveProject());
        assertNotNull(project);

        // The entity is made on the event thread, as the action's GrainCreator does.
        ModelEntity tank = ImeStart.onEdt(() -> project.addNewEntity(project, ModelEntity.class, "Tank", "", true));
        assertEquals("Tank", tank.getName());
        assertTrue(tank.getText(), tank.getText().contains("# EQUATION"));

        String shown = ImeStart.onEdt(() -> {
            TreeModel m = view.getTree().getModel();
            Object p = m.getChild(m.getRoot(), m.getIndexOfChild(m.getRoot(), project));
            Object models = m.getChild(p, m.getIndexOfChild(p, tank.getParent()));
            return models + "/" + m.getChild(models, m.getIndexOfChild(models, tank)) + " rows " + view.getTree().getRowCount();
        });
        assertEquals("Models/Tank", shown.substring(0, shown.indexOf(" rows")));
        // The new model's group and project are its ancestors, not the other way round.
        assertEquals(-1, GrainUtilities.getAncestor(tank, (Grain) tank.getParent()));
        assertEquals(1, GrainUtilities.getAncestor(project, tank));

        try {
            ImeStart.onEdt(() -> project.addNewEntity(project, ModelEntity.class, "Tank", "", true));
            fail("a taken name is refused");
        } catch (DuplicateNameException e) {
            // refused
        }
        try {
            ImeStart.onEdt(() -> project.addNewEntity(project, ModelEntity.class, "1 bad", "", true));
            fail("an invalid name is refused");
        } catch (InvalidNameException e) {
            // refused
        }
    }
}

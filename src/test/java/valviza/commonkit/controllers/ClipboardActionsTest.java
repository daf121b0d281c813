/*
 * Drives the clipboard actions end to end on two projects made by File>New, checking MODEL names
 * through a small helper. Each step runs through ImeStart.onEdt, and each selection is set before
 * the action that reads it, since cut, copy and paste act on the grain set with
 * getActiveGrains().setGrain. The cut-then-paste across projects must come first so that project b
 * holds exactly one Tank for the later copy.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Edit>Cut in one project and Edit>Paste in another moves an entity; Edit>Copy and Edit>Paste in
 * the same project adds a renamed copy.
 */
public class ClipboardActionsTest
{
    @Test
    public void cutCopyAndPasteWithinAndBetweenProjects() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        // Each projectNew makes its new project the active one, so reading getActiveProject right
        // after it gives that project, and a and b are two distinct projects.
        final Project a = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            return view.getActiveProject();
        });
        final Project b = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            return view.getActiveProject();
        });
        final ModelEntity tank = ImeStart.onEdt(() -> a.addNewEntity(a, ModelEntity.class, "Tank", "", true));

        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrain(tank);
            return null;
        });
        ImeStart.onEdt(() -> {
            ClipboardActions.getInstance().getCutAction().actionPerformed(null);
            return null;
        });
        // With project b selected it becomes the paste target; the assertions below require the
        // cut Tank to leave a and appear in b.
        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrain(b);
            return null;
        });
        ImeStart.onEdt(() -> {
            ClipboardActions.getInstance().getPasteAction().actionPerformed(null);
            return null;
        });
        assertEquals("[]", names(a));
        assertEquals("[Tank]", names(b));

        // Copy and paste run in one task with the same selection: the pasted name clashes with
        // Tank, so the copy gets a suffix, giving Tank_1 beside Tank.
        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrain(b.getEntitiesSorted(ModelEntity.class).get(0));
            ClipboardActions.getInstance().getCopyAction().actionPerformed(null);
            ClipboardActions.getInstance().getPasteAction().actionPerformed(null);
            return null;
        });
        assertEquals("[Tank, Tank_1]", names(b));
    }

    /**
     * Returns the MODEL names in getEntitiesSorted order as List.toString text, e.g. "[]" when
     * there are none and "[Tank, Tank_1]" after the copy.
     */
    private static String names(Project p) throws Exception
    {
        return ImeStart.onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (ModelEntity m : p.getEntitiesSorted(ModelEntity.class)) {
                names.add(m.getName());
            }
            return names.toString();
        });
    }
}

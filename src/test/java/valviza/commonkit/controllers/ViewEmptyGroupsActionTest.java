/*
 * Drives the project tree's view toggles through the registered actions on the event thread and
 * checks what each one changes. Toggling empty groups changes how many children the new project
 * shows, while the library and link toggles flip stored user preferences. Collapse leaves one
 * visible row. Each step reads the state the previous one left, so the calls must run in this
 * order.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * View>Show Empty Groups, Hide Libraries, Link with Editor and Collapse Tree on the project tree.
 */
public class ViewEmptyGroupsActionTest
{
    @Test
    public void treeViewOptions() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        final Project project = ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            p.addNewEntity(p, ModelEntity.class, "Tank", "", true);
            return p;
        });
        ImeStart.onEdt(() -> {
            // The new project becomes the active grain in its own event-thread call, before any
            // toggle runs.
            view.getActiveGrains().setGrain(project);
            return null;
        });
        // With one entity added, the first toggle leaves one child under the project and the
        // second brings the count to 12, so the two calls must stay in this order.
        int shown = ImeStart.onEdt(() -> {
            actions.get("viewEmptyGroups").actionPerformed(null);
            return view.getTree().getModel().getChildCount(project);
        });
        assertEquals(1, shown);
        assertEquals(12, (int) ImeStart.onEdt(() -> {
            actions.get("viewEmptyGroups").actionPerformed(null);
            return view.getTree().getModel().getChildCount(project);
        }));

        // The preference is read before toggling, so the assertion can expect its inverse whatever
        // value earlier tests left stored.
        boolean showLibraries = UserPreferencesLocator.get().getBoolean("libraryProject.showInSession", false);
        ImeStart.onEdt(() -> {
            actions.get("viewHideLibraries").actionPerformed(null);
            actions.get("viewLinkEditor").actionPerformed(null);
            return null;
        });
        assertEquals(!showLibraries, UserPreferencesLocator.get().getBoolean("libraryProject.showInSession", false));
        assertTrue(UserPreferencesLocator.get().getBoolean("LinkWithEditor", false));

        // The project is expanded first so the collapse has rows to remove; afterwards a row count
        // of 1 is expected.
        int rows = ImeStart.onEdt(() -> {
            view.expand(project);
            actions.get("viewCollapseTree").actionPerformed(null);
            return view.getTree().getRowCount();
        });
        assertEquals(1, rows);
    }
}

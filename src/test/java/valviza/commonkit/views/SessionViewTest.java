/*
 * Checks the group nodes the project tree shows under a new project. Turning the model visibility
 * preference off must remove the "Models" group, and turning it on must bring it back. Tree
 * contents are compared as text from shownChildren, read on the EDT. The preference is set back to
 * true before the assertions, so a failure cannot leave models hidden.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;

import javax.swing.tree.TreeModel;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * The project tree lists a new project's groups (empty ones shown by default) and follows the
 * entity visibility preference.
 */
public class SessionViewTest
{
    @Test
    public void treeShowsGroupsAndFollowsTheVisibilityFilter() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final Project project = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            Project p = view.getActiveProject();
            // Only one model is added; the expected list below also holds the groups that stay
            // empty.
            p.addNewEntity(p, ModelEntity.class, "Tank", "", true);
            return p;
        });
        // Exact names and order of the groups; renaming or reordering a group fails this.
        assertEquals("[Variable Types, Stream Types, Connection Types, Models, Tasks, Processes, Experiments, "
            + "Experiment Designs, Parameter Estimations, Optimisations, Saved Variable Sets, Miscellaneous Files]",
            ImeStart.onEdt(() -> shownChildren(view, project)));

        ImeStart.onEdt(() -> {
            // Changed on the EDT; the next read expects the tree to have followed the change.
            UserPreferencesLocator.get().putBoolean("model.showInProjectTree", false);
            return null;
        });
        String hidden = ImeStart.onEdt(() -> shownChildren(view, project));
        ImeStart.onEdt(() -> {
            UserPreferencesLocator.get().putBoolean("model.showInProjectTree", true);
            return null;
        });
        assertEquals(false, hidden.contains("Models"));
        assertEquals(true, ImeStart.onEdt(() -> shownChildren(view, project)).contains("Models"));
    }

    /**
     * Lists the node's children as the tree model returns them, in "[a, b]" form using each
     * child's toString; a node with no children gives "[]".
     */
    static String shownChildren(SessionView view, Object node)
    {
        TreeModel m = view.getTree().getModel();
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < m.getChildCount(node); i++) {
            s.append(i == 0 ? "" : ", ").append(m.getChild(node, i));
        }
        return s.append(']').toString();
    }
}

/*
 * Renames a MODEL through the project tree's model and renames the project itself, then checks the
 * object server's view of both. The entity rename goes through valueForPathChanged with the full
 * path from the tree's root, and the server project is reached through
 * AbstractGpromsProject.getServerObject. The project's old name is read before setName, so its
 * absence from the workspace can be checked afterwards.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.swing.tree.TreePath;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IProject;
import valviza.gPROMS_implementation.ObjectServerManager;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.AbstractGpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Renaming an entity by editing it in the project tree, and renaming a project: the object server
 * follows both.
 */
public class EntityRenameActionTest
{
    @Test
    public void renamesReachTheObjectServer() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final Project project = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            return view.getActiveProject();
        });
        final ModelEntity tank = ImeStart.onEdt(() -> project.addNewEntity(project, ModelEntity.class, "Tank", "", true));

        // The tree's cell editor hands the typed name to the tree model.
        ImeStart.onEdt(() -> {
            // The path runs from the root model through the project and the entity's parent group
            // to the entity; "Vessel" replaces Tank.
            view.getTree().getModel().valueForPathChanged(new TreePath(new Object[] { view.getModel(), project, tank.getParent(), tank }), "Vessel");
            return null;
        });
        assertEquals("Vessel", tank.getName());
        IProject server = ((AbstractGpromsProject) project).getServerObject();
        // A lookup under the MODEL kind must find the new name and no longer the old one, with the
        // same final argument in both.
        assertNotNull(server.FindEntityByName(MajorEntityKind.MNK_MODEL, "Vessel", true));
        assertNull(server.FindEntityByName(MajorEntityKind.MNK_MODEL, "Tank", true));

        String oldName = project.getName();
        ImeStart.onEdt(() -> {
            project.setName("Plant");
            return null;
        });
        assertEquals("Plant", ServiceLocator.get(ObjectServerManager.class).getWorkspace().FindProjectByName("Plant").GetIdentifier());
        assertNull(ServiceLocator.get(ObjectServerManager.class).getWorkspace().FindProjectByName(oldName));
    }
}

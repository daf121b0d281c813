/*
 * Tests editOpen and the submenu built by EntityEditAction.createMenu against the views held by
 * GrainViewManager. The entity's view is closed right after it is made, so the open check starts
 * from no view; editOpen then acts on the grain selected through SessionView, and the submenu item
 * whose text contains "language" is fired to switch tabs.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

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
 * Edit>Open opens the editor of the selected entity; the "Open on tab" submenu opens it on the
 * chosen tab.
 */
public class EntityEditActionTest
{
    @Test
    public void openAndOpenOnATab() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final GrainViewManager views = ServiceLocator.get(GrainViewManager.class);
        final ModelEntity tank = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            Project project = view.getActiveProject();
            ModelEntity m = project.addNewEntity(project, ModelEntity.class, "Tank", "", true);
            // Closing here makes the later getOpenView result depend on editOpen alone; the null
            // assertion below confirms this starting state.
            views.closeView(m);
            return m;
        });
        assertEquals(null, ImeStart.onEdt(() -> views.getOpenView(tank)));
        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrain(tank);
            return null;
        });
        ComponentView<?> editor = (ComponentView<?>) ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("editOpen").actionPerformed(null);
            return views.getOpenView(tank);
        });
        assertNotNull(editor);

        GrainTab tab = ImeStart.onEdt(() -> {
            JMenu onTab = EntityEditAction.createMenu(tank);
            // Every item whose text contains "language" is fired; the tab is then read from the
            // tabbed pane of the view open for tank, which must be a ComponentView.
            for (int i = 0; i < onTab.getItemCount(); i++) {
                JMenuItem item = onTab.getItem(i);
                if (item.getText().contains("language")) {
                    item.getAction().actionPerformed(null);
                }
            }
            return ((ComponentView<?>) views.getOpenView(tank)).getViewPanel().getTabbedPane().getSelectedGrainTab();
        });
        assertEquals(GrainTab.LANGUAGE, tab);
    }
}

/*
 * Checks Edit>Properties through the registered editProperties action, using a project made by the
 * projectNew action and entities added to it on the event thread. The properties helper works in
 * two separate event-thread calls: first it makes the grain the active one, then it runs the
 * action and reports the selected tab of the grain's open view. When that view has no panel, it
 * reports the view's string form, and a missing view reads as null, so every case gives a readable
 * mismatch. The MODEL's palette flag is then changed by editing its properties table through
 * ImeStart.edit.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.Test;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Edit>Properties on a project, a MODEL and a PROCESS opens each one's properties; the MODEL's
 * "Show in palette" can be ticked there.
 */
public class EntityPropertiesActionTest
{
    @Test
    public void propertiesOfProjectModelAndProcess() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        final Project project = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            return view.getActiveProject();
        });
        // Both entities are added on the event thread with the project as parent, so each has a
        // properties view to open.
        final ModelEntity tank = ImeStart.onEdt(() -> project.addNewEntity(project, ModelEntity.class, "Tank", "", true));
        final ProcessEntity run = ImeStart.onEdt(() -> project.addNewEntity(project, ProcessEntity.class, "Run", "", true));

        // Each of the three grain kinds must open its view on the PROPERTIES tab; the helper's
        // string is compared with that tab's name.
        assertEquals(GrainTab.PROPERTIES.toString(), properties(view, project));
        assertEquals(GrainTab.PROPERTIES.toString(), properties(view, tank));
        assertEquals(GrainTab.PROPERTIES.toString(), properties(view, run));

        // "Show in palette" is ticked in the MODEL's properties table
        ImeStart.onEdt(() -> {
            // Finds the first JTable in the MODEL's properties panel. Every row whose column 0
            // equals the palette display name gets "true" entered into column 1, which must switch
            // the entity's palette flag on.
            JTable table = ImeStart.find(((ComponentView<?>) ServiceLocator.get(GrainViewManager.class).getOpenView(tank))
                .getViewPanel().getProperties(), JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (Grain.PALETTE_DISPLAY_NAME.equals(table.getValueAt(row, 0))) {
                    ImeStart.edit(table, row, 1, "true");
                }
            }
            return null;
        });
        assertTrue(tank.isDisplayedInPalette());
    }

    @Test
    public void projectPropertiesShowCrossReferencesDisabled() throws Exception
    {
        ImeStart.start();
        final SessionView view = ServiceLocator.get(SessionView.class);
        // Cross-reference search is switched off on the new project before its properties are
        // shown, so the Disable cross-references box must appear ticked.
        final GpromsProject project = ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            GpromsProject p = (GpromsProject) view.getActiveProject();
            p.setSearchLib(false);
            return p;
        });

        properties(view, project);
        assertTrue(ImeStart.onEdt(() -> ImeStart.button(((ComponentView<?>) ServiceLocator.get(GrainViewManager.class)
            .getOpenView(project)).getViewPanel(), "Disable cross-references").isSelected()));
    }

    /** Selects the grain, runs Edit>Properties and says what the grain's open view shows. */
    private static String properties(final SessionView view, final Grain g) throws Exception
    {
        // The selection is set in its own event-thread call, before the call that runs the action
        // reading it.
        ImeStart.onEdt(() -> {
            view.getActiveGrains().setGrain(g);
            return null;
        });
        return ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("editProperties").actionPerformed(null);
            GrainView<?> open = ServiceLocator.get(GrainViewManager.class).getOpenView(g);
            // A view without a panel gives its own string instead of a tab, so a failing
            // comparison shows what was opened.
            if (open instanceof ComponentView && ((ComponentView<?>) open).getViewPanel() != null) {
                return String.valueOf(((ComponentView<?>) open).getViewPanel().getTabbedPane().getSelectedGrainTab());
            }
            return String.valueOf(open);
        });
    }
}

package valviza.commonkit;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import valviza.commonkit.controllers.RunRegistrar;
import valviza.commonkit.modelprotection.ModelProtectionService;
import valviza.commonkit.views.ManagedMenuBar;
import valviza.gpromskit.controllers.ActivitiesRunPreviousAction;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEToolBar;

/**
 * An abstract implementation of {@link ProjectKit} which provides certain
 * common functionality.  Existing concrete instances include
 * {@link valviza.gpromskit.GpromsProjectKit} and
 * {@link valviza.casekit.CaseProjectKit}.
 */
public abstract class AbstractProjectKit implements ProjectKit {

    /* The index immediately following the last guaranteed-to-exist 'base' activity menu item. */
    private static int s_BaseActivityMenuSize = -1;
    /* A registry of recently run/executed processes. */
    private static RunRegistrar s_RunRegistrar = new RunRegistrar();

    /**
     * Key used to look up the activities menu in the managed menu bar.
     */
    public static final String ACTIVITIES_MENU = "activities";

    /**
     * Returns the name of this kit.
     * @return Kit name.
     */
    public abstract String getKitName ();

    /**
     * Adds any sub-menus of the main menus required by the kit.
     * @param menuBar
     */
    @Override
    public void addMenus(ManagedMenuBar menuBar) {
        // The resource key is the kit name plus "Menus"; a kit named Foo loads "FooMenus".
        menuBar.addCustomMenus(getKitName() + "Menus");
        updateActivityMenu(menuBar);
    }

    /**
     * Add the tool bar customisations required by the kit.
     * @param toolBar
     */
    @Override
    public void addToolbarControls(PSEToolBar toolBar) {
        toolBar.insertCustomComponents(getKitName() + "Buttons");
    }
    
    /**
     * Modifies the activities menu based on the given RunRegistrar.
     */
    protected void updateActivityMenu (ManagedMenuBar menuBar) {
        final JMenu menu = menuBar.getMenu(ACTIVITIES_MENU);
        if (menu == null) {
            return;
        }
        // Captured from the first menu that has items. The field is static, so every kit shares
        // the same base size.
        if (s_BaseActivityMenuSize <= 0) {
            s_BaseActivityMenuSize = menu.getItemCount();
        }
        // Removing everything past the base drops the separator and run items from earlier calls,
        // so repeated updates don't duplicate them.
        while (menu.getItemCount() > s_BaseActivityMenuSize) {
            menu.remove(s_BaseActivityMenuSize);
        }
        insertRunsIntoMenu(menu);
    }

    /**
     * Inserts a menu item for each previous run, labelled with the activity
     * and project name, with a tool tip stating how the activity was run.
     * @param menu Menu to insert into.
     */
    protected void insertRunsIntoMenu (JMenu menu) {
        final List<RunRegistrar.RunRecord> runs = getRunRegistrarInstance().getPreviousRuns();
        // The separator is added only when there is at least one run.
        if (runs.size() > 0) {
            menu.addSeparator();
        }
        for (int i = 0; i < runs.size(); i++) {
            final RunRegistrar.RunRecord run = runs.get(i);
            // Labels are numbered from 1; i = 2 gives "3. name... (project)".
            final String text = "" + (i + 1) + ". " + run.activityName + "... (" + run.projectName + ")";
            final String tipText = run.caseSettings.getActivityType().toVerb() + " " + run.activityName + " (Project: " + run.projectName + ")";
            // The index passed is 1-based, matching the label number.
            final ActivitiesRunPreviousAction runLastAction = new ActivitiesRunPreviousAction(text, i + 1);
            runLastAction.putValue(Action.SHORT_DESCRIPTION, tipText);
            runLastAction.putValue(Action.SMALL_ICON, run.icon);
            // VK_1 to VK_9 are consecutive, so only the first nine runs get digit mnemonics.
            runLastAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_1 + i);
            final JMenuItem menuItem = new JMenuItem(runLastAction);
            // Add a tuple-identifier so it's clear which script the menu item is associated with
            menuItem.setText(text);
            menu.add(menuItem);
        }
    }

    /**
     * Retrieves the {@link RunRegistrar} instance.
     * @return RunRegistrar. 
     */
    public static RunRegistrar getRunRegistrarInstance () {
        return s_RunRegistrar;
    }

    /**
     * Indicates if the project protection service is currently enabled.
     * 
     * @return True if the project protection service is enabled, false if otherwise.
     */
    protected boolean isProjectProtectionEnabled() {
        // Assumes the service is registered; a null lookup throws NullPointerException on the next
        // line.
        final ModelProtectionService service = (ModelProtectionService) ServiceLocator.get(ModelProtectionService.class);
        return service.isExplicitModelProtectionEnabled();
    }

}

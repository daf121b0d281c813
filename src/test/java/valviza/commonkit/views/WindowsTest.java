/*
 * Drives the running application: each test starts it through ImeStart, fetches the frame,
 * managers and action register from ServiceLocator, and reaches private frame fields by
 * reflection. Every Swing read or action is wrapped in ImeStart.onEdt, which runs it on the event
 * thread and hands its value back. The polling sleeps stay on the test thread so the event thread
 * can keep working. The tests share one application state: openTankEditors opens the Tank project
 * only when the session lacks it, so the editor tests run in either order. The helpers run,
 * menuItem and waitForActive fail with AssertionError instead of returning null.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import valviza.commonkit.controllers.ProjectBackgroundOpenOperation;
import valviza.commonkit.controllers.SwitchFocusAction;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.docking.DetachedDialog;
import valviza.docking.DockableComponent;
import valviza.docking.MultiModeDesktop;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.views.palette.PaletteView;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * View > Model Palette hides and shows the palette tool window; its state is what the frame saves
 * for the next start. Window > Next Window switches between open editors; Switch Focus is offered.
 */
public class WindowsTest
{
    @Test
    public void viewMenuHidesAndShowsThePaletteAndItsStateIsKept() throws Exception
    {
        // Each test starts the application itself rather than relying on another test having done
        // so.
        ImeStart.start();
        final GmbFrame frame = (GmbFrame) ServiceLocator.get(AbstractMainFrame.class);
        // The palette view sits in a private field, so it is read by reflection; renaming
        // m_ModelPalette breaks this at run time, not at compile time.
        Field f = GmbFrame.class.getDeclaredField("m_ModelPalette");
        f.setAccessible(true);
        final DockableComponent palette = ((PaletteView) f.get(frame)).getDockable();
        final JMenuItem item = ImeStart.onEdt(() -> frame.getManagedMenuBar().getMenuItem(GmbFrame.VIEW_PALETTE));
        // The starting point must be the default layout: palette shown and its menu item ticked.
        assertTrue(ImeStart.onEdt(() -> palette.isVisible() && item.isSelected()));

        // doClick toggles the palette. saveState then writes the dockable's state to the user
        // preferences, which is what the next preference check reads.
        ImeStart.onEdt(() -> {
            item.doClick();
            palette.saveState("Palette");
            return null;
        });
        assertFalse(ImeStart.onEdt(() -> palette.isVisible() || item.isSelected()));
        // The default of true makes this fail if the key was never written, so it proves the save
        // stored false; the check after the second click uses default false for the same reason.
        assertFalse(UserPreferencesLocator.get().getBoolean("Palette-docked-visible", true));

        ImeStart.onEdt(() -> {
            item.doClick();
            palette.saveState("Palette");
            return null;
        });
        assertTrue(ImeStart.onEdt(() -> palette.isVisible() && item.isSelected()));
        assertTrue(UserPreferencesLocator.get().getBoolean("Palette-docked-visible", false));
    }

    @Test
    public void nextWindowSwitchesBetweenEditorsAndSwitchFocusIsOffered() throws Exception
    {
        final List<Entity> entities = openTankEditors();
        final GrainViewManager views = ServiceLocator.get(GrainViewManager.class);
        // Passing null as the entity to skip accepts whichever entity first becomes active.
        final Grain first = waitForActive(views, null);
        final ActionRegister register = ServiceLocator.get(ActionRegister.class);
        ImeStart.onEdt(() -> {
            // The action is fired straight from the register, with the test as event source, not
            // through the menu.
            register.get("NextActiveWindow").actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "NextActiveWindow"));
            return null;
        });
        // waitForActive returns only once a different entity than first is active, so this fails
        // after about 10 s if Next Window did not move.
        Grain second = waitForActive(views, first);
        assertTrue(entities.contains(first) && entities.contains(second));
        // The null check must come first because register.get is called again for isEnabled.
        assertTrue(ImeStart.onEdt(() -> register.get(SwitchFocusAction.SWITCH_FOCUS_KEY) != null
                && register.get(SwitchFocusAction.SWITCH_FOCUS_KEY).isEnabled()));
    }

    @Test
    public void windowMenuDetachesMaximisesFloatsSwitchesModesArrangesAndClosesEditors() throws Exception
    {
        // Reuses the Tank project and its editors when another test already opened them.
        openTankEditors();
        final GmbFrame frame = (GmbFrame) ServiceLocator.get(AbstractMainFrame.class);
        Field f = GmbFrame.class.getDeclaredField("m_Desktop");
        f.setAccessible(true);
        final MultiModeDesktop desktop = (MultiModeDesktop) f.get(frame);
        final ActionRegister register = ServiceLocator.get(ActionRegister.class);
        // Waiting for an active editor ensures the desktop holds at least one managed component
        // before get(0).
        waitForActive(ServiceLocator.get(GrainViewManager.class), null);
        // Every step below acts on this same editor, whichever container it is in at the time.
        final DockableComponent editor = ImeStart.onEdt(() -> desktop.getManagedComponents().get(0));
        ImeStart.onEdt(() -> {
            // The editor is given focus first, so the window actions run next act on it, as the
            // state checks below expect.
            DockableComponent.fireFocus(editor);
            run(register, DockableComponent.DETACH_ACTION);
            return null;
        });
        // Once detached, the editor's container is a DetachedDialog; the maximise checks cast to
        // it and would throw ClassCastException in any other state.
        assertEquals(DockableComponent.STATE_DETACHED, (int) ImeStart.onEdt(() -> editor.getState()));
        assertTrue(ImeStart.onEdt(() -> {
            run(register, DockableComponent.MAXIMISE_ACTION);
            return ((DetachedDialog) editor.getContainer()).isMaximised();
        }));
        assertFalse(ImeStart.onEdt(() -> {
            run(register, DockableComponent.UNMAXIMISE_ACTION);
            return ((DetachedDialog) editor.getContainer()).isMaximised();
        }));
        assertEquals(DockableComponent.STATE_FLOATING, (int) ImeStart.onEdt(() -> {
            run(register, DockableComponent.FLOAT_ACTION);
            return editor.getState();
        }));
        // Both mode switches run in one event-thread task and sdi is captured between them. The
        // desktop ends in MDI mode, which the JInternalFrame casts below need.
        assertTrue(ImeStart.onEdt(() -> {
            run(register, MultiModeDesktop.WINDOW_SINGLE);
            boolean sdi = !desktop.isMDIMode();
            run(register, MultiModeDesktop.WINDOW_MULTIPLE);
            return sdi && desktop.isMDIMode();
        }));
        final JMenu menu = ImeStart.onEdt(() -> frame.getManagedMenuBar().getMenu("window"));
        assertTrue(ImeStart.onEdt(() -> {
            // JMenu.getItem gives null for separators, hence the null check. Items whose text is
            // digits, a space and more are the numbered window entries, and there must be one per
            // managed editor.
            int listed = 0;
            for (int i = 0; i < menu.getItemCount(); i++) {
                listed += menu.getItem(i) != null && menu.getItem(i).getText().matches("\\d+ .*") ? 1 : 0;
            }
            return listed == desktop.getManagedComponents().size() && menuItem(menu, "Single Editor").isEnabled();
        }));
        // The expected width is read before the click. For a 1000-pixel desktop, Cascade must make
        // the editor's frame (int) 750.0 = 750 wide.
        assertEquals(ImeStart.onEdt(() -> (int) (0.75 * desktop.getWidth())), ImeStart.onEdt(() -> {
            menuItem(menu, "Cascade").doClick();
            return ((JInternalFrame) editor.getContainer()).getWidth();
        }));
        // The expected width is the desktop width divided by the truncated square root of the
        // editor count. With 5 editors, sqrt gives 2.23 and then 2, so a 1000-pixel desktop gives
        // 500; with 1 editor the frame spans the whole desktop.
        assertEquals(ImeStart.onEdt(() -> desktop.getWidth() / (int) Math.sqrt(desktop.getManagedComponents().size())),
                ImeStart.onEdt(() -> {
                    menuItem(menu, "Tile horizontally").doClick();
                    return ((JInternalFrame) editor.getContainer()).getWidth();
                }));
        // Close all must empty the desktop and leave the editor hidden.
        assertTrue(ImeStart.onEdt(() -> {
            menuItem(menu, "Close all").doClick();
            return desktop.getManagedComponents().isEmpty() && !editor.isVisible();
        }));
    }

    private static void run(ActionRegister register, String key)
    {
        // The key is the assertion message, so a disabled action is named in the failure. Callers
        // run this on the event thread.
        assertTrue(key, register.get(key).isEnabled());
        register.get(key).actionPerformed(new ActionEvent(register, ActionEvent.ACTION_PERFORMED, key));
    }

    private static JMenuItem menuItem(JMenu menu, String text)
    {
        // Returns the first item whose text matches exactly. Null entries (separators) are
        // skipped.
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        // An assertion error naming the text reads as a test failure rather than a later
        // NullPointerException.
        throw new AssertionError("no menu item " + text);
    }

    /** Opens a copy of the Tank example once and shows an editor for each of its models and processes. */
    private static List<Entity> openTankEditors() throws Exception
    {
        ImeStart.start();
        Project project = ServiceLocator.get(Session.class).getProject("Tank");
        // The project is opened only when the session does not already hold it, so a second caller
        // reuses it.
        if (project == null) {
            openTank();
        }
        // The open does not hand the project back, so the session is polled: at most 200 × 100 ms,
        // about 20 s. If it never appears, project stays null and the next use of it throws.
        for (int i = 0; i < 200 && project == null; i++) {
            Thread.sleep(100);
            project = ServiceLocator.get(Session.class).getProject("Tank");
        }
        final List<Entity> entities = new ArrayList<>();
        // Models come first, then processes, each in the project's sorted order; the same list is
        // returned for membership checks.
        entities.addAll(project.getEntitiesSorted(ModelEntity.class));
        entities.addAll(project.getEntitiesSorted(ProcessEntity.class));
        final GrainViewManager views = ServiceLocator.get(GrainViewManager.class);
        ImeStart.onEdt(() -> {
            for (Entity e : entities) {
                views.showView(e);
            }
            return null;
        });
        return entities;
    }

    private static void openTank() throws Exception
    {
        // The project is opened from a copy in a new temp directory, so changes made while it is
        // open land in the copy. The copy keeps the file name Tank.gPJ, and callers look the
        // project up as Tank.
        File file = new File(Files.createTempDirectory("example").toFile(), "Tank.gPJ");
        try (InputStream in = Files.newInputStream(new File("stubs/home/examples/Tank.gPJ").toPath())) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The caller polls the session for the project after this returns rather than assuming it
        // is already there.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
    }

    /** Waits until the active view shows an entity other than <code>not</code>. */
    private static Grain waitForActive(GrainViewManager views, Grain not) throws Exception
    {
        // Polls at most 100 × 100 ms, about 10 s. Each pass reads the active view on the event
        // thread, taking its first viewed grain or null when there is no view or nothing in it. It
        // returns the grain only when it is an Entity and not the same object as not; otherwise it
        // sleeps off the event thread.
        for (int i = 0; i < 100; i++) {
            Grain g = ImeStart.onEdt(() -> views.getActiveView() == null || views.getActiveView().getViewedGrains().isEmpty()
                    ? null : (Grain) views.getActiveView().getViewedGrains().get(0));
            if (g instanceof Entity && g != not) {
                return g;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no other active editor");
    }
}

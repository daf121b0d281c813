/*
 * Exercises File menu jobs in the application started once for the class. Helpers from
 * ProjectOpenJobsTest copy an example project, open it and list its entity names. Actions that
 * open a modal dialog, the file chooser or the save prompt, are queued with invokeLater. The test
 * thread then finds the dialog and presses its button on the event thread. Projects opened from
 * files are closed by the end of each test, through closeAndWait or the save prompt.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valviza.commonkit.controllers.ProjectOpenJobsTest.copyOfExample;
import static valviza.commonkit.controllers.ProjectOpenJobsTest.names;
import static valviza.commonkit.controllers.ProjectOpenJobsTest.open;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuKeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.GmbFrame;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.commonkit.views.AbstractMainFrame;

/**
 * File menu jobs on projects: new from the template, open examples, save and read back, close with
 * the save prompt, and the recent-projects entries.
 */
public class ProjectFileJobsTest
{
    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    /** File>New makes Project_N from the template, without the entity templates. */
    @Test
    public void newProjectComesFromTheTemplate() throws Exception
    {
        final Session session = ServiceLocator.get(Session.class);
        // Counts the session's projects first; afterwards there must be exactly one more, and the
        // newest is taken as the last in the list.
        final int before = session.getProjects().size();
        ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            return null;
        });
        assertEquals(before + 1, session.getProjects().size());
        Project p = session.getProjects().get(session.getProjects().size() - 1);
        assertTrue(p.getName(), p.getName().startsWith("Project_"));
        // A project from the template must have no entities, so the names list is empty.
        assertTrue(names(p).toString(), names(p).isEmpty());
    }

    /** File>Open Examples shows the examples folder; the chosen example opens. */
    @Test
    public void openExamplesStartsInTheExamplesFolder() throws Exception
    {
        // Queued rather than run in onEdt, because the file chooser it opens is modal and would
        // block the call.
        SwingUtilities.invokeLater(() ->
            ServiceLocator.get(ActionRegister.class).get("projectOpenExamples").actionPerformed(null));
        final JFileChooser chooser = waitFor(() -> find(JFileChooser.class));
        File dir = ImeStart.onEdt(() -> chooser.getCurrentDirectory());
        // The chooser must start in the examples folder under the GPRODUCTHOME environment
        // variable. Both paths are made canonical, so links or relative parts do not upset the
        // comparison.
        assertEquals(new File(System.getenv("GPRODUCTHOME"), "examples").getCanonicalFile(), dir.getCanonicalFile());
        ImeStart.onEdt(() -> {
            chooser.setSelectedFile(new File(dir, "Tank.gPJ"));
            chooser.approveSelection();
            return null;
        });
        Project p = waitFor(() -> ServiceLocator.get(Session.class).getProject("Tank"));
        // The Tank example must hold exactly these three entities, in this order.
        assertEquals(Arrays.asList("DrainTank", "Generic", "Tank"), names(p));
        closeAndWait(p);
    }

    /** A saved project is read back with the same entities. */
    @Test
    public void savedProjectReadsBackWithTheSameEntities() throws Exception
    {
        File file = copyOfExample("RoundTrip");
        final Project p = open(file, "RoundTrip");
        // Adds an entity so the saved file differs from the copied example.
        ImeStart.onEdt(() -> p.addNewEntity(p, ModelEntity.class, "Pump", "", true));
        List<String> saved = names(p);
        // save returns true when the project was written.
        assertTrue(ProjectSaveOperation.save(p));
        // the file written over is kept as the backup
        assertTrue(new File(file.getParentFile(), "RoundTrip.bak").exists());
        closeAndWait(p);
        Project back = open(file, "RoundTrip");
        // The reopened project must list the same names in the same order, Pump included.
        assertEquals(saved, names(back));
        assertTrue(saved.contains("Pump"));
        closeAndWait(back);
    }

    /** Closing a modified project asks to save it; Yes saves and closes it. */
    @Test
    public void closeAsksToSaveTheModifiedProject() throws Exception
    {
        File file = copyOfExample("Closing");
        final Project p = open(file, "Closing");
        // the loader enables modification tracking on the event thread after the project is added
        waitFor(() -> p.isEnableModified() ? p : null);
        ImeStart.onEdt(() -> p.addNewEntity(p, ModelEntity.class, "Valve", "", true));
        // The entity is added after tracking is on, so the project counts as modified and the
        // close prompt appears.
        assertTrue(p.isModified());
        SwingUtilities.invokeLater(() ->
            ProjectCloseAction.promptToSaveThenCloseInBackground(Collections.singletonList(p)));
        // Waits for the prompt's Yes button to show, then clicks it on the event thread.
        final AbstractButton yes = waitFor(() -> button("Yes"));
        ImeStart.onEdt(() -> {
            yes.doClick();
            return null;
        });
        // The close finishes later; once the project is gone from the session, the file on disk
        // must hold the Valve entity as a name attribute.
        waitFor(() -> ServiceLocator.get(Session.class).getProject("Closing") == null ? Boolean.TRUE : null);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("name=\"Valve\""));
    }

    /** A recent-projects entry reopens its project; Delete takes the entry away. */
    @Test
    public void recentEntryReopensItsProject() throws Exception
    {
        File file = copyOfExample("Recent");
        // Opened through the background operation with true instead of the open helper. After
        // closing, an entry for this file is expected in the recent list.
        new ProjectBackgroundOpenOperation(true).doOpenInBackground(file.toURI().toURL());
        Project p = waitFor(() -> ServiceLocator.get(Session.class).getProject("Recent"));
        closeAndWait(p);
        final GmbFrame frame = (GmbFrame) ServiceLocator.get(AbstractMainFrame.class);
        final JMenu menu = frame.getManagedMenuBar().getMenu("file");
        // Recent entries are matched in the file menu by their tool tip, which must equal the
        // file's absolute path.
        final JMenuItem entry = ImeStart.onEdt(() -> {
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && file.getAbsolutePath().equals(((JMenuItem) c).getToolTipText())) {
                    return (JMenuItem) c;
                }
            }
            return null;
        });
        assertNotNull(entry);
        // Clicking the entry must reopen the project, which is waited for by name and then closed
        // again.
        ImeStart.onEdt(() -> {
            entry.doClick();
            return null;
        });
        closeAndWait(waitFor(() -> ServiceLocator.get(Session.class).getProject("Recent")));
        ImeStart.onEdt(() -> {
            // Arms the entry and sends it a Delete key press as a MenuKeyEvent whose path runs
            // from the menu bar to the entry. The cast relies on the entry being its own
            // MenuKeyListener.
            entry.getModel().setArmed(true);
            ((javax.swing.event.MenuKeyListener) entry).menuKeyPressed(new MenuKeyEvent(entry,
                KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED,
                new MenuElement[] { frame.getManagedMenuBar(), menu, menu.getPopupMenu(), entry },
                MenuSelectionManager.defaultManager()));
            return null;
        });
        // After Delete, no recent-project URL may point at the file.
        for (URL url : ServiceLocator.get(Session.class).getRecentProjects()) {
            assertFalse(new File(url.toURI()).equals(file));
        }
    }

    /**
     * Closes one project through ProjectCloseAction.closeAndWait, the same way in every test.
     */
    private static void closeAndWait(Project p)
    {
        ProjectCloseAction.closeAndWait(Collections.singletonList(p));
    }
}

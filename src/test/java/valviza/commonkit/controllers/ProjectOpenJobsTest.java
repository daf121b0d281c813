/*
 * Covers the open paths of ProjectBackgroundOpenOperation and provides the helpers
 * ProjectFileJobsTest reuses: copyOfExample, open and names. Every file goes into a fresh
 * temporary folder and is opened in the background, after which open polls the session until a
 * project with the expected name appears; names then walks the project in preorder and keeps only
 * entity names, sorted. Actions that read the selection are fired only after select has let the
 * event queue catch up.
 */
package valviza.commonkit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.ClosedProject;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.ModelEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Opening projects: the old 2.1 format, a protected project the authorizer refuses (left as the
 * closed-project placeholder), retrying a failed open, and reverting a modified project.
 */
public class ProjectOpenJobsTest
{
    /**
     * The project every copy starts from; the retry test expects three entities once a copy of it
     * is opened.
     */
    private static final File EXAMPLE = new File("stubs/home/examples/Tank.gPJ");

    @BeforeClass
    public static void startIme()
    {
        ImeStart.start();
    }

    /** A version 2.1 file is read through the old handlers. */
    @Test
    public void oldFormatProjectOpens() throws Exception
    {
        File file = new File(Files.createTempDirectory("projects").toFile(), "Old.gPJ");
        // The root element carries format "1" and one Model with a Description and a Body, which
        // must open as a single MODEL named Tank.
        write(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GpromsProject format=\"1\">\n"
            + "  <Description>An old project</Description>\n"
            + "  <Model name=\"Tank\"><Description>A tank</Description><Body>PARAMETER\n  Area AS REAL\n</Body></Model>\n"
            + "</GpromsProject>\n");
        Project p = open(file, "Old");
        assertTrue(p instanceof GpromsProject);
        assertEquals(Collections.singletonList("Tank"), names(p));
        ProjectCloseAction.closeAndWait(Collections.singletonList(p));
    }

    /** Opening a protected project asks the authorizer; refused, it stays closed. */
    @Test
    public void refusedProtectedProjectStaysClosed() throws Exception
    {
        final Project p = open(copyOfExample("Guarded"), "Guarded");
        ImeStart.onEdt(() -> {
            ((GpromsProject) p).protect("secret", "ModelProtection");
            return null;
        });
        // protected, it is saved as a new file of the protected kind
        final File saved = new File(p.getURL().toURI());
        // After protect, the project's URL names a .gPJP file, which the save below writes.
        assertTrue(saved.getName(), saved.getName().endsWith(".gPJP"));
        // The save runs on its own thread because it may show a file chooser; waitFor stops either
        // when the save is done or when a chooser appears, and only a chooser is answered, with
        // the .gPJP file.
        final FutureTask<Boolean> save = new FutureTask<>(() -> ProjectSaveOperation.save(p));
        new Thread(save).start();
        final Object chooser = waitFor(() -> save.isDone() ? Boolean.TRUE : ImeStart.find(JFileChooser.class));
        if (chooser instanceof JFileChooser) {
            ImeStart.onEdt(() -> {
                ((JFileChooser) chooser).setSelectedFile(saved);
                ((JFileChooser) chooser).approveSelection();
                return null;
            });
        }
        assertTrue(save.get());
        assertTrue(saved.exists());
        ProjectCloseAction.closeAndWait(Collections.singletonList(p));

        Project back = open(saved, "Guarded");
        // Without the license the open is refused and the project is kept as a ClosedProject whose
        // description carries the refusal.
        assertTrue(back instanceof ClosedProject);
        assertTrue(back.getDescription(), back.getDescription().contains("'ModelProtection' license was not found"));
        ProjectCloseAction.closeAndWait(Collections.singletonList(back));
    }

    /** Retry Open reopens a project whose file failed to load once it is mended. */
    @Test
    public void retryOpensTheMendedProject() throws Exception
    {
        File file = new File(Files.createTempDirectory("projects").toFile(), "Broken.gPJ");
        // Text that is not well-formed XML, so the first open leaves a ClosedProject; the example
        // is then copied over it before Retry Open.
        write(file, "<broken");
        final Project closed = open(file, "Broken");
        assertTrue(closed instanceof ClosedProject);
        Files.copy(EXAMPLE.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        select(closed);
        ImeStart.onEdt(() -> {
            ServiceLocator.get(ActionRegister.class).get("projectRetryOpen").actionPerformed(null);
            return null;
        });
        Project p = waitFor(() -> {
            Project q = ServiceLocator.get(Session.class).getProject("Broken");
            // Only a GpromsProject that is not a ClosedProject counts, so the placeholder still in
            // the session is not taken for the reopened project.
            return q instanceof GpromsProject && !(q instanceof ClosedProject) ? q : null;
        });
        assertEquals(3, names(p).size());
        ProjectCloseAction.closeAndWait(Collections.singletonList(p));
    }

    /** Revert, confirmed, reads the project back from its file without the changes. */
    @Test
    public void revertDiscardsTheChanges() throws Exception
    {
        final Project p = open(copyOfExample("Reverted"), "Reverted");
        ImeStart.onEdt(() -> p.addNewEntity(p, ModelEntity.class, "Pump", "", true));
        assertTrue(names(p).contains("Pump"));
        select(p);
        // Revert shows a confirmation, so it is posted with invokeLater and the test clicks OK
        // from this thread.
        SwingUtilities.invokeLater(() ->
            ServiceLocator.get(ActionRegister.class).get("projectRevert").actionPerformed(null));
        final AbstractButton ok = waitFor(() -> button("OK"));
        ImeStart.onEdt(() -> {
            ok.doClick();
            return null;
        });
        Project back = waitFor(() -> {
            Project q = ServiceLocator.get(Session.class).getProject("Reverted");
            // Revert replaces the project object, so the old instance p is skipped until a
            // different project of the same name appears.
            return q != null && q != p ? q : null;
        });
        assertFalse(names(back).contains("Pump"));
        ProjectCloseAction.closeAndWait(Collections.singletonList(back));
    }

    private static void select(final Project p) throws Exception
    {
        ImeStart.onEdt(() -> {
            ServiceLocator.get(SessionView.class).expandAndSelectGrain(p);
            return null;
        });
        // the selection reaches the actions through the event queue
        ImeStart.onEdt(() -> null);
        // A second empty task lets any events posted while the first one's queued events ran also
        // be handled before the caller fires an action.
        ImeStart.onEdt(() -> null);
    }

    static File copyOfExample(String name) throws Exception
    {
        // Each call makes a new temporary folder, so copies never overwrite each other and a
        // save's backup file lands beside its own copy.
        File file = new File(Files.createTempDirectory("projects").toFile(), name + ".gPJ");
        Files.copy(EXAMPLE.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static void write(File file, String text) throws Exception
    {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    static Project open(File file, final String name) throws Exception
    {
        // The project is found by name, so a project of that name already in the session would be
        // returned at once.
        new ProjectBackgroundOpenOperation(false).doOpenInBackground(file.toURI().toURL());
        return waitFor(() -> ServiceLocator.get(Session.class).getProject(name));
    }

    static List<String> names(Project p)
    {
        List<String> names = new ArrayList<>();
        // The preorder walk covers the project and its groups; only Entity grains are kept and the
        // names sorted, so a project with no entities gives an empty list.
        for (Enumeration<Grain> e = p.preorderEnumeration(); e.hasMoreElements();) {
            Grain g = e.nextElement();
            if (g instanceof Entity) {
                names.add(g.getName());
            }
        }
        Collections.sort(names);
        return names;
    }
}

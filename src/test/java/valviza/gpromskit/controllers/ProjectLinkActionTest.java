/*
 * Creates a project through "projectNew" and writes notes.txt to a temporary folder. It then
 * queues the "projectLink" action and answers its file chooser from the test thread. It waits for
 * the link grain, selects it in the session tree and runs "linkImport". The result is read back
 * from the project by grain name: a copy named after the file, with the link grain no longer
 * found.
 */
package valviza.gpromskit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.gpromskit.models.LinkFileEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * File>Link Files links an outside file into the selected project; Import Linked File turns the
 * link into an imported copy.
 */
public class ProjectLinkActionTest
{
    @Test
    public void linkedFileIsImportedAsACopy() throws Exception
    {
        ImeStart.start();
        final ActionRegister actions = ServiceLocator.get(ActionRegister.class);
        ImeStart.onEdt(() -> {
            actions.get("projectNew").actionPerformed(null);
            return null;
        });
        final SessionView view = ServiceLocator.get(SessionView.class);
        final Project project = ImeStart.onEdt(() -> view.getActiveProject());
        final File file = new File(Files.createTempDirectory("link").toFile(), "notes.txt");
        Files.write(file.toPath(), "pump data\n".getBytes("UTF-8"));

        // Queued so this thread can find the file chooser the action shows and answer it.
        SwingUtilities.invokeLater(() -> actions.get("projectLink").actionPerformed(null));
        final JFileChooser chooser = waitFor(() -> find(JFileChooser.class));
        ImeStart.onEdt(() -> {
            chooser.setSelectedFile(file);
            // approveSelection on the event thread stands in for the user pressing the chooser's
            // approve button.
            chooser.approveSelection();
            return null;
        });
        // The link grain is named "Link to " followed by the file name.
        final LinkFileEntity link = waitFor(() -> ImeStart.onEdt(() -> project.findGrain(LinkFileEntity.class, "Link to notes.txt")));
        // Both sides go through File.getPath, so the stored target is compared in the same form as
        // the file's own path.
        assertEquals(file.getPath(), new File(link.getTarget()).getPath());

        ImeStart.onEdt(() -> {
            // linkImport receives neither an event nor a grain, so the link is selected in the
            // session view first.
            view.expandAndSelectGrain(link);
            return null;
        });
        // An empty task on the event thread, queued after whatever the selection queued there,
        // before linkImport runs.
        ImeStart.onEdt(() -> null);
        ImeStart.onEdt(() -> {
            actions.get("linkImport").actionPerformed(null);
            return null;
        });
        Grain copy = waitFor(() -> ImeStart.onEdt(() -> project.findGrain(Grain.class, "notes.txt")));
        // The class is checked by simple name because MiscFileEntity is not imported here.
        assertEquals("MiscFileEntity", copy.getClass().getSimpleName());
        // The import replaces the link, so no link grain with that name remains.
        assertNull(ImeStart.onEdt(() -> project.findGrain(LinkFileEntity.class, "Link to notes.txt")));
    }



}

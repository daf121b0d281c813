/*
 * Starts the application, creates a project with the registered projectNew action, and reaches the
 * ToolsImportAction behind the toolsImport selector so that importOneFile can be called directly.
 * Each file is written to one temporary directory and imported on the event dispatch thread. The
 * class name of the grain that comes back shows which importer took the file. The refused file is
 * imported with invokeLater instead, so that this thread stays free to find and dismiss the
 * message pane the refusal raises.
 */
package valviza.gpromskit.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.gmb.ImeStart;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * Tools>Import: each importer of the "importers" resource takes its kind of file; a file no
 * importer takes is refused with the importer's message.
 */
public class ToolsImportActionTest
{
    @Test
    public void eachImporterTakesItsKindOfFile() throws Exception
    {
        ImeStart.start();
        ImeStart.onEdt(() -> {
            // The project made here is read back as the session view's active project on the next
            // line, and every import in the test goes into it.
            ServiceLocator.get(ActionRegister.class).get("projectNew").actionPerformed(null);
            return null;
        });
        final Project project = ImeStart.onEdt(() -> ServiceLocator.get(SessionView.class).getActiveProject());
        // The register holds a selector for toolsImport, so the cast goes through getAction to
        // reach the ToolsImportAction and its importOneFile method.
        final ToolsImportAction tools = (ToolsImportAction)
            ((ActionRegister.ActionSelector) ServiceLocator.get(ActionRegister.class).get("toolsImport")).getAction();
        File dir = Files.createTempDirectory("import").toFile();

        // A LinkedHashMap keeps the listed order, so the files are imported in that order and a
        // failure names the first kind that broke. Each key is the file name to write, and each
        // value is the simple class name of the grain that file must produce.
        Map<String, String> kinds = new LinkedHashMap<>();
        kinds.put("fit.gEST", "EstimationEntity");
        kinds.put("design.gED", "ExperimentDesignEntity");
        kinds.put("run1.RUN", "ExperimentPerformedEntity");
        kinds.put("plan.EXP", "ExperimentToDesignEntity");
        kinds.put("best.gOPT", "OptimisationEntity");
        kinds.put("start.gSTORE", "SavedVariableSetEntity");
        kinds.put("report.xout", "XMLReportEntity");
        kinds.put("notes.txt", "MiscFileEntity");
        for (Map.Entry<String, String> kind : kinds.entrySet()) {
            // Every file gets the same one-line content, so the name is the only thing that
            // differs between them.
            final File file = write(dir, kind.getKey(), "x\n");
            // importOneFile takes a URL, so the file goes through toURI and then toURL.
            Grain g = ImeStart.onEdt(() -> tools.importOneFile(project, file.toURI().toURL()));
            assertNotNull(kind.getKey(), g);
            assertEquals(kind.getKey(), kind.getValue(), g.getClass().getSimpleName());
        }

        // An input file becomes a project of its own
        final File input = write(dir, "Drain.gPROMS", "MODEL Drain\n  VARIABLE\n    h AS REAL\n  EQUATION\n    $h = -h ;\nEND\n");
        // Importing model text returns an InputEntity and also adds a session project named after
        // the file's base name, Drain, as the next assertion requires.
        Grain g = ImeStart.onEdt(() -> tools.importOneFile(project, input.toURI().toURL()));
        assertEquals("InputEntity", g.getClass().getSimpleName());
        assertNotNull(ServiceLocator.get(Session.class).getProject("Drain"));

        // A project file is no importer's kind
        final File wrong = write(dir, "Other.gPJ", "<x/>");
        // invokeLater rather than onEdt, because the refusal shows a message pane and this thread
        // must be free to find and close it. Runnable cannot throw checked exceptions, so a
        // failure to build the URL is rethrown unchecked.
        SwingUtilities.invokeLater(() -> {
            try {
                tools.importOneFile(project, wrong.toURI().toURL());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JOptionPane pane = waitFor(() -> find(JOptionPane.class));
        // The expected message embeds the File's toString, which is the full path of the refused
        // file.
        assertEquals("File '" + wrong + "' could not be imported.", pane.getMessage());
        final AbstractButton ok = find(pane, AbstractButton.class);
        ImeStart.onEdt(() -> {
            // Pressing the pane's button on the event thread dismisses it, which lets the queued
            // import call return.
            ok.doClick();
            return null;
        });
        // Unlike the model text above, the refused file must leave no project named after it in
        // the session.
        assertNull(ServiceLocator.get(Session.class).getProject("Other"));
    }

    /**
     * Writes the text as UTF-8 to name inside dir and returns the file. Files.write creates the
     * file, or truncates it if it already exists.
     */
    private static File write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }



}

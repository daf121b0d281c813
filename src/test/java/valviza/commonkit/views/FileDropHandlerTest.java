/*
 * Simulates drops on the main window. It builds a Transferable offering one file as
 * javaFileListFlavor and passes it to the frame's TransferHandler on the EDT. One test drops four
 * kinds of file in turn and polls the session or the file system with waitFor until each drop
 * takes effect. Both project files are copies of one bundled resource; the workspace and autorun
 * files are short XML documents.
 */
package valviza.commonkit.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.Test;

import valviza.commonkit.models.Session;
import valviza.commonkit.models.Workspace;
import valviza.gmb.ImeStart;
import valviza.util.ServiceLocator;

/**
 * Files dropped on the main window: a workspace file switches to it, a project file is opened,
 * an autorun file (once confirmed) runs its tasks and an importable file is imported.
 */
public class FileDropHandlerTest
{
    @Test
    public void droppedWorkspaceProjectAutorunAndImportableFilesAreHandled() throws Exception
    {
        ImeStart.start();
        final Session session = ServiceLocator.get(Session.class);
        File dir = Files.createTempDirectory("gmb-drop").toFile();
        // Both files hold the bundled Tank project under different names; Tank2 is used only by
        // the autorun file.
        File tank = copy(dir, "Tank.gPJ");
        File tank2 = copy(dir, "Tank2.gPJ");
        File workspace = write(new File(dir, "Dropped.gWS"), "<Workspace><Projects/></Workspace>");
        // The autorun names tank2 by its full path and asks for an export into dir/export.
        File autorun = write(new File(dir, "export.gAUTORUN"), "<autorun><project name=\"" + tank2
                + "\"><export dir=\"" + new File(dir, "export") + "\"/></project></autorun>");

        drop(workspace);
        // The drop has taken effect once the current workspace file is the dropped one; canonical
        // files are compared so path spelling does not matter.
        waitFor(() -> workspace.getCanonicalFile().equals(Workspace.getInstance().getWorkspaceFile().getCanonicalFile()) ? Boolean.TRUE : null);

        // the dropped workspace holds no projects: those of the one before are closed
        waitFor(() -> session.getProjects().isEmpty() ? Boolean.TRUE : null);
        drop(tank);
        waitFor(() -> session.getProjects().size() == 1 ? Boolean.TRUE : null);
        assertEquals("Tank", session.getProjects().get(0).getName());

        drop(autorun);
        // An autorun drop asks for confirmation; the OK button is polled for, then clicked on the
        // EDT.
        final AbstractButton ok = waitFor(() -> button("OK"));
        ImeStart.onEdt(() -> {
            ok.doClick();
            return null;
        });
        // The expected output: the export folder, then "input", then the project's base name Tank2
        // with ".gPROMS".
        File exported = new File(dir, "export/input/Tank2.gPROMS");
        waitFor(() -> exported.isFile() ? Boolean.TRUE : null);
        assertTrue(exported.isFile());

        // an importable file: a gPROMS input file is imported as a project of its own
        File input = new File(dir, "Drain.gPROMS");
        // A minimal one-model input, which the test expects to appear as a project named "Drain".
        Files.write(input.toPath(), "MODEL Drain\n  VARIABLE\n    h AS REAL\n  EQUATION\n    $h = -h ;\nEND\n"
                .getBytes(StandardCharsets.UTF_8));
        drop(input);
        waitFor(() -> session.getProject("Drain") != null ? Boolean.TRUE : null);
    }

    /**
     * getTransferData returns the one-file list for any flavour asked, since only
     * javaFileListFlavor is offered. invokeLater returns at once, so callers must wait for the
     * drop's effect themselves.
     */
    private static void drop(File file)
    {
        final Transferable files = new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(file);
            }
        };
        SwingUtilities.invokeLater(() -> {
            JFrame frame = (JFrame) ServiceLocator.get(AbstractMainFrame.class);
            frame.getTransferHandler().importData(new TransferHandler.TransferSupport(frame, files));
        });
    }

    private File copy(File dir, String name) throws Exception
    {
        File file = new File(dir, name);
        // Always copies the Tank resource, whatever the name; the name only sets the target file,
        // and Files.copy fails if that file already exists.
        try (InputStream in = getClass().getResourceAsStream("/valviza/gmb/Tank.gPJ")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    private static File write(File file, String text) throws Exception
    {
        // Prepends an XML declaration saying UTF-8 and writes the bytes in UTF-8, so the declared
        // and actual encodings agree.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + text).getBytes(StandardCharsets.UTF_8));
        return file;
    }
}

/*
 * Runs the library dialog twice through choose: first to set the one listed library to OPEN, then
 * to CLOSED. After each run it polls the session for a project named Basic, which must first
 * appear as a library project and then disappear. The dialog is opened with invokeLater so this
 * thread can find it, change its table on the event thread and press OK.
 */
package valviza.gpromskit.librarymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.button;
import static valviza.gmb.ImeStart.find;
import static valviza.gmb.ImeStart.waitFor;
import static valviza.gmb.ImeStart.window;

import javax.swing.SwingUtilities;

import org.junit.Test;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.Session;
import valviza.gmb.ImeStart;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;

/**
 * File>Open/Close Libraries: ticking the library shipped in $GPRODUCTHOME/libraries opens it as a
 * library project; unticking it closes it again.
 */
public class GpromsLibraryManagerTest
{
    @Test
    public void tickingALibraryOpensItAndUntickingClosesIt() throws Exception
    {
        ImeStart.start();
        final Session session = ServiceLocator.get(Session.class);

        choose(LibraryState.OPEN);
        Project basic = waitFor(() -> session.getProject("Basic"));
        assertTrue(basic.isLibraryProject());

        choose(LibraryState.CLOSED);
        // A missing project is mapped to TRUE, so waitFor gets a non-null value to stop on.
        waitFor(() -> session.getProject("Basic") == null ? Boolean.TRUE : null);
    }

    /** Opens the dialog, sets the state of the only library and presses OK. */
    private static void choose(final LibraryState state) throws Exception
    {
        SwingUtilities.invokeLater(() ->
            ServiceLocator.get(ActionRegister.class).get("openCloseLibraries").actionPerformed(null));
        final ManageLibrariesDialog dialog = waitFor(() -> window(ManageLibrariesDialog.class));
        ImeStart.onEdt(() -> {
            LibraryTable table = find(dialog, LibraryTable.class);
            // Exactly one library row is expected, so row 0, column 0 is that library's state
            // cell.
            assertEquals(1, table.getRowCount());
            table.setValueAt(state, 0, 0);
            button(dialog, "OK").doClick();
            return null;
        });
    }
}

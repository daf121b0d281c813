package valviza.gpromskit.librarymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valviza.gmb.ImeStart.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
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
        waitFor(() -> session.getProject("Basic") == null ? Boolean.TRUE : null);
    }

    /** Opens the dialog, sets the state of the only library and presses OK. */
    private static void choose(final LibraryState state) throws Exception
    {
        SwingUtilities.invokeLater(() ->
            ServiceLocator.get(ActionRegister.class).get("openCloseLibraries").actionPerformed(null));
        final ManageLibrariesDialog dialog = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ManageLibrariesDialog && w.isShowing()) {
                    return (ManageLibrariesDialog) w;
                }
            }
            return null;
        });
        ImeStart.onEdt(() -> {
            LibraryTable table = find(dialog, LibraryTable.class, null);
            assertEquals(1, table.getRowCount());
            table.setValueAt(state, 0, 0);
            find(dialog, AbstractButton.class, "OK").doClick();
            return null;
        });
    }

    private static <T> T find(Component c, Class<T> type, String text)
    {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
